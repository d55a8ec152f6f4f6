/*
 * Single-method callable that takes ten untyped arguments and returns one untyped result.
 */
package unnamed;

/** A function of ten arguments (its arity in ClassNameResolver.FUNCTION_ARITIES). */
public interface TwoArgFunction {
    Object invoke(Object p1, Object p2, Object p3, Object p4, Object p5, Object p6, Object p7, Object p8,
            Object p9, Object p10);
}
