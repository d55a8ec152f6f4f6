/*
 * Always creates a new CancellableContinuation around the given delegate.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public abstract class CancellableContinuationFactory {
    public static CancellableContinuation getOrCreate(Continuation delegate) {
        return new CancellableContinuation(delegate);
    }
}
