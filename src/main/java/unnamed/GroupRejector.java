/*
 * Failure handler that always throws the error Errors builds for the value, ignoring the context.
 */
package unnamed;

public final class GroupRejector implements FailureHandler {
    public static final GroupRejector INSTANCE = new GroupRejector();

    static {
        // Runs once on class load, registering entries 1, 2 and 3 under the default mode.
        Errors.register(Errors.entryFor(ErrorType.class, new AdapterEntry(1, DefaultMode.DEFAULT)));
        Errors.register(Errors.entryFor(ErrorType.class, new AdapterEntry(2, DefaultMode.DEFAULT)));
        Errors.register(Errors.entryFor(ErrorType.class, new AdapterEntry(3, DefaultMode.DEFAULT)));
    }

    @Override
    public final void handle(Object value, Object context) {
        throw Errors.errorFor(value);
    }
}
