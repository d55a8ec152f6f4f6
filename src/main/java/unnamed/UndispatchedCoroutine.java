/*
 * Single operation that clears a thread context and reports a boolean outcome.
 */
package unnamed;

public interface UndispatchedCoroutine {
    boolean clearThreadContext();
}
