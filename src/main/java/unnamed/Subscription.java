/*
 * An immutable pairing of a callback with a kind value that this class stores but never reads.
 */
package unnamed;

/** A callback handed to a ConsumerHolder to collect into. */
public final class Subscription {
    public final int kind;
    public final Callback callback;

    public Subscription(int kind, Callback callback) {
        this.kind = kind;
        this.callback = callback;
    }
}
