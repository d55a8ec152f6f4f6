package unnamed;

/**
 * Single-method callback; logFailure receives the exception being reported and returns nothing.
 */
public interface ExceptionLogger {
    void logFailure(Exception exception);
}
