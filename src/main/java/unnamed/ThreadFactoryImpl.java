/*
 * Makes daemon threads for the split DNS executors and names them by kind. Each factory numbers
 * its own threads from 1 with an atomic counter.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Named daemon threads for split DNS: 0 its timer, 1 its domestic lookups.
 */
public final class ThreadFactoryImpl implements ThreadFactory {
    public final int kind;
    public final AtomicInteger count = new AtomicInteger();

    public ThreadFactoryImpl(int kind) {
        this.kind = kind;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        // Any kind other than 0 gets the domestic prefix; for example, the second thread made by a
        // kind 1 factory is named splitdns-domestic-2.
        Thread thread = new Thread(runnable, (kind == 0 ? "splitdns-timer-" : "splitdns-domestic-") + count.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    }
}
