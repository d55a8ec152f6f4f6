/*
 * Unchecked, so code that reads a failed result does not have to declare it.
 */
package unnamed;

/** Thrown when the result of a failed task is read; the cause is its error. */
public final class TaskExecutionException extends RuntimeException {
    public TaskExecutionException(Throwable cause) {
        super(cause);
    }
}
