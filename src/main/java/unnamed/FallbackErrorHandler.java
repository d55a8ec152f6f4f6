/*
 * Singleton FailureHandler whose handle throws the error Errors.errorFor builds from the value and
 * ignores context. Loading the class registers four ErrorType adapter entries, numbered 1 to 4.
 */
package unnamed;

public final class FallbackErrorHandler implements FailureHandler {
   public static final FallbackErrorHandler INSTANCE = new FallbackErrorHandler();

   @Override
   public final void handle(Object value, Object context) {
      throw Errors.errorFor(value);
   }

   static {
      Errors.register(Errors.entryFor(ErrorType.class, new AdapterEntry(1, DefaultMode.DEFAULT)));
      Errors.register(Errors.entryFor(ErrorType.class, new AdapterEntry(2, DefaultMode.DEFAULT)));
      Errors.register(Errors.entryFor(ErrorType.class, new AdapterEntry(3, DefaultMode.DEFAULT)));
      Errors.register(Errors.entryFor(ErrorType.class, new AdapterEntry(4, DefaultMode.DEFAULT)));
   }
}
