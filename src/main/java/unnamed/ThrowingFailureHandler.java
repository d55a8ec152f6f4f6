/*
 * Failure handler that converts the reported throwable through Errors.errorFor and throws the
 * result, ignoring the value. Loading the class registers two ErrorType adapter entries in Errors.
 */
package unnamed;

/**
 * Failure handler that always throws.
 */
public final class ThrowingFailureHandler implements FailureHandler {

    @Override
    public final void handle(Object throwable, Object value) {
        throw Errors.errorFor(throwable);
    }
    public static final ThrowingFailureHandler DEFAULT_INSTANCE = new ThrowingFailureHandler();

    static {
        Errors.register(Errors.entryFor(ErrorType.class, new AdapterEntry(1, DefaultMode.DEFAULT)));
        Errors.register(Errors.entryFor(ErrorType.class, new AdapterEntry(2, DefaultMode.DEFAULT)));
    }
}
