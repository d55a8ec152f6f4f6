/*
 * Runs an operation as a suspend step and, if that operation throws, rethrows the new failure with
 * the incoming error attached to it as suppressed. The continuation label drives a small state
 * machine: 0 runs the operation, 1 is the resumption after it suspended, and any other value is
 * rejected.
 */
package unnamed

object SuspendErrorHandler {

    @JvmStatic
    fun handleSuspending(
        store: Store,
        operation: Operation,
        error: Throwable?,
        continuation: BaseContinuation
    ): Any? {
        val newContinuation: ContinuationState
        // The sign bit of label marks a continuation passed back in for reuse; it is cleared and
        // the object reused, and any other continuation is wrapped in a fresh ContinuationState.
        if (
            continuation is ContinuationState &&
            continuation.label and Integer.MIN_VALUE != 0
        ) {
            // Use pre-allocated continuation instance
            continuation.label -= Integer.MIN_VALUE
            newContinuation = continuation
        } else {
            // Allocate a new continuation instance
            newContinuation = ContinuationState(continuation)
        }

        val coroutineState = CoroutineIntrinsics.getCOROUTINE_SUSPENDED()

        val failure: Throwable
        when (newContinuation.label) {
            0 -> {
                try {
                    newContinuation.exception = error
                    // label is set to 1 before execute, so a resume after suspension lands in case
                    // 1 and returns Unit.
                    newContinuation.label = 1
                    val ret = operation.execute(store, error, newContinuation)
                    // COROUTINE_SUSPENDED passes through to the caller; any other return value is
                    // dropped in favour of Unit.
                    if (ret === coroutineState) return coroutineState
                    return Unit
                } catch (th: Throwable) {
                    failure = th
                }
            }
            1 -> {
                return Unit
            }
            else -> {
                Assertions.fail("call to 'resume' before 'invoke' with coroutine")
                return null
            }
        }
        // The original error is kept on the new failure
        if (error != null && error !== failure) {
            ExceptionSuppressor.addSuppressed(failure, error)
        }
        throw failure
    }
}
