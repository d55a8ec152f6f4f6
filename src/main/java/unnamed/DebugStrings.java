/*
 * One long counts both kinds of use: for example, two unconfined uses and one plain use give 2 *
 * 2^32 + 1.
 */
package unnamed;

/** A thread's event loop: use count (unconfined uses from bit 32 up) and the queue of unconfined tasks, run one by one. */
public final class DebugStrings {
    public long useCount;
    public UnconfinedQueue unconfinedQueue;

    public void incrementUseCount(boolean unconfined) {
        useCount += unconfined ? 1L << 32 : 1;
    }

    public void decrementUseCount() {
        useCount -= 1L << 32;
    }

    public boolean processUnconfinedEvent() {
        // A missing queue, or a null from pollFirst, returns false; otherwise exactly one task
        // runs on the calling thread.
        Runnable task = unconfinedQueue == null ? null : (Runnable) unconfinedQueue.pollFirst();
        if (task == null) {
            return false;
        }
        task.run();
        return true;
    }
}
