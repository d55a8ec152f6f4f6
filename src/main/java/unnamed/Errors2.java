package unnamed;

/** Thrown failures of checks. */
public abstract class Errors2 {
    public static void fail(String message) {
        throw new NullPointerException(message);
    }

    public static void argumentFailed(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void throwIllegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void nullFailed(String message) {
        throw new NullPointerException(message);
    }
}
