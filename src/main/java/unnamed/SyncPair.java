/*
 * Binds one listener to its executor and to a private lock. taskId is chosen by whichever
 * constructor overload the target's static type selects: a ResultCompleter gets 15, a
 * TaskCompleter 13, and a CancelListener -1. An object that implements several of these, such as
 * TaskListener, must be cast to one of them to pick an overload.
 */
package unnamed;

import java.util.concurrent.Executor;

/** A task listener with the executor it runs on and the lock it is called under. */
public final class SyncPair {
    public final Object lock = new Object();
    public final Executor executor;
    public final Object target;
    /** The TaskRunnable case that tells target of the outcome: 15 a result, 13 an error, -1 neither. */
    public final int taskId;

    public SyncPair(Executor executor, ResultCompleter target) {
        this(executor, target, 15);
    }

    public SyncPair(Executor executor, TaskCompleter target) {
        this(executor, target, 13);
    }

    public SyncPair(Executor executor, CancelListener target) {
        this(executor, target, -1);
    }

    private SyncPair(Executor executor, Object target, int taskId) {
        this.executor = executor;
        this.target = target;
        this.taskId = taskId;
    }
}
