/*
 * Adds ChannelSegment lookup and a sender count to BufferedChannel.
 */
package unnamed;

import java.util.NoSuchElementException;

/** A BufferedChannel over ChannelSegment cells, with the lookups SuspendInvoker's receive loop uses. */
public abstract class BufferChannel extends BufferedChannel {
    public abstract ChannelSegment findSegment(long id, ChannelSegment start);

    public abstract long sendersCount();

    public Throwable receiveException() {
        Throwable cause = getCloseCause();
        // A channel closed without a cause still yields an exception, a NoSuchElementException.
        return cause != null ? cause : new NoSuchElementException("Channel was closed");
    }
}
