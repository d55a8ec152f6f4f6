/*
 * Loading the class registers one ErrorType entry with id 1; handle never returns normally,
 * throwing Errors.unsupported for any value.
 */
package unnamed;

/**
 * Handler that rejects every value it is given.
 */
public final class MessageAdapter implements FailureHandler {
    public static final MessageAdapter INSTANCE = new MessageAdapter();

    static {
        Errors.register(Errors.entryFor(ErrorType.class, new AdapterEntry(1, DefaultMode.DEFAULT)));
    }

    @Override
    public final void handle(Object value, Object context) {
        throw Errors.unsupported(value);
    }
}
