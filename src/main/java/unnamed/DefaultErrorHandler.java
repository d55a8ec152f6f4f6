/*
 * Singleton FailureHandler whose handle never returns normally: it throws what Errors.errorFor
 * builds from the value. Loading the class registers three ErrorType adapter entries, numbered 1
 * to 3.
 */
package unnamed;

public final class DefaultErrorHandler implements FailureHandler {
   public static final DefaultErrorHandler INSTANCE = new DefaultErrorHandler();

   @Override
   public final void handle(Object value, Object context) {
      throw Errors.errorFor(value);
   }

   static {
      Errors.register(Errors.entryFor(ErrorType.class, new AdapterEntry(1, DefaultMode.DEFAULT)));
      Errors.register(Errors.entryFor(ErrorType.class, new AdapterEntry(2, DefaultMode.DEFAULT)));
      Errors.register(Errors.entryFor(ErrorType.class, new AdapterEntry(3, DefaultMode.DEFAULT)));
   }
}
