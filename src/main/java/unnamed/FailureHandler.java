package unnamed;

/** Rejects a value; implementations override handle or reject, each forwarding to the other. */
public interface FailureHandler {
    default void handle(Object value, Object context) {
        reject(value, context);
    }

    default void reject(Object value, Object context) {
        handle(value, context);
    }
}
