/*
 * A failure handler that never returns normally: handle throws whatever Errors.errorFor builds
 * from the value and ignores context.
 */
package unnamed;

public final class ErrorThrowingHandler implements FailureHandler {

    public static final ErrorThrowingHandler INSTANCE = new ErrorThrowingHandler();

    static {
        // These three registrations, with codes 1, 2 and 3 under ErrorType, run once when the
        // class is first initialised.
        Errors.register(Errors.entryFor(ErrorType.class, new AdapterEntry(1, DefaultMode.DEFAULT)));
        Errors.register(Errors.entryFor(ErrorType.class, new AdapterEntry(2, DefaultMode.DEFAULT)));
        Errors.register(Errors.entryFor(ErrorType.class, new AdapterEntry(3, DefaultMode.DEFAULT)));
    }

    @Override
    public void handle(Object value, Object context) {
        throw Errors.errorFor(value);
    }
}
