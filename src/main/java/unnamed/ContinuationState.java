/*
 * Holds the step label and the caught error between suspensions. Resuming it never runs a step; it
 * only checks the result.
 */
package unnamed;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

/** SuspendErrorHandler's continuation: label is its step (top bit set when reused), exception the error it was given. */
public final class ContinuationState extends BaseContinuation {
    public int label;
    public Throwable exception;

    public ContinuationState(Continuation completion) {
        super(completion);
    }

    @Override
    public Object invokeSuspend(Object result) {
        // A failed result rethrows its exception here; any success ends as Unit.
        ResultKt.throwOnFailure(result);
        return Unit.INSTANCE;
    }
}
