/*
 * Forwards every outcome to its own PendingTask. Results and errors pass straight through. A
 * cancel becomes an error carrying a new CancellationException, so anyone waiting on the task sees
 * the cancellation as a failure.
 */
package unnamed;

import java.util.concurrent.CancellationException;

/** Passes the outcome of another task on to task. */
public class TaskListener implements ResultCompleter, TaskCompleter, CancelListener {
    public final PendingTask task = new PendingTask();

    @Override
    public void setResult(Object value) {
        task.setResult(value);
    }

    @Override
    public void setError(Exception error) {
        task.setError(error);
    }

    @Override
    public void cancel() {
        task.setError(new CancellationException());
    }
}
