/*
 * A single-use coroutine step driven by label. The first resume calls the two-argument block with
 * the argument and this object as its continuation. The next resume returns the result it
 * receives, and any later resume fails.
 */
package unnamed;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

public final class SuspendWrapper extends BaseContinuation {
    public int label;
    public final SuspendBlock block;
    public final Object argument;

    public SuspendWrapper(Continuation continuation, CoroutineContext key, SuspendBlock block, Object argument) {
        super(key, continuation);
        this.block = block;
        this.argument = argument;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        switch (label) {
            case 0:
                label = 1;
                ResultKt.throwOnFailure(obj);
                FunctionArity.check(2, block);
                // If the block suspends, its return value passes back up to the caller, and the
                // later resume enters case 1.
                return block.invoke(argument, this);

            case 1:
                label = 2;
                ResultKt.throwOnFailure(obj);
                return obj;

            default:
                // Reached only on a third resume, because each earlier case advances label.
                Assertions.fail("This coroutine had already completed");
                return null;
        }
    }
}
