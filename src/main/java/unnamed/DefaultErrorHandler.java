package unnamed;

/**
 * handle never returns; it always throws the error built for the value.
 */
public final class DefaultErrorHandler implements FailureHandler {
   public static final DefaultErrorHandler INSTANCE = new DefaultErrorHandler();

   @Override
   public final void handle(Object value, Object context) {
      throw Errors.errorFor(value);
   }

   static {
      // Registers entries 1 to 3, all with the default mode, once when the class loads.
      Class<ErrorType> type = ErrorType.class;
      DefaultMode mode = DefaultMode.DEFAULT;
      Errors.register(Errors.describe(type, new AdapterEntry(1, mode)));
      type = ErrorType.class;
      mode = DefaultMode.DEFAULT;
      Errors.register(Errors.describe(type, new AdapterEntry(2, mode)));
      type = ErrorType.class;
      mode = DefaultMode.DEFAULT;
      Errors.register(Errors.describe(type, new AdapterEntry(3, mode)));
   }
}
