/*
 * Drives a suspend function's state machine. Each resume runs invokeSuspend once and passes either
 * a finished result or a thrown exception on to completion.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

/** A suspend function's state machine; Kotlin, as Kotlin subclasses cannot take a Java resumeWith(Object) for Continuation's. */
abstract class BaseContinuation(
    private val ownContext: CoroutineContext?,
    @JvmField val completion: Continuation<Any?>?
) : Continuation<Any?> {
    constructor(completion: Continuation<Any?>?) : this(null, completion)

    override val context: CoroutineContext
        get() = ownContext ?: completion!!.context

    abstract fun invokeSuspend(result: Any?): Any?

    override fun resumeWith(result: Result<Any?>) {
        val outcome = try {
            // A failure is passed as Results.failure(exception), and a success as its bare value.
            invokeSuspend(result.exceptionOrNull()?.let { Results.failure(it) } ?: result.getOrNull())
        } catch (e: Throwable) {
            completion!!.resumeWith(Result.failure(e))
            return
        }
        // COROUTINE_SUSPENDED means the machine will be resumed later, so completion is not called
        // yet.
        if (outcome !== COROUTINE_SUSPENDED) {
            completion!!.resumeWith(Result.success(outcome))
        }
    }
}
