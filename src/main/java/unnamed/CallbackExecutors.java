/*
 * Holds one shared MainThreadExecutor, created when the class loads.
 */
package unnamed;

/** Executors that task callbacks run on. */
public final class CallbackExecutors {
    public static final MainThreadExecutor MAIN = new MainThreadExecutor();
}
