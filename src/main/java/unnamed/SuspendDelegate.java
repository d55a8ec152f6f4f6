/*
 * Forwards each collected value to a Snapshot held as a SuspendSink.
 */
package unnamed;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class SuspendDelegate implements Collector {
    public final SuspendSink delegate;

    public SuspendDelegate(Snapshot snapshot) {
        this.delegate = snapshot;
    }

    @Override
    public Object resume(Object value, Continuation continuation) {
        Object result = delegate.send(value, continuation);
        // The suspension marker is passed through unchanged; any other result from send is
        // replaced by Unit.INSTANCE.
        return result == CoroutineIntrinsics.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }
}
