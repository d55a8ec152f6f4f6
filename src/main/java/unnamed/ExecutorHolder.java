/*
 * Implementers expose one CoroutineContext; a Job in it is looked up under JobKey.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;

/** A coroutine scope: the context its coroutines run in. */
public interface ExecutorHolder {
    CoroutineContext context();
}
