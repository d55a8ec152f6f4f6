/*
 * Rejects every value like MessageAdapter, but its class initialisation registers six ErrorType
 * entries with ids 1 through 6, all in DefaultMode.DEFAULT.
 */
package unnamed;

/**
 * Handler that rejects every value it is given.
 */
public final class MessageAdapterRegistry implements FailureHandler {
    public static final MessageAdapterRegistry INSTANCE = new MessageAdapterRegistry();

    static {
        Errors.register(Errors.entryFor(ErrorType.class, new AdapterEntry(1, DefaultMode.DEFAULT)));
        Errors.register(Errors.entryFor(ErrorType.class, new AdapterEntry(2, DefaultMode.DEFAULT)));
        Errors.register(Errors.entryFor(ErrorType.class, new AdapterEntry(3, DefaultMode.DEFAULT)));
        Errors.register(Errors.entryFor(ErrorType.class, new AdapterEntry(4, DefaultMode.DEFAULT)));
        Errors.register(Errors.entryFor(ErrorType.class, new AdapterEntry(5, DefaultMode.DEFAULT)));
        Errors.register(Errors.entryFor(ErrorType.class, new AdapterEntry(6, DefaultMode.DEFAULT)));
    }

    @Override
    public final void handle(Object value, Object context) {
        throw Errors.unsupported(value);
    }
}
