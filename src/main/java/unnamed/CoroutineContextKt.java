/*
 * updateUndispatchedCompletion ignores all three arguments and always returns null, so it has no
 * effect on the continuation or the context.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

/** No undispatched coroutine exists here, so there is none to update. */
public abstract class CoroutineContextKt {
    public static UndispatchedCoroutine updateUndispatchedCompletion(Continuation continuation, CoroutineContext context, Object oldValue) {
        return null;
    }
}
