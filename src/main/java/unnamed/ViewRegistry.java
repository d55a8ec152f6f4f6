/*
 * Lookup keyed by a numeric identifier that returns an untyped object.
 */
package unnamed;

/** Objects by identifier. */
public interface ViewRegistry {
    Object lookup(long identifier);
}
