/*
 * An event origin, identified by the string tag it returns.
 */
package unnamed;

/** Where logged events come from. */
public interface Source {
    String tag();
}
