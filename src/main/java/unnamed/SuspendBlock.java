/*
 * An untyped two-argument invoke that returns one untyped result.
 */
package unnamed;

/** A function of two arguments (a suspend function of one, plus its continuation). */
public interface SuspendBlock {
    Object invoke(Object p1, Object p2);
}
