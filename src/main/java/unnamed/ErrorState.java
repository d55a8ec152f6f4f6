/*
 * One mutable field, null until the failed read's error is stored.
 */
package unnamed;

/** Store state: reading failed with error. */
public final class ErrorState {
    public Throwable error;
}
