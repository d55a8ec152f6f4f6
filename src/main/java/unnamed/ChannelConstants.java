/*
 * Shared marker objects and a segment size for channel cells. Each marker is its own instance, so
 * markers are told apart by identity and never by their names.
 */
package unnamed;

/** Channel cell markers and the segment size. */
public abstract class ChannelConstants {
    public static final int SEGMENT_SIZE = 32;
    public static final ChannelSymbol NO_RECEIVE_RESULT = new ChannelSymbol("NO_RECEIVE_RESULT", 5);
    public static final ChannelSymbol CLOSED = new ChannelSymbol("CLOSED", 5);
    public static final ChannelSymbol FAILED = new ChannelSymbol("FAILED", 5);
    public static final ChannelSymbol SUSPEND = new ChannelSymbol("SUSPEND", 5);
    public static final ChannelSymbol SUSPEND_NO_WAITER = new ChannelSymbol("SUSPEND_NO_WAITER", 5);
}
