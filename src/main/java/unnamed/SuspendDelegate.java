package unnamed;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class SuspendDelegate implements Collector {
    public final SuspendSink delegate;

    public SuspendDelegate(Snapshot snapshot) {
        this.delegate = snapshot;
    }

    @Override
    public Object resume(Object obj, Continuation continuation) {
        Object result = delegate.send(obj, continuation);
        return result == CoroutineIntrinsics.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }
}
