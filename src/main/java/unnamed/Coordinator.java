/*
 * The task's outcome comes back as Object, with the continuation passed along so the call can
 * suspend.
 */
package unnamed;

/** Runs store tasks one at a time. */
public interface Coordinator {
    Object lock(StoreTask task, BaseContinuation continuation);
}
