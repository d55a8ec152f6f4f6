/*
 * Declares one suspending operation: an argument and a Continuation go in, and an Object comes
 * out.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public interface BodyHandler {
    Object execute(Object arg, Continuation continuation);
}
