/*
 * A clock that returns the current time in milliseconds.
 */
package unnamed;

public interface TimeSource {
    long nowMillis();
}
