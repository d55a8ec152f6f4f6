/*
 * A singleton failure handler whose handle always throws the error that Errors builds from the
 * value, ignoring the target. When the class loads, INSTANCE is created first, then the static
 * block registers five ErrorType adapter entries, numbered 1 to 5, all with the default mode.
 */
package unnamed;

public final class TypeRegistrar implements FailureHandler {
  public static final TypeRegistrar INSTANCE = new TypeRegistrar();

  @Override
  public final void handle(Object value, Object target) {
    throw Errors.errorFor(value);
  }

  static {
    Errors.register(Errors.entryFor(ErrorType.class, new AdapterEntry(1, DefaultMode.DEFAULT)));
    Errors.register(Errors.entryFor(ErrorType.class, new AdapterEntry(2, DefaultMode.DEFAULT)));
    Errors.register(Errors.entryFor(ErrorType.class, new AdapterEntry(3, DefaultMode.DEFAULT)));
    Errors.register(Errors.entryFor(ErrorType.class, new AdapterEntry(4, DefaultMode.DEFAULT)));
    Errors.register(Errors.entryFor(ErrorType.class, new AdapterEntry(5, DefaultMode.DEFAULT)));
  }
}
