package unnamed;

/** Throws state errors. */
public final class StateErrors {
    public static void fail(String message) {
        throw new IllegalStateException(message);
    }
}
