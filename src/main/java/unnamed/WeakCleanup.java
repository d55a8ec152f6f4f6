/*
 * Weak reference that adds itself to owners as soon as it is built and carries a callback
 * alongside. Once its referent is only weakly reachable, it can be enqueued on the given queue.
 */
package unnamed;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.Set;

/** A weak reference kept in owners until it is cleaned up. */
public final class WeakCleanup extends WeakReference {
    public final Set owners;
    public final Object callback;

    public WeakCleanup(Object referent, ReferenceQueue queue, Set owners, Object callback) {
        super(referent, queue);
        this.owners = owners;
        this.callback = callback;
        owners.add(this);
    }
}
