/*
 * A single suspend-style entry point that takes one argument plus the caller's Continuation.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public interface ContinuationOwner {
    Object execute(Object arg, Continuation continuation);
}
