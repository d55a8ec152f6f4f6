package unnamed;

import java.io.IOException;

/**
 * Kind 0 writes Strings and any other kind writes Booleans. A value of the wrong type fails with
 * ClassCastException.
 */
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
                String str = (String) value;
                ValueSink vs = (ValueSink) sink;
                Encoding enc = Encodings.DEFAULT;
                vs.writeString(str);
                return;
            default:
                Boolean b = (Boolean) value;
                ValueSink bs = (ValueSink) sink;
                Encoding enc2 = Encodings.DEFAULT;
                bs.writeBoolean(b);
                return;
        }
    }
}
