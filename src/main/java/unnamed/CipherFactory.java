package unnamed;

/** Storage cipher stand-in selected by kind. */
public final class CipherFactory implements StorageCipher {
    public final int kind;

    public CipherFactory(int kind) {
        this.kind = kind;
    }
}
