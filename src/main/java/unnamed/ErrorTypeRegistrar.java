/*
 * Registers five ErrorType adapter entries with Errors when the class is initialized. As a failure
 * handler, it ignores the target and always throws the error that Errors builds for the value.
 */
package unnamed;

public final class ErrorTypeRegistrar implements FailureHandler {

    public static final ErrorTypeRegistrar INSTANCE = new ErrorTypeRegistrar();

    @Override
    public final void handle(Object value, Object target) {
        throw Errors.errorFor(value);
    }

    static {
        // Runs once, when the class is first initialized; entries 1 to 5 all use the default mode.
        Errors.register(Errors.entryFor(ErrorType.class, new AdapterEntry(1, DefaultMode.DEFAULT)));
        Errors.register(Errors.entryFor(ErrorType.class, new AdapterEntry(2, DefaultMode.DEFAULT)));
        Errors.register(Errors.entryFor(ErrorType.class, new AdapterEntry(3, DefaultMode.DEFAULT)));
        Errors.register(Errors.entryFor(ErrorType.class, new AdapterEntry(4, DefaultMode.DEFAULT)));
        Errors.register(Errors.entryFor(ErrorType.class, new AdapterEntry(5, DefaultMode.DEFAULT)));
    }
}
