/*
 * invoke takes four Object arguments and returns an Object; primitive arguments arrive boxed.
 */
package unnamed;

/** A function of four arguments. */
public interface FourArgFunction {
    Object invoke(Object p1, Object p2, Object p3, Object p4);
}
