// Stand-in for the storage ciphers of Flutter's secure-storage plugin (AES-CBC, AES-GCM): it holds
// only the kind, since no cipher operation is called.
package unnamed;

/** Storage cipher stand-in selected by kind. */
public final class CipherFactory implements StorageCipher {
    /**
     * Chosen at construction and final; this class only stores it and declares no cipher methods
     * of its own.
     */
    public final int kind;

    public CipherFactory(int kind) {
        this.kind = kind;
    }
}
