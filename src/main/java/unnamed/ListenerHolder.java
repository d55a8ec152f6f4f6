/*
 * Single callback given the PendingTask that has completed.
 */
package unnamed;

/** Told when a task completes. */
public interface ListenerHolder {
    void remove(PendingTask task);
}
