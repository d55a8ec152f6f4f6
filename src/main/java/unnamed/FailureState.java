/*
 * Mutable holder; finalError is public, starts null and is set by its users.
 */
package unnamed;

/** Store state: closed for good with finalError. */
public final class FailureState {
    public Throwable finalError;
}
