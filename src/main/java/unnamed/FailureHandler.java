/*
 * Single-method callback taking an untyped value and an untyped context object.
 */
package unnamed;

/** Rejects a value. */
public interface FailureHandler {
    void handle(Object value, Object context);
}
