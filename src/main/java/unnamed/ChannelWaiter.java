/*
 * Declares the single hook that a waiter parked at a segment index implements for cancellation.
 */
package unnamed;

/** A channel waiter parked in a segment's cell. */
public interface ChannelWaiter {
    void invokeOnCancellation(Segment segment, int index);
}
