/*
 * Wraps a SafeContinuation so a waiter can be handed a value once, which is then read back
 * synchronously.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.SafeContinuation;

/** A continuation resumed at most once; getResult gives the value, or COROUTINE_SUSPENDED before it comes. Nothing cancels it. */
public final class CancellableContinuation implements Continuation<Object>, ChannelWaiter {
    public final SafeContinuation safe;

    public CancellableContinuation(Continuation delegate) {
        safe = new SafeContinuation(delegate);
    }

    @Override
    public CoroutineContext getContext() {
        return safe.getContext();
    }

    @Override
    public void resumeWith(Object result) {
        // A second resume throws IllegalStateException from SafeContinuation.
        safe.resumeWith(result);
    }

    public void resume(Object value, Function1Like onCancellation) {
        // The value is passed as the raw result, so a plain value resumes with success.
        resumeWith(value);
    }

    @Override
    public void invokeOnCancellation(Segment segment, int index) {
    }

    public void releaseClaimedContinuation() {
    }

    public Object getResult() {
        // Throws the exception when the continuation was resumed with a failure.
        return safe.getOrThrow();
    }
}
