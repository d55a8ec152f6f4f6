/*
 * Each input creates its own PendingTask along with itself.
 */
package unnamed;

/** Input of an ML task; task receives its outcome. */
public class TaskInput {
    public final PendingTask task = new PendingTask();
}
