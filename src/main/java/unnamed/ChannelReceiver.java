/*
 * Receives elements from a BufferedChannel one reservation at a time and keeps the latest result
 * in state for the caller to pick up. receive() claims a global receiver index, maps it to a
 * segment and cell, and asks the channel to update that cell. When the cell has no element yet, it
 * registers this receiver with a cancellable continuation and suspends. state and continuation are
 * shared between the fast path, the suspended path and cancellation; continuation is non-null only
 * while a suspension is being set up or is waiting.
 */
package unnamed;

import kotlin.Result;

public final class ChannelReceiver implements ChannelWaiter {
    public final BufferedChannel channel;
    /**
     * Holds either a received element, NO_RECEIVE_RESULT before any receive, or CLOSED once the
     * channel has been seen closed; receive() treats any other value as a ready element.
     */
    public Object state;
    /**
     * Set just before this receiver is offered to a cell as a waiter, and cleared once an element
     * arrives or the close path takes it.
     */
    public CancellableContinuation continuation;

    public ChannelReceiver(BufferedChannel bufferedChannel) {
        this.channel = bufferedChannel;
        // Starting from NO_RECEIVE_RESULT makes the first receive() go to the channel instead of
        // reporting an element at once.
        this.state = ChannelConstants.NO_RECEIVE_RESULT;
    }

    @Override
    public final void invokeOnCancellation(Segment segment, int index) {
        CancellableContinuation cancellableContinuation = this.continuation;
        if (cancellableContinuation != null) {
            cancellableContinuation.invokeOnCancellation(segment, index);
        }
    }

    /**
     * Returns true when an element is now in state, false when the channel closed without a cause,
     * throws the close cause if there is one, and otherwise returns whatever the continuation's
     * getResult() gives after suspending.
     */
    public final Object receive(kotlin.coroutines.Continuation completion) {
        Object object = this.state;
        // An element already stored and not yet consumed is reported again without claiming
        // another index.
        if (object != ChannelConstants.NO_RECEIVE_RESULT && object != ChannelConstants.CLOSED) {
            return true;
        }
        BufferedChannel channel = this.channel;
        // Segment lookup starts from the channel's current receive segment and moves forward only
        // as needed.
        ChannelElement channelElement = (ChannelElement) BufferedChannel.RECEIVE_SEGMENT.get(channel);
        do {
            // The close check runs before each claim, so a closed channel never consumes another
            // receiver index.
            if (channel.isClosed(BufferedChannel.SENDERS_AND_CLOSE_STATUS.get(channel), true)) {
                this.state = ChannelConstants.CLOSED;
                object = channel.getCloseCause();
                if (object == null) return false;
                throw sneakyThrow((Throwable)object);
            }
            // Each attempt claims a new global index, so a retry never reuses a cell. If
            // SEGMENT_SIZE were 32, index 70 would map to segment 2, cell 6.
            long index = BufferedChannel.RECEIVERS.getAndIncrement(channel);
            long segmentId = index / ChannelConstants.SEGMENT_SIZE;
            int cell = (int)(index % ChannelConstants.SEGMENT_SIZE);
            ChannelElement channelElement2 = channelElement;
            if (channelElement.id != segmentId) {
                channelElement2 = channel.findSegment(segmentId, channelElement);
                // A null segment means the target could not be reached from the cached one, so the
                // loop claims a new index.
                if (channelElement2 == null) continue;
            }
            // With a null waiter the channel may not park this receiver, so a plain SUSPEND here
            // is treated as impossible.
            if ((object = channel.updateCell(channelElement2, cell, index, null)) == ChannelConstants.SUSPEND) {
                Assertions.fail("unreachable");
                return null;
            }
            if (object == ChannelConstants.FAILED) {
                // For a failed cell whose index is below the buffer end, cleanPrev is called on
                // the segment before retrying from it.
                if (index < channel.getBufferEnd()) {
                    channelElement2.cleanPrev();
                }
                channelElement = channelElement2;
                continue;
            }
            // The cell is empty and needs a waiter: suspension starts here, and the result comes
            // from the continuation rather than a direct return.
            if (object == ChannelConstants.SUSPEND_NO_WAITER) {
                CancellableContinuation cancellableContinuation = CancellableContinuationFactory.getOrCreate(CoroutineIntercepts.intercepted(completion));
                // Leaving this block without resuming means the continuation was resumed or registered already.
                resumed:
                {
                    try {
                        this.continuation = cancellableContinuation;
                        // The same claimed cell is tried again, now with this receiver as the
                        // waiter, so an element stored in between is not missed.
                        object = channel.updateCell(channelElement2, cell, index, this);
                        if (object == ChannelConstants.SUSPEND) {
                            // The cell now holds this receiver; the cancellation handler is
                            // attached and the caller is resumed later from outside this method.
                            this.invokeOnCancellation(channelElement2, cell);
                            break resumed;
                        }
                        if (object == ChannelConstants.FAILED) {
                            if (index < channel.getBufferEnd()) {
                                channelElement2.cleanPrev();
                            }
                            // After losing the cell, retries restart from the current receive
                            // segment and offer this receiver to each new cell.
                            channelElement = (ChannelElement)BufferedChannel.RECEIVE_SEGMENT.get(channel);
                            do {
                                if (channel.isClosed(BufferedChannel.SENDERS_AND_CLOSE_STATUS.get(channel), true)) {
                                    CancellableContinuation closedContinuation = this.continuation;
                                    closedContinuation.getClass();
                                    // The continuation is cleared before resuming it, so the
                                    // receiver no longer refers to a caller that has already been
                                    // answered.
                                    this.continuation = null;
                                    this.state = ChannelConstants.CLOSED;
                                    object = channel.getCloseCause();
                                    if (object == null) {
                                        closedContinuation.resumeWith(Results.constructor_impl(Boolean.FALSE));
                                        // Breaking out of the labelled block skips the
                                        // resume(TRUE) below, so the continuation is resumed only
                                        // once.
                                        break resumed;
                                    }
                                    closedContinuation.resumeWith(Results.constructor_impl(new Result.Failure((Throwable)object)));
                                    break resumed;
                                }
                                long retryIndex = BufferedChannel.RECEIVERS.getAndIncrement(channel);
                                long retrySegmentId = retryIndex / ChannelConstants.SEGMENT_SIZE;
                                int retryCell = (int)(retryIndex % ChannelConstants.SEGMENT_SIZE);
                                ChannelElement channelElement3 = channelElement;
                                if (channelElement.id != retrySegmentId) {
                                    channelElement3 = channel.findSegment(retrySegmentId, channelElement);
                                    if (channelElement3 == null) continue;
                                }
                                if ((object = channel.updateCell(channelElement3, retryCell, retryIndex, this)) == ChannelConstants.SUSPEND) {
                                    this.invokeOnCancellation(channelElement3, retryCell);
                                    break resumed;
                                }
                                if (object == ChannelConstants.FAILED) {
                                    if (retryIndex < channel.getBufferEnd()) {
                                        channelElement3.cleanPrev();
                                    }
                                    channelElement = channelElement3;
                                    continue;
                                }
                                if (object == ChannelConstants.SUSPEND_NO_WAITER) {
                                    // Once a waiter is supplied, SUSPEND_NO_WAITER would
                                    // contradict the call just made, so it is reported as an
                                    // error.
                                    throw new IllegalStateException("unexpected");
                                }
                                // An element was taken on a retried cell: the previous segments
                                // are cleaned, the element is stored and the continuation dropped
                                // before the caller is resumed with true.
                                channelElement3.cleanPrev();
                                this.state = object;
                                this.continuation = null;
                                break;
                            } while (true);
                        } else {
                            channelElement2.cleanPrev();
                            this.state = object;
                            this.continuation = null;
                        }
                        // Reached only when an element was stored in state, whether on the first
                        // waiter attempt or a retry.
                        cancellableContinuation.resume(Boolean.TRUE, null);
                    } catch (Throwable e) {
                        // If anything throws after the continuation was obtained, it is released
                        // before the exception goes up, so it is not left claimed.
                        cancellableContinuation.releaseClaimedContinuation();
                        throw e;
                    }
                }
                // Gives the immediate value if the continuation was already resumed above, or the
                // suspension marker if it is still waiting.
                return cancellableContinuation.getResult();
            }
            // Fast path: the element came back directly, so it is stored and true is returned
            // without suspending.
            channelElement2.cleanPrev();
            this.state = object;
            break;
        } while (true);
        return true;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
