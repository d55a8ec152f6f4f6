/*
 * Immutable holder of one handshake message; the constructor keeps the arrays as given, without
 * copying them.
 */
package unnamed;

/**
 * One handshake message: its type, the whole encoded message (header and body) and the body.
 */
public final class HandshakeRecord {
    public final byte type;
    /**
     * Holds header and body together, so body's bytes appear again inside it.
     */
    public final byte[] encoded;
    public final byte[] body;

    public HandshakeRecord(byte type, byte[] encoded, byte[] body) {
        this.type = type;
        this.encoded = encoded;
        this.body = body;
    }
}
