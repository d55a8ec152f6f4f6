/*
 * Serves as a cancellation point: a context without a job never throws, and an active job lets the
 * call return.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;

/** ensureActive throws the job's cancellation exception when the context's job is no longer active. */
public abstract class ActiveChecks {
    public static void ensureActive(CoroutineContext context) {
        Job job = (Job) context.get(JobKey.INSTANCE);
        if (job != null && !job.isActive()) {
            throw job.getCancellationException();
        }
    }
}
