/*
 * Lets Java build and inspect kotlin.Result values. A success is the bare value itself, while a
 * failure is a wrapper whose exception exceptionOrNull_impl unwraps and returns; for any other
 * value it returns null.
 */
package unnamed;

import kotlin.Result;
import kotlin.ResultKt;

/** kotlin.Result's constructor-impl and exceptionOrNull-impl (JVM names Java cannot call) and its failure form, which Kotlin cannot make. */
public abstract class Results {
    public static Object constructor_impl(Object value) {
        return value;
    }

    public static Object failure(Throwable exception) {
        return ResultKt.createFailure(exception);
    }

    public static Throwable exceptionOrNull_impl(Object result) {
        return result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
    }
}
