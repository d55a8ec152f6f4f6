/*
 * Base for suspend lambdas. arity records how many parameters the lambda takes, and create builds
 * a fresh continuation for each call with the given argument and completion.
 */
package unnamed

import kotlin.coroutines.Continuation

/** A suspend lambda; create makes one per call. Kotlin, as Kotlin reads a Java create(..., Continuation) as suspend. */
abstract class SuspendLambdaBase(@JvmField val arity: Int, completion: Continuation<Any?>?) : BaseContinuation(completion) {
    abstract fun create(p1: Any?, p2: Continuation<Any?>): Continuation<Any?>
}
