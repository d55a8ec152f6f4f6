package unnamed;

import java.util.concurrent.Executor;

/** A task listener with the executor it runs on and the lock it is called under. */
public final class SyncPair {
    public final Object lock = new Object();
    public final Executor executor;
    public final Object target;

    public SyncPair(Executor executor, Object target) {
        this.executor = executor;
        this.target = target;
    }
}
