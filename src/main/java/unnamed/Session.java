/*
 * Anything with a single end operation that finishes the session.
 */
package unnamed;

/** A session that can be ended. */
public interface Session {
    void end();
}
