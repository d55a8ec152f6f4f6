/*
 * Attaches one throwable to another as suppressed, delegating entirely to Kotlin's addSuppressed
 * helper.
 */
package unnamed;

import kotlin.ExceptionsKt;

public abstract class ExceptionSuppressor {
    public static void addSuppressed(Throwable exception, Throwable suppressed) {
        ExceptionsKt.addSuppressed(exception, suppressed);
    }
}
