/*
 * Continuation frame that resumes a ContinuationOwner: invokeSuspend stores the result in value,
 * sets the sign bit of flagsState, and calls the owner's execute with itself. callback and done
 * are not touched here.
 */
package unnamed;

public final class SuspendCallback extends BaseContinuation {
    public ContinuationCallback callback;
    public boolean done;
    public Object value;
    public int flagsState;
    public final ContinuationOwner owner;

    public SuspendCallback(ContinuationOwner owner, BaseContinuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.value = result;
        this.flagsState |= Integer.MIN_VALUE;
        return this.owner.execute(null, this);
    }
}
