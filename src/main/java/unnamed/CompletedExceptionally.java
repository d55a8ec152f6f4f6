/*
 * Holds only the cause. DispatchedContinuation.run turns it into a failed result when resuming.
 */
package unnamed;

/** The state of a coroutine that ended with cause; the boolean is not used. */
public final class CompletedExceptionally {
    public final Throwable cause;

    public CompletedExceptionally(Throwable cause, boolean handled) {
        this.cause = cause;
    }
}
