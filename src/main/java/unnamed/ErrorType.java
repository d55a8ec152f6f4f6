package unnamed;

/** Type the error adapter entries are registered for. */
public interface ErrorType {
}
