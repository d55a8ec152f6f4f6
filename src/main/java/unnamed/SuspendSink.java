/*
 * send hands over one element and may suspend through the continuation it is given.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public interface SuspendSink {
    Object send(Object element, Continuation continuation);
}
