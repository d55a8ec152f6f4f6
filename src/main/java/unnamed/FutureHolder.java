/*
 * Pairs a listener with the pending future whose cancellation it can request.
 */
package unnamed;

/** Waits on a pending future and passes its outcome to a listener. */
public class FutureHolder {
    public ResultListener listener;
    public FutureSource pending;

    public boolean cancel(boolean mayInterrupt) {
        // Read once into a local, so the null check and cancel see the same future; false when
        // nothing is pending.
        FutureSource future = pending;
        return future != null && future.cancel(mayInterrupt);
    }
}
