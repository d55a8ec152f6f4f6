/*
 * Stateless failure handler, shared as INSTANCE, that ignores target and throws whatever
 * Errors.errorFor builds from value.
 */
package unnamed;

public final class DefaultFailureHandler implements FailureHandler {
    public static final DefaultFailureHandler INSTANCE = new DefaultFailureHandler();

    @Override
    public final void handle(Object value, Object target) {
        throw Errors.errorFor(value);
    }

    static {
        // Class initialization registers five ErrorType entries, AdapterEntry 1 to 5 in
        // DefaultMode.DEFAULT, so they are in place before handle can run.
        Errors.register(Errors.entryFor(ErrorType.class, new AdapterEntry(1, DefaultMode.DEFAULT)));
        Errors.register(Errors.entryFor(ErrorType.class, new AdapterEntry(2, DefaultMode.DEFAULT)));
        Errors.register(Errors.entryFor(ErrorType.class, new AdapterEntry(3, DefaultMode.DEFAULT)));
        Errors.register(Errors.entryFor(ErrorType.class, new AdapterEntry(4, DefaultMode.DEFAULT)));
        Errors.register(Errors.entryFor(ErrorType.class, new AdapterEntry(5, DefaultMode.DEFAULT)));
    }
}
