/*
 * An immutable bundle of what one locked update needs: the owner, the caller's key, the transform
 * block, and the continuation to resume afterwards.
 */
package unnamed;

import kotlin.coroutines.Continuation;

/** The part of an update a Coordinator runs under its lock: owner applies block for key. */
public final class StoreTask {
    public final StoreOwner owner;
    public final Object key;
    public final SuspendBlock block;
    public final Continuation completion;

    public StoreTask(StoreOwner owner, Object key, SuspendBlock block, Continuation completion) {
        this.owner = owner;
        this.key = key;
        this.block = block;
        this.completion = completion;
    }
}
