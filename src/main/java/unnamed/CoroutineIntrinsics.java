/*
 * Hands out Kotlin's COROUTINE_SUSPENDED marker, the value a suspend call returns when it has
 * suspended.
 */
package unnamed;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

public abstract class CoroutineIntrinsics {
    public static Object getCOROUTINE_SUSPENDED() {
        return IntrinsicsKt.getCOROUTINE_SUSPENDED();
    }
}
