/*
 * Looks the interceptor up by ContinuationInterceptor.Key on every call; when the context has
 * none, the same continuation comes back unwrapped.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.ContinuationInterceptor;

/** intercepted gives the continuation as wrapped by its context's interceptor, if it has one. */
public abstract class CoroutineIntercepts {
    public static Continuation intercepted(Continuation continuation) {
        ContinuationInterceptor interceptor = continuation.getContext().get(ContinuationInterceptor.Key);
        return interceptor == null ? continuation : interceptor.interceptContinuation(continuation);
    }
}
