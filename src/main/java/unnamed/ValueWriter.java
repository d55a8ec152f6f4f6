/*
 * Writes a value into a ValueSink and picks the sink call by kind: kind 0 writes the value as a
 * String and any other kind writes it as a Boolean; the two shared instances cover both cases.
 */
package unnamed;

import java.io.IOException;

public final class ValueWriter implements ValueCodec {

    public static final ValueWriter STRING_WRITER = new ValueWriter(0);
    public static final ValueWriter BOOLEAN_WRITER = new ValueWriter(1);

    public final int kind;

    public ValueWriter(int kind) {
        this.kind = kind;
    }

    @Override
    public void write(Object value, Object sink) throws IOException {
        switch (kind) {
            case 0:
                ((ValueSink) sink).writeString((String) value);
                return;
            // Every kind other than 0 lands here, not only 1.
            default:
                ((ValueSink) sink).writeBoolean((Boolean) value);
                return;
        }
    }
}
