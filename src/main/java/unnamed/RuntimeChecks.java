package unnamed;

/** Failed checks. */
public abstract class RuntimeChecks {
    public static void fail(String message) {
        throw new IllegalStateException(message);
    }
}
