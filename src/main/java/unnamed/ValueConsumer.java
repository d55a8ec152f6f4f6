/*
 * Single-method receiver for untyped values, usable as a lambda.
 */
package unnamed;

/** Accepts a value. */
public interface ValueConsumer {
    void accept(Object value);
}
