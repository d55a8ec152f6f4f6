/*
 * invoke takes five Object arguments and returns an Object; primitive arguments arrive boxed.
 */
package unnamed;

/** A function of five arguments. */
public interface FiveArgFunction {
    Object invoke(Object p1, Object p2, Object p3, Object p4, Object p5);
}
