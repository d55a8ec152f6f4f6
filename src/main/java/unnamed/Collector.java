/*
 * Implementations supply resume alone. emit hands its BaseContinuation over unchanged, which
 * compiles because that type is a Continuation.
 */
package unnamed;

import kotlin.coroutines.Continuation;

/** A flow collector: resume takes the next value; emit is the same call for Kotlin, which reads a Java method ending in a Continuation as suspend. */
public interface Collector {
    Object resume(Object value, Continuation continuation);

    default Object emit(Object value, BaseContinuation continuation) {
        return resume(value, continuation);
    }
}
