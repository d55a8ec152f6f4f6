package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import kotlin.Result;

/**
 * Receive-side waiter for a BufferedChannel. state holds the received element, NO_RECEIVE_RESULT
 * or CLOSED, and continuation is non-null only while suspended.
 */
public final class ChannelReceiver implements ChannelWaiter {
    public final BufferedChannel channel;
    public Object state;
    public CancellableContinuation continuation;

    public ChannelReceiver(BufferedChannel bufferedChannel) {
        this.channel = bufferedChannel;
        this.state = ChannelConstants.NO_RECEIVE_RESULT;
    }

    @Override
    public final void invokeOnCancellation(Segment segment, int n) {
        CancellableContinuation cancellableContinuation = this.continuation;
        if (cancellableContinuation != null) {
            cancellableContinuation.invokeOnCancellation(segment, n);
        }
    }

    /**
     * Reports whether an element is available, suspending until one arrives or the channel closes.
     * A fetched element stays in state.
     */
    public final Object receive(kotlin.coroutines.Continuation continuation2) {
        Object object = this.state;
        ChannelSymbol channelSymbol = ChannelConstants.NO_RECEIVE_RESULT;
        boolean bl = true;
        // An element fetched earlier and not yet consumed makes this return true without touching
        // the channel.
        if (object != channelSymbol && object != ChannelConstants.CLOSED) {
            return bl;
        }
        AtomicReferenceFieldUpdater updater = BufferedChannel.RECEIVE_SEGMENT;
        BufferedChannel bufferedChannel2 = this.channel;
        ChannelElement channelElement = (ChannelElement)updater.get(bufferedChannel2);
        do {
            if (bufferedChannel2.isClosed(BufferedChannel.SENDERS_AND_CLOSE_STATUS.get(bufferedChannel2), true)) {
                this.state = ChannelConstants.CLOSED;
                object = bufferedChannel2.getCloseCause();
                // A close without a cause ends iteration with false; a close with a cause rethrows
                // it.
                if (object == null) return false;
                int n = ExceptionUtil.recoveryMode;
                throw sneakyThrow((Throwable)object);
            }
            // Each attempt claims a fresh receiver index. That index selects segment index /
            // SEGMENT_SIZE and cell index % SEGMENT_SIZE; with a size of 32, index 70 is segment
            // 2, cell 6.
            long l = BufferedChannel.RECEIVERS.getAndIncrement(bufferedChannel2);
            long l2 = ChannelConstants.SEGMENT_SIZE;
            long l3 = l / l2;
            int n = (int)(l % l2);
            ChannelElement channelElement2 = channelElement;
            if (channelElement.id != l3) {
                channelElement2 = bufferedChannel2.findSegment(l3, channelElement);
                // A null segment means the index is gone, so the loop retries, and the next pass
                // sees the closed state.
                if (channelElement2 == null) continue;
            }
            // With no waiter passed, the cell cannot report a registered suspension.
            if ((object = bufferedChannel2.updateCell(channelElement2, n, l, null)) == ChannelConstants.SUSPEND) {
                Assertions.fail("unreachable");
                return null;
            }
            channelSymbol = ChannelConstants.FAILED;
            // A failed cell is skipped by claiming the next index. Cells below the buffer end also
            // unlink spent segments.
            if (object == channelSymbol) {
                if (l < bufferedChannel2.getBufferEnd()) {
                    channelElement2.cleanPrev();
                }
                channelElement = channelElement2;
                continue;
            }
            if (object == ChannelConstants.SUSPEND_NO_WAITER) {
                CancellableContinuation cancellableContinuation = CancellableContinuationFactory.getOrCreate(CoroutineIntercepts.intercepted(continuation2));
                // Leaving this block without resuming means the continuation was resumed or registered already.
                resumed:
                {
                    try {
                        // The continuation is stored before this receiver is registered in the
                        // cell, so it is already present when the cell refers to this waiter.
                        this.continuation = cancellableContinuation;
                        object = bufferedChannel2.updateCell(channelElement2, n, l, this);
                        if (object == ChannelConstants.SUSPEND) {
                            // Ties the suspended continuation to its cell, so a cancellation
                            // reaches that cell.
                            this.invokeOnCancellation(channelElement2, n);
                            break resumed;
                        }
                        if (object == channelSymbol) {
                            if (l < bufferedChannel2.getBufferEnd()) {
                                channelElement2.cleanPrev();
                            }
                            channelElement = (ChannelElement)BufferedChannel.RECEIVE_SEGMENT.get(bufferedChannel2);
                            do {
                                // The retry loop that runs while suspended mirrors the outer one,
                                // but it resumes the continuation with the outcome instead of
                                // returning it.
                                if (bufferedChannel2.isClosed(BufferedChannel.SENDERS_AND_CLOSE_STATUS.get(bufferedChannel2), true)) {
                                    CancellableContinuation closedContinuation = this.continuation;
                                    closedContinuation.getClass();
                                    this.continuation = null;
                                    this.state = ChannelConstants.CLOSED;
                                    object = bufferedChannel2.getCloseCause();
                                    if (object == null) {
                                        closedContinuation.resumeWith(Results.constructor_impl(Boolean.FALSE));
                                        break resumed;
                                    }
                                    closedContinuation.resumeWith(Results.constructor_impl(new Result.Failure((Throwable)object)));
                                    break resumed;
                                }
                                long l4 = BufferedChannel.RECEIVERS.getAndIncrement(bufferedChannel2);
                                long l5 = ChannelConstants.SEGMENT_SIZE;
                                long l6 = l4 / l5;
                                int n2 = (int)(l4 % l5);
                                ChannelElement channelElement3 = channelElement;
                                if (channelElement.id != l6) {
                                    channelElement3 = bufferedChannel2.findSegment(l6, channelElement);
                                    if (channelElement3 == null) continue;
                                }
                                if ((object = bufferedChannel2.updateCell(channelElement3, n2, l4, this)) == ChannelConstants.SUSPEND) {
                                    this.invokeOnCancellation(channelElement3, n2);
                                    break resumed;
                                }
                                if (object == ChannelConstants.FAILED) {
                                    if (l4 < bufferedChannel2.getBufferEnd()) {
                                        channelElement3.cleanPrev();
                                    }
                                    channelElement = channelElement3;
                                    continue;
                                }
                                // This receiver was passed as the waiter, so the no-waiter result
                                // cannot occur here.
                                if (object == ChannelConstants.SUSPEND_NO_WAITER) {
                                    throw new IllegalStateException("unexpected");
                                }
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
                        // An element was taken without actually suspending, so the continuation is
                        // resumed at once with true.
                        cancellableContinuation.resume(Boolean.TRUE, null);
                    } catch (Throwable e) {
                        // Releases the claimed continuation before rethrowing, so it is not left
                        // claimed.
                        cancellableContinuation.releaseClaimedContinuation();
                        throw e;
                    }
                }
                // This may be the suspension marker when the caller has to wait.
                object = cancellableContinuation.getResult();
                CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
                return object;
            }
            channelElement2.cleanPrev();
            this.state = object;
            break;
        } while (true);
        return bl;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
