/*
 * Declares one suspending call: an argument and a Continuation go in, and an Object comes out.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public interface CallbackOwner {
    Object call(Object arg, Continuation continuation);
}
