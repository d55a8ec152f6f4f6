/*
 * Masking with 0xFF prints bytes as unsigned, so -1 gives "ff" and 10 gives "0a".
 */
package unnamed;

/**
 * Formats a byte as two lower-case hex digits.
 */
public final class ByteFormatter implements Function1Like {
    public final int kind;

    public ByteFormatter(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object p1) {
        return String.format("%02x", ((Number) p1).intValue() & 0xFF);
    }
}
