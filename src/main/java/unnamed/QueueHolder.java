/*
 * Coroutine context element holding a queue of Runnables for its owner's workers. The volatile
 * state, changed only through stateUpdater, counts the workers still draining. poll keeps that
 * count and the queue consistent by rechecking emptiness under lock after a worker counts itself
 * out.
 */
package unnamed;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

/** Tasks drained by a limited number of workers on owner; state counts the running workers. */
public class QueueHolder extends AbstractCoroutineContextElement {
    /**
     * A fresh anonymous key, so this element is found only through this exact object.
     */
    private static final CoroutineContext.Key KEY = new CoroutineContext.Key() {
    };
    /**
     * The updater finds the field by name and needs it to be a volatile int, so renaming or
     * retyping state breaks class initialization.
     */
    public static final AtomicIntegerFieldUpdater stateUpdater =
            AtomicIntegerFieldUpdater.newUpdater(QueueHolder.class, "state");
    public final Object lock = new Object();
    public final ConcurrentLinkedQueue queue = new ConcurrentLinkedQueue();
    public final Sequencer owner;
    public volatile int state;

    public QueueHolder(Sequencer owner) {
        super(KEY);
        this.owner = owner;
    }

    /** The next task, or null after this worker has been counted out of state. */
    public Runnable poll() {
        while (true) {
            Runnable next = (Runnable) queue.poll();
            if (next != null) {
                return next;
            }
            // A task queued between the empty poll and this lock fails the isEmpty check, so the
            // worker counts itself back in and loops to take it.
            synchronized (lock) {
                stateUpdater.decrementAndGet(this);
                if (queue.isEmpty()) {
                    return null;
                }
                stateUpdater.incrementAndGet(this);
            }
        }
    }
}
