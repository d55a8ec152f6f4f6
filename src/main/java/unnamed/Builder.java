/*
 * Holds one untyped info value and has no build logic.
 */
package unnamed;

/** Builds Options. */
public class Builder {
    public Object info;
}
