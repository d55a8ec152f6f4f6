/*
 * Holds a channel's shared counters and receive segment as volatile fields changed through atomic
 * field updaters. Subclasses supply the close checks, segment search and cell updates.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicLongFieldUpdater;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/** Counters and receive segment of a buffered channel; the cell protocol is left to subclasses. */
public abstract class BufferedChannel {
    /**
     * newUpdater binds by field name and type when the class initializes. Renaming a field,
     * changing its type or dropping volatile therefore makes the class fail to load.
     */
    public static final AtomicReferenceFieldUpdater RECEIVE_SEGMENT = AtomicReferenceFieldUpdater.newUpdater(BufferedChannel.class, ChannelElement.class, "receiveSegment");
    public static final AtomicLongFieldUpdater SENDERS_AND_CLOSE_STATUS = AtomicLongFieldUpdater.newUpdater(BufferedChannel.class, "sendersAndCloseStatus");
    public static final AtomicLongFieldUpdater RECEIVERS = AtomicLongFieldUpdater.newUpdater(BufferedChannel.class, "receivers");
    public volatile ChannelElement receiveSegment;
    public volatile long sendersAndCloseStatus;
    public volatile long receivers;

    public abstract boolean isClosed(long sendersAndCloseStatus, boolean forReceive);

    public abstract Throwable getCloseCause();

    public abstract ChannelElement findSegment(long id, ChannelElement start);

    public abstract Object updateCell(ChannelElement segment, int index, long r, Object waiter);

    public abstract long getBufferEnd();
}
