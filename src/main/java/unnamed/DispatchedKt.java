/*
 * Resumes a continuation with a Result, either directly, through its dispatcher, or inline on the
 * current thread's event loop. A plain continuation is resumed at once. A DispatchedContinuation
 * first turns the result into a state, then asks its dispatcher whether a dispatch is needed.
 * Without a dispatch, the loop's use count decides between queueing the continuation and running
 * it here, then draining queued work. Every inline run raises the loop's use count on entry and
 * lowers it once on each exit path.
 */
package unnamed;

import java.util.concurrent.CancellationException;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

public abstract class DispatchedKt {
    public static volatile SharedDispatcher sharedDispatcher;
    public static final ChannelSymbol UNDEFINED = new ChannelSymbol("UNDEFINED", 5);
    public static final ChannelSymbol REUSABLE_CLAIMED = new ChannelSymbol("REUSABLE_CLAIMED", 5);

    public static final void resumeWithDispatch(Object result, Continuation continuation) {
        if (!(continuation instanceof DispatchedContinuation)) {
            continuation.resumeWith(result);
            return;
        }
        DispatchedContinuation dispatchedContinuation = (DispatchedContinuation) continuation;
        CoroutineDispatcher coroutineDispatcher = dispatchedContinuation.dispatcher;
        Continuation delegate = dispatchedContinuation.continuation;
        // A failed Result becomes a CompletedExceptionally state, while a success is stored as it
        // is.
        Throwable exception = Results.exceptionOrNull_impl(result);
        Object state;
        if (exception == null) {
            state = result;
        } else {
            state = new CompletedExceptionally(exception, false);
        }
        CoroutineContext context = delegate.getContext();
        boolean dispatchNeeded;
        // Errors from the dispatcher's own check are wrapped in DispatchException with the
        // dispatcher and context, just as dispatchSafely does for dispatch.
        try {
            dispatchNeeded = coroutineDispatcher.isDispatchNeeded(context);
        } catch (Throwable error) {
            throw new DispatchException(error, coroutineDispatcher, context);
        }
        if (dispatchNeeded) {
            // State and resume mode 1 are stored on the continuation before it is handed to the
            // dispatcher as a Runnable, since the continuation object is all that gets passed on.
            dispatchedContinuation._state = state;
            dispatchedContinuation.resumeMode = 1;
            dispatchSafely(coroutineDispatcher, delegate.getContext(), dispatchedContinuation);
            return;
        }
        DebugStrings debugStrings = EventLoopHolder.current();
        boolean queued = false;
        // A use count of at least 4294967296 (1L << 32) sends the continuation to the loop's queue
        // instead of running it here. The queue is created on first use.
        if (debugStrings.useCount >= 4294967296L) {
            queued = true;
        }
        if (queued) {
            dispatchedContinuation._state = state;
            dispatchedContinuation.resumeMode = 1;
            UnconfinedQueue arrayQueue = debugStrings.unconfinedQueue;
            if (arrayQueue == null) {
                arrayQueue = new UnconfinedQueue();
                debugStrings.unconfinedQueue = arrayQueue;
            }
            arrayQueue.addLast(dispatchedContinuation);
            return;
        }
        // From here the continuation runs on this thread. The count raised here is lowered exactly
        // once, either after the catch or before a rethrow.
        debugStrings.incrementUseCount(true);
        try {
            Job job = (Job) delegate.getContext().get(JobKey.INSTANCE);
            // An inactive Job in the context turns the resume into a failure with the job's
            // CancellationException, whatever the result was.
            if (job != null && !job.isActive()) {
                CancellationException cancellationException = job.getCancellationException();
                dispatchedContinuation.resumeWith(Results.constructor_impl(ResultKt.createFailure(cancellationException)));
            } else {
                Object countOrElement = dispatchedContinuation.countOrElement;
                CoroutineContext delegateContext = delegate.getContext();
                // Thread-context elements are switched to the continuation's for the duration of
                // resumeWith. They are restored in finally unless an undispatched completion
                // reports that they should not be cleared.
                Object oldValue = ThreadContextKt.updateThreadContext(delegateContext, countOrElement);
                UndispatchedCoroutine undispatchedCompletion = oldValue != ThreadContextKt.NO_THREAD_ELEMENTS ? CoroutineContextKt.updateUndispatchedCompletion(delegate, delegateContext, oldValue) : null;
                try {
                    delegate.resumeWith(result);
                } finally {
                    if (undispatchedCompletion == null || undispatchedCompletion.clearThreadContext()) {
                        ThreadContextKt.restoreThreadContext(delegateContext, oldValue);
                    }
                }
            }
            // Drains queued continuations until processUnconfinedEvent returns false.
            do {
            } while (debugStrings.processUnconfinedEvent());
        } catch (Throwable error) {
            // Any failure goes to handleFatalException. If that throws too, the count is lowered
            // before rethrowing.
            try {
                dispatchedContinuation.handleFatalException(error);
            } catch (Throwable fatal) {
                debugStrings.decrementUseCount();
                throw fatal;
            }
        }
        debugStrings.decrementUseCount();
    }

    /**
     * Any failure inside dispatch surfaces as a DispatchException carrying the dispatcher and
     * context.
     */
    public static final void dispatchSafely(CoroutineDispatcher coroutineDispatcher, CoroutineContext context, Runnable runnable) {
        try {
            coroutineDispatcher.dispatch(context, runnable);
        } catch (Throwable error) {
            throw new DispatchException(error, coroutineDispatcher, context);
        }
    }
}
