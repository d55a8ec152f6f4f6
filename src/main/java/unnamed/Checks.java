/*
 * Throws a NullPointerException when a required argument is null; any non-null value passes
 * without effect.
 */
package unnamed;

/** Argument checks. */
public final class Checks {
    public static void checkNotNull(Object value) {
        if (value == null) {
            throw new NullPointerException("null reference");
        }
    }
}
