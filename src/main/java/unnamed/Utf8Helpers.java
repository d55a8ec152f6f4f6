/*
 * Packs the bytes of a UTF-8 sequence cut off by a chunk boundary into one int, so that decoding
 * can resume later. It returns -1 when those bytes already break UTF-8.
 */
package unnamed;

/**
 * The packed states MessageCodec.validateUtf8 returns for a sequence cut at a chunk end: the lead
 * byte XOR the following bytes shifted by 8 and 16, or -1 when those bytes are already invalid.
 */
public abstract class Utf8Helpers {
    public static int incompleteState(int lead, int second) {
        // As signed bytes, a lead above -12 is above 0xF4 and a follow byte above -65 is above
        // 0xBF, and neither of these can occur in valid UTF-8.
        return lead > -12 || second > -65 ? -1 : lead ^ (second << 8);
    }

    /** State for the bytes from offset - 1 (a lead byte) up to limit. */
    public static int incompleteStateAt(int offset, int limit, byte[] buffer) {
        int lead = buffer[offset - 1];
        // Only zero, one or two bytes can follow the lead before limit, because a longer run would
        // not be cut short; any other count fails the assertion.
        switch (limit - offset) {
            case 0:
                return lead > -12 ? -1 : lead;
            case 1:
                return incompleteState(lead, buffer[offset]);
            case 2:
                int second = buffer[offset];
                int third = buffer[offset + 1];
                return lead > -12 || second > -65 || third > -65 ? -1 : lead ^ (second << 8) ^ (third << 16);
            default:
                throw new AssertionError();
        }
    }
}
