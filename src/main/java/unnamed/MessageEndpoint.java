package unnamed;

/** Binary messenger. */
public interface MessageEndpoint {
}
