/*
 * The outcome to deliver must be placed in _state before run is called, since run reads nothing
 * else. resumeWith and getContext just forward to the wrapped continuation, with no dispatcher
 * involved.
 */
package unnamed;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

/** A continuation resumed through a dispatcher: run() resumes it with the state stored in _state. */
public final class DispatchedContinuation implements Continuation, Runnable {
    public final CoroutineDispatcher dispatcher;
    public final Continuation continuation;
    public Object _state = DispatchedKt.UNDEFINED;
    public int resumeMode;
    public Object countOrElement;

    public DispatchedContinuation(CoroutineDispatcher dispatcher, Continuation continuation) {
        this.dispatcher = dispatcher;
        this.continuation = continuation;
    }

    @Override
    public CoroutineContext getContext() {
        return continuation.getContext();
    }

    @Override
    public void resumeWith(Object result) {
        continuation.resumeWith(result);
    }

    @Override
    public void run() {
        Object state = _state;
        // Reset before resuming, so this object no longer holds the finished state and the next
        // use must store a new one.
        _state = DispatchedKt.UNDEFINED;
        // A CompletedExceptionally becomes a failed Result, so the continuation sees its cause
        // thrown; every other value passes on as a success.
        continuation.resumeWith(state instanceof CompletedExceptionally ? ResultKt.createFailure(((CompletedExceptionally) state).cause) : state);
    }

    public void handleFatalException(Throwable exception) {
        throw new IllegalStateException("Fatal exception in coroutines machinery for " + this, exception);
    }
}
