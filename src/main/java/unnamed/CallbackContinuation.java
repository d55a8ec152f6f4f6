/*
 * Holds the suspension state for owner.call, which is the result it was resumed with and a label,
 * and re-enters owner.call with itself when resumed.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public final class CallbackContinuation extends BaseContinuation {

    public Object result;

    public int label;

    public final CallbackOwner owner;

    public CallbackContinuation(CallbackOwner owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit of label is set before re-entering, and the resumed value is passed in
        // this.result rather than as an argument, since call receives null.
        this.label |= Integer.MIN_VALUE;
        return this.owner.call(null, this);
    }
}
