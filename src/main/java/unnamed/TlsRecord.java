/*
 * An immutable record. The fragment array is stored as given, not copied. sequence is a long
 * because DTLS sequence numbers are 48 bits wide.
 */
package unnamed;

/**
 * One DTLS record: its content type, epoch, sequence number and fragment.
 */
public final class TlsRecord {
    public final byte contentType;
    public final int epoch;
    public final long sequence;
    public final byte[] fragment;

    public TlsRecord(byte contentType, int epoch, long sequence, byte[] fragment) {
        this.contentType = contentType;
        this.epoch = epoch;
        this.sequence = sequence;
        this.fragment = fragment;
    }
}
