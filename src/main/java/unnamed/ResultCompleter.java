/*
 * A single-method sink for a successful value; TaskListener passes it on to its PendingTask.
 */
package unnamed;

/** Told when a task succeeds. */
public interface ResultCompleter {
    void setResult(Object value);
}
