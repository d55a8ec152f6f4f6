/*
 * updateThreadContext ignores its arguments and always returns the NO_THREAD_ELEMENTS marker.
 * restoreThreadContext does nothing, so any save-and-restore pair around a coroutine step changes
 * no thread state.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;

/** Thread-context switching; no context here holds thread-context elements, so there is no state to set or restore. */
public abstract class ThreadContextKt {
    public static final ChannelSymbol NO_THREAD_ELEMENTS = new ChannelSymbol("NO_THREAD_ELEMENTS", 5);

    public static Object updateThreadContext(CoroutineContext context, Object countOrElement) {
        return NO_THREAD_ELEMENTS;
    }

    public static void restoreThreadContext(CoroutineContext context, Object oldState) {
    }
}
