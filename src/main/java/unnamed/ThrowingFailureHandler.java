package unnamed;

/**
 * Failure handler that always throws.
 */
public final class ThrowingFailureHandler implements FailureHandler {

    @Override
    public final void handle(Object throwable, Object value) {
        // Never returns normally. Every call throws the error built from throwable, and value is
        // ignored.
        throw Errors.newError(throwable);
    }
    public static final ThrowingFailureHandler DEFAULT_INSTANCE = new ThrowingFailureHandler();

    static {
        // When the class loads, two entries for ErrorType, numbered 1 and 2, are registered, both
        // in DEFAULT mode.
        Class<ErrorType> type = ErrorType.class;
        DefaultMode mode = DefaultMode.DEFAULT;
        Errors.register(Errors.entryFor(type, new AdapterEntry(1, mode)));
        Class<ErrorType> secondType = ErrorType.class;
        DefaultMode secondMode = DefaultMode.DEFAULT;
        Errors.register(Errors.entryFor(secondType, new AdapterEntry(2, secondMode)));
    }
}
