/*
 * Keeps the thrown error as the cause and names the dispatcher and the context in the message
 * through their toString.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;

/** Wraps what a dispatcher threw. */
public final class DispatchException extends RuntimeException {
    public DispatchException(Throwable cause, CoroutineDispatcher dispatcher, CoroutineContext context) {
        super("Coroutine dispatcher " + dispatcher + " threw an exception, context = " + context, cause);
    }
}
