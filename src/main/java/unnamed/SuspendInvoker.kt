/*
 * Implements nine separate two-argument suspend lambdas in one class, with the integer kind
 * picking the body. invoke builds a fresh instance with create, copying the captured first and
 * second values and the completion, then starts it with invokeSuspend(Unit). invokeSuspend is a
 * state machine keyed on label: a call that returns COROUTINE_SUSPENDED is passed up, and the
 * later resume re-enters with the saved label and the callee's result. Kind 4 performs a store
 * update that rereads state after an error, and kind 7 repeatedly receives elements from a
 * buffered channel and runs a block on each until a shared counter reaches zero.
 */
package unnamed

import kotlin.coroutines.Continuation

/**
 * first is either a captured value or the lambda receiver copied in by create, and kind 7 also
 * uses it to stash the block across a suspension; second is always a captured value.
 */
class SuspendInvoker(
    @JvmField var first: Any?,
    @JvmField val second: Any?,
    completion: Continuation<Any?>?,
    @JvmField val kind: Int
) : SuspendLambdaBase(2, completion), SuspendBlock {

    /**
     * 0 means not started; 1 and, for kinds 4 and 7, 2 and 3 name suspension points; any other
     * value on entry fails.
     */
    @JvmField
    var label: Int = 0

    /**
     * Used by create for kind 7, which starts with first null.
     */
    constructor(second: Any?, completion: Continuation<Any?>?, kind: Int) : this(null, second, completion, kind)

    /**
     * Each kind casts p1 to its expected receiver type, but for kinds 0, 4, 5 and 7 the value is
     * not passed on, since create builds those from the captured first.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        return when (kind) {
            0 -> (create(p1 as ExecutorHolder, p2 as Continuation<Any?>) as SuspendInvoker).invokeSuspend(Unit)
            1 -> (create(p1 as Snapshot, p2 as Continuation<Any?>) as SuspendInvoker).invokeSuspend(Unit)
            2 -> (create(p1 as Collector, p2 as Continuation<Any?>) as SuspendInvoker).invokeSuspend(Unit)
            3 -> (create(p1 as Emitter, p2 as Continuation<Any?>) as SuspendInvoker).invokeSuspend(Unit)
            4 -> (create(p1 as ExecutorHolder, p2 as Continuation<Any?>) as SuspendInvoker).invokeSuspend(Unit)
            5 -> (create(p1 as ExecutorHolder, p2 as Continuation<Any?>) as SuspendInvoker).invokeSuspend(Unit)
            6 -> (create(p1 as StoreUpdate, p2 as Continuation<Any?>) as SuspendInvoker).invokeSuspend(Unit)
            7 -> (create(p1 as ExecutorHolder, p2 as Continuation<Any?>) as SuspendInvoker).invokeSuspend(Unit)
            else -> (create(p1, p2 as Continuation<Any?>) as SuspendInvoker).invokeSuspend(Unit)
        }
    }

    /**
     * Builds a new instance so each invocation starts at label 0 with its own completion; kinds 1,
     * 2, 3, 6 and 8 take p1 as their first, and the also block only repeats what the constructor
     * already set.
     */
    override fun create(p1: Any?, p2: Continuation<Any?>): Continuation<Any?> {
        return when (kind) {
            0 -> SuspendInvoker(first as ConsumerHolder, second as Callback, p2, 0)
            1 -> SuspendInvoker(p1, second as Handler, p2, 1).also { it.first = p1 }
            2 -> SuspendInvoker(p1, second as Dispatcher, p2, 2).also { it.first = p1 }
            3 -> SuspendInvoker(p1, second as List<*>, p2, 3).also { it.first = p1 }
            4 -> SuspendInvoker(first as StoreOwner, second as StoreUpdate, p2, 4)
            5 -> SuspendInvoker(first as SuspendBlock, second as SuccessState, p2, 5)
            6 -> SuspendInvoker(p1, second as StoreOwner, p2, 6).also { it.first = p1 }
            7 -> SuspendInvoker(second as LoopState, p2, 7)
            else -> SuspendInvoker(p1, second as Collector, p2, 8).also { it.first = p1 }
        }
    }

    override fun invokeSuspend(result: Any?): Any? {
        val suspended = CoroutineIntrinsics.getCOROUTINE_SUSPENDED()
        when (kind) {
            // Kind 0 wraps the captured Callback in a Subscription with 0 and collects it from the
            // ConsumerHolder.
            0 -> if (label != 0) {
                if (label != 1) {
                    Assertions.fail("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
            } else {
                val provider = first as ConsumerHolder
                val c = Subscription(0, second as Callback)
                label = 1
                if (provider.collect(c, this) === suspended) {
                    return suspended
                }
            }
            1 -> if (label != 0) {
                if (label != 1) {
                    Assertions.fail("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
            } else {
                // Kind 1 hands the Snapshot receiver to the captured Handler.
                val provider = first as Snapshot
                val block = second as Handler
                label = 1
                if (block.handle(provider, this) === suspended) {
                    return suspended
                }
            }
            2 -> if (label != 0) {
                if (label != 1) {
                    Assertions.fail("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
            } else {
                // Kind 2 collects the Dispatcher sink into the Collector receiver.
                val c = first as Collector
                val flow = second as Dispatcher
                label = 1
                if (flow.sink.collect(c, this) === suspended) return suspended
            }
            3 -> if (label != 0) {
                if (label != 1) {
                    Assertions.fail("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
            } else {
                // Kind 3 emits every element of the captured list into the receiver.
                val dest = first as Emitter
                val iter = second as List<*>
                label = 1
                if (FlowUtils.emitAll(iter, dest, this) === suspended) {
                    return suspended
                }
            }
            4 -> {
                val block = second as StoreUpdate
                val owner = first as StoreOwner
                // On resume, labels 1 and 3 return the lock result unchanged; label 2 means the
                // reinitialize has finished and control falls through to the write below.
                if (label != 0) {
                    if (label == 1) return result
                    if (label != 2) {
                        if (label != 3) {
                            Assertions.fail("call to 'resume' before 'invoke' with coroutine")
                            return null
                        }
                        return result
                    }
                } else {
                    val state = owner.store.currentState()
                    // A SuccessState is written at once; an error or cancellation equal to
                    // block.expected is treated as stale and reinitialised first, while a
                    // different one is rethrown as its error.
                    if (state is SuccessState) {
                        val transform = block.block
                        val key = block.key
                        label = 1
                        // The lock result, COROUTINE_SUSPENDED included, is returned directly, so
                        // no suspension check is needed here.
                        return owner.coordinator().lock(StoreTask(owner, key, transform, null), this)
                    } else if (state is ErrorState || state is CancelledState) {
                        if (state !== block.expected) {
                            state as ErrorState
                            throw state.error
                        }
                        label = 2
                        if (StoreOwner.reinitialize(owner, this) === suspended) {
                            return suspended
                        }
                    } else if (state is FailureState) {
                        // A FailureState is final: its error is thrown with no reread.
                        throw state.finalError
                    } else {
                        // Only a BugState reaches the fail call; any state type not handled above
                        // throws UnreachableException.
                        if (state !is BugState) throw UnreachableException()
                        Assertions.fail("This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542")
                        return null
                    }
                }
                // After a successful re-read the update is written the same way as for loaded data
                val transform = block.block
                val key = block.key
                // Label 3 lets a resume after this lock return its result directly instead of
                // writing again.
                label = 3
                return owner.coordinator().lock(StoreTask(owner, key, transform, null), this)
            }
            5 -> {
                if (label != 0) {
                    if (label == 1) return result
                    Assertions.fail("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
                // Kind 5 passes the captured success value into the block and returns whatever the
                // block returns; on resume at label 1 it returns that result.
                val b = first as SuspendBlock
                val value = (second as SuccessState).value
                label = 1
                return b.invoke(value, this)
            }
            6 -> if (label != 0) {
                if (label != 1) {
                    Assertions.fail("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
            } else {
                // Kind 6 applies the captured update to the StoreOwner receiver.
                val block = first as StoreUpdate
                label = 1
                if (StoreOwner.applyUpdate(second as StoreOwner, block, this) === suspended) {
                    return suspended
                }
            }
            7 -> {
                // Kind 7 labels: 0 checks the counter and enters the loop; 1 means suspended in
                // receive, with result holding the element and first holding the block; 2 means
                // suspended inside the block.
                val loopState = second as LoopState
                if (label != 0) {
                    if (label != 1) {
                        if (label != 2) {
                            Assertions.fail("call to 'resume' before 'invoke' with coroutine")
                            return null
                        }
                    } else {
                        val b = first as SuspendInvoker
                        // first is cleared before the block runs, as on the direct path below.
                        first = null
                        label = 2
                        if (b.invoke(result, this) === suspended) {
                            return suspended
                        }
                    }
                    // Each handled element decrements the counter, and reaching 0 ends the loop,
                    // so a count of 2 stops after two elements.
                    if ((loopState.counter as RefCounter).count.decrementAndGet() == 0) return Unit
                } else {
                    // The counter must start above 0; a count of 0 or less fails immediately.
                    if ((loopState.counter as RefCounter).count.get() <= 0) {
                        Assertions.fail("Check failed.")
                        return null
                    }
                }
                loop@ while (true) {
                    // Checked before each receive, so a cancelled executor context stops the loop
                    // with an exception.
                    ActiveChecks.ensureActive((loopState.executor as ExecutorHolder).context())
                    val block = loopState.block as SuspendInvoker
                    val ch = loopState.channel as BufferChannel
                    first = block
                    label = 1
                    // Each receive takes a ticket from RECEIVERS; ticket 2*SEGMENT_SIZE + 5
                    // addresses cell 5 of segment 2.
                    var s = BufferedChannel.RECEIVE_SEGMENT.get(ch) as ChannelSegment
                    // Receive the next element, suspending when the channel is empty
                    while (!ch.isClosed(BufferedChannel.SENDERS_AND_CLOSE_STATUS.get(ch), true)) {
                        val id = BufferedChannel.RECEIVERS.getAndIncrement(ch)
                        val segId = id / ChannelConstants.SEGMENT_SIZE
                        val insIdx = (id % ChannelConstants.SEGMENT_SIZE).toInt()
                        if (s.id != segId) {
                            // If the segment cannot be found, that ticket is dropped, and the loop
                            // rechecks closure and takes a new ticket.
                            s = ch.findSegment(segId, s) ?: continue
                        }
                        // With no waiter the cell gives either an element, FAILED (the cell is
                        // unusable, so another ticket is taken), or SUSPEND_NO_WAITER (the cell is
                        // empty); a plain SUSPEND cannot happen without a waiter.
                        var received: Any? = ch.updateCell(s, insIdx, id, null)
                        if (received === ChannelConstants.SUSPEND) {
                            Assertions.fail("unexpected")
                            return null
                        }
                        if (received !== ChannelConstants.FAILED) {
                            if (received === ChannelConstants.SUSPEND_NO_WAITER) {
                                // The cell is retried with a cancellable waiter built on the
                                // intercepted continuation, so a later send can resume this
                                // coroutine.
                                val waiter = CancellableContinuationFactory.getOrCreate(CoroutineIntercepts.intercepted(this))
                                try {
                                    val r = ch.updateCell(s, insIdx, id, waiter)
                                    // SUSPEND registers the cell for cancellation; FAILED starts
                                    // the retry loop below with fresh tickets; anything else is an
                                    // element delivered at once.
                                    if (r === ChannelConstants.SUSPEND) {
                                        waiter.invokeOnCancellation(s, insIdx)
                                    } else if (r === ChannelConstants.FAILED) {
                                        if (id < ch.sendersCount()) {
                                            s.cleanPrev()
                                        }
                                        var retrySegment = BufferedChannel.RECEIVE_SEGMENT.get(ch) as ChannelSegment
                                        while (true) {
                                            if (ch.isClosed(BufferedChannel.SENDERS_AND_CLOSE_STATUS.get(ch), true)) {
                                                // A channel that closes while retrying resumes the
                                                // waiter with the receive exception instead of
                                                // throwing here.
                                                waiter.resumeWith(Result.failure(ch.receiveException()))
                                                break
                                            }
                                            val id2 = BufferedChannel.RECEIVERS.getAndIncrement(ch)
                                            val segId2 = id2 / ChannelConstants.SEGMENT_SIZE
                                            val insIdx2 = (id2 % ChannelConstants.SEGMENT_SIZE).toInt()
                                            val nextSegment: ChannelSegment
                                            if (retrySegment.id != segId2) {
                                                nextSegment = ch.findSegment(segId2, retrySegment) ?: continue
                                            } else {
                                                nextSegment = retrySegment
                                            }
                                            val retryResult = ch.updateCell(nextSegment, insIdx2, id2, waiter)
                                            if (retryResult === ChannelConstants.SUSPEND) {
                                                waiter.invokeOnCancellation(nextSegment, insIdx2)
                                                break
                                            }
                                            if (retryResult !== ChannelConstants.FAILED) {
                                                if (retryResult === ChannelConstants.SUSPEND_NO_WAITER) {
                                                    throw IllegalStateException("unexpected")
                                                }
                                                nextSegment.cleanPrev()
                                                waiter.resume(retryResult, null)
                                                break
                                            }
                                            if (id2 < ch.sendersCount()) {
                                                nextSegment.cleanPrev()
                                            }
                                            retrySegment = nextSegment
                                        }
                                    } else {
                                        s.cleanPrev()
                                        waiter.resume(r, null)
                                    }
                                } catch (e: Throwable) {
                                    // Any throwable while the waiter is being set up releases the
                                    // claimed continuation before propagating.
                                    waiter.releaseClaimedContinuation()
                                    throw e
                                }
                                // This is COROUTINE_SUSPENDED while the waiter is still waiting,
                                // or the element if it was resumed synchronously.
                                received = waiter.getResult()
                            } else {
                                s.cleanPrev()
                            }
                            // After a suspension, resume re-enters with label 1 and the element as
                            // result.
                            if (received === suspended) return suspended
                            first = null
                            // Label 2 makes a suspension inside the block resume into the counter
                            // decrement above.
                            label = 2
                            if (block.invoke(received, this) === suspended) {
                                return suspended
                            }
                            if ((loopState.counter as RefCounter).count.decrementAndGet() == 0) {
                                return Unit
                            }
                            // The loop restarts with a new cancellation check and receive.
                            continue@loop
                        }
                        if (id < ch.sendersCount()) {
                            s.cleanPrev()
                        }
                    }
                    // Reached only once the channel is closed, which ends the loop with the
                    // channel's receive exception.
                    throw ch.receiveException()
                }
            }
            else -> if (label != 0) {
                if (label != 1) {
                    Assertions.fail("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
            } else {
                // Kind 8 emits the captured first value into the Collector.
                val obj = first
                val c = second as Collector
                label = 1
                if (c.emit(obj, this) === suspended) {
                    return suspended
                }
            }
        }
        // Reached when a body completes without suspending, or on resume at label 1 for kinds 0 to
        // 3, 6 and 8.
        return Unit
    }
}
