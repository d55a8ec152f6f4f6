/*
 * The base dispatcher: subclasses must supply dispatch, and isDispatchNeeded answers true for
 * every context unless overridden.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;

public abstract class CoroutineDispatcher {
    public boolean isDispatchNeeded(CoroutineContext context) {
        return true;
    }

    public abstract void dispatch(CoroutineContext context, Runnable block);
}
