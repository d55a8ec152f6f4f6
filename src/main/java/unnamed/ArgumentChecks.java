/*
 * fail never returns, so code after a call to it is unreachable.
 */
package unnamed;

/** Failed argument checks, thrown as IllegalArgumentException like Kotlin's require. */
public abstract class ArgumentChecks {
    public static void fail(String message) {
        throw new IllegalArgumentException(message);
    }
}
