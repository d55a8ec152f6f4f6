package unnamed;

/**
 * ParcelCreator subclass that passes kind straight to its parent and adds nothing.
 */
public final class IndexedParcelCreator extends ParcelCreator {
    public IndexedParcelCreator(int kind) {
        super(kind);
    }
}
