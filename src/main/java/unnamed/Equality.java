/*
 * areEqual calls first.equals, so with an asymmetric equals the first argument decides; two nulls
 * are equal, and equal only forwards to areEqual.
 */
package unnamed;

/**
 * Null-safe equality, as Kotlin's == compiles to.
 */
public abstract class Equality {
    public static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    public static boolean equal(Object first, Object second) {
        return areEqual(first, second);
    }
}
