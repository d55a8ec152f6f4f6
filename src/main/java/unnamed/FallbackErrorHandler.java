package unnamed;

/**
 * As in the default handler, handle always throws, but this one registers four entries instead of
 * three.
 */
public final class FallbackErrorHandler implements FailureHandler {
   public static final FallbackErrorHandler INSTANCE = new FallbackErrorHandler();

   @Override
   public final void handle(Object value, Object context) {
      throw Errors.errorFor(value);
   }

   static {
      // Registers entries 1 to 4 with the default mode when the class loads.
      Class<ErrorType> type = ErrorType.class;
      DefaultMode mode = DefaultMode.DEFAULT;
      Errors.register(Errors.describe(type, new AdapterEntry(1, mode)));
      type = ErrorType.class;
      mode = DefaultMode.DEFAULT;
      Errors.register(Errors.describe(type, new AdapterEntry(2, mode)));
      type = ErrorType.class;
      mode = DefaultMode.DEFAULT;
      Errors.register(Errors.describe(type, new AdapterEntry(3, mode)));
      type = ErrorType.class;
      mode = DefaultMode.DEFAULT;
      Errors.register(Errors.describe(type, new AdapterEntry(4, mode)));
   }
}
