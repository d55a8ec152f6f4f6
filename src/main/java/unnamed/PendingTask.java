/*
 * Holds a one-shot outcome and passes it to queued listeners. setResult or setError completes the
 * task once under the object's lock, and the getters read under that same lock. Listeners wait as
 * SyncPairs until notifyListeners runs the ones matching the outcome it sees.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;

/** A task completed once with a result or an error; its listeners wait in listeners as SyncPairs. */
public class PendingTask {
    public final List listeners = new ArrayList();
    public Future future;
    private boolean complete;
    private Object result;
    private Exception error;

    public void setResult(Object value) {
        complete(value, null);
    }

    public void setError(Exception error) {
        complete(null, error);
    }

    private synchronized void complete(Object value, Exception failure) {
        // A second completion of either kind throws and leaves the first outcome in place;
        // setResult(null) still counts as a completion.
        if (complete) {
            throw new IllegalStateException("Task is already complete");
        }
        complete = true;
        result = value;
        error = failure;
    }

    public synchronized Exception getError() {
        return error;
    }

    public synchronized Object getResultValue() {
        if (!complete) {
            throw new IllegalStateException("Task is not yet complete");
        }
        if (error != null) {
            // After setError, reading the value throws with the stored error wrapped inside.
            throw new TaskExecutionException(error);
        }
        return result;
    }

    public void addSuccessListener(Executor executor, ResultCompleter listener) {
        listeners.add(new SyncPair(executor, listener));
    }

    public void addFailureListener(Executor executor, TaskCompleter listener) {
        listeners.add(new SyncPair(executor, listener));
    }

    /** Runs each listener waiting for this task's outcome on its executor. */
    public void notifyListeners() {
        // getError is also null before completion, so an early call selects the same pairs as a
        // success (taskId 15).
        final int taskId = getError() == null ? 15 : 13;
        // The list is never cleared, so a second call runs matching listeners again, and listeners
        // added afterwards wait for another call.
        for (final Object listener : listeners) {
            final SyncPair pair = (SyncPair) listener;
            if (pair.taskId == taskId) {
                pair.executor.execute(new TaskRunnable(taskId, this, pair));
            }
        }
    }
}
