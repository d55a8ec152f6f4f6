package unnamed;

import java.util.NoSuchElementException;
import java.util.concurrent.atomic.AtomicLongFieldUpdater;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/** BufferedChannel under the names SuspendInvoker uses, over ChannelSegment cells. */
public abstract class BufferChannel extends BufferedChannel {
    public static final AtomicLongFieldUpdater<BufferedChannel> sendCounter = SENDERS_AND_CLOSE_STATUS;
    public static final AtomicLongFieldUpdater<BufferedChannel> receiveCounter = RECEIVERS;
    public static final AtomicReferenceFieldUpdater<BufferedChannel, ChannelElement> receiveSegment = RECEIVE_SEGMENT;

    public abstract ChannelSegment findSegment(long id, ChannelSegment start);

    public abstract long sendersCount();

    public Throwable receiveException() {
        Throwable cause = getCloseCause();
        return cause != null ? cause : new NoSuchElementException("Channel was closed");
    }
}
