// Stand-in for a data store's single-process owner (the bundled DataStore fragment): reinitialize and
// applyUpdate throw UnsupportedOperationException.
package unnamed;

import kotlin.coroutines.Continuation;

/** A data store: its state holder and update coordinator; re-reading and applying updates are not carried here. */
public abstract class StoreOwner {
    /**
     * Public and mutable, so whoever builds the owner assigns the holder that later reads go
     * through.
     */
    public Store store;

    /**
     * Subclasses choose the Coordinator; a StoreTask pairs this owner with a key and a block for
     * that coordinator to run.
     */
    public abstract Coordinator coordinator();

    public static Object reinitialize(StoreOwner owner, Continuation continuation) {
        throw new UnsupportedOperationException();
    }

    public static Object applyUpdate(StoreOwner owner, StoreUpdate update, Continuation continuation) {
        throw new UnsupportedOperationException();
    }
}
