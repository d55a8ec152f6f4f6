/*
 * Both overloads always throw, and the message form prints null as "null" through String.valueOf.
 */
package unnamed;

/**
 * Failed checks, thrown as IllegalStateException like Kotlin's check and error.
 */
public abstract class Assertions {
    public static void fail() {
        throw new IllegalStateException("Check failed.");
    }

    public static void fail(Object message) {
        throw new IllegalStateException(String.valueOf(message));
    }
}
