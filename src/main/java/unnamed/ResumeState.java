/*
 * Continuation frame that resumes a BodyHandler: each resume stores the result, sets the sign bit
 * of state, and calls execute again with itself as continuation.
 */
package unnamed;

public final class ResumeState extends BaseContinuation {
    public final BodyHandler body;
    public Object result;
    public int state;

    public ResumeState(BodyHandler bodyHandler, BaseContinuation continuation) {
        super(continuation);
        this.body = bodyHandler;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.state |= Integer.MIN_VALUE;
        return this.body.execute(null, this);
    }
}
