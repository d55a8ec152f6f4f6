/*
 * Emits a list's elements to a collector from a continuation whose field next keeps its place
 * between calls. Because next moves past an element before it is emitted, a later invokeSuspend
 * call carries on after the element that suspended rather than sending it again.
 */
package unnamed;

import java.util.List;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

/** emitAll emits the list's elements in order, suspending whenever the collector does. */
public abstract class FlowUtils {
    public static Object emitAll(List list, Collector collector, Continuation completion) {
        return new BaseContinuation(completion) {
            int next;

            @Override
            public Object invokeSuspend(Object result) {
                // A failed result is rethrown here, before any further element is emitted.
                ResultKt.throwOnFailure(result);
                Object suspended = CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
                while (next < list.size()) {
                    if (collector.resume(list.get(next++), this) == suspended) {
                        return suspended;
                    }
                }
                // An empty list, or a run with no suspension, finishes on the first call.
                return Unit.INSTANCE;
            }
        }.invokeSuspend(Unit.INSTANCE);
    }
}
