/*
 * Receives the exception of a failed task through setError.
 */
package unnamed;

/** Told when a task fails. */
public interface TaskCompleter {
    void setError(Exception error);
}
