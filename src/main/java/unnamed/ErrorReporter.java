/*
 * Thread.getUncaughtExceptionHandler falls back to the thread's group when no handler is set, so
 * the error still reaches a handler.
 */
package unnamed;

/** Reports an error no caller can handle to the current thread's uncaught-exception handler. */
public final class ErrorReporter {
    public static void report(Loggers context, Throwable error) {
        Thread thread = Thread.currentThread();
        thread.getUncaughtExceptionHandler().uncaughtException(thread, error);
    }
}
