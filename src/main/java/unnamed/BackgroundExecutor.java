/*
 * Shares AsyncTask's thread pool, so submitted tasks may run in parallel.
 */
package unnamed;

import android.os.AsyncTask;

import java.util.concurrent.Executor;

/** The executor background work runs on. */
public final class BackgroundExecutor {
    public static final Executor INSTANCE = AsyncTask.THREAD_POOL_EXECUTOR;
}
