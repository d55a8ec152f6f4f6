/*
 * invoke takes nine Object arguments and returns an Object; primitive arguments arrive boxed.
 */
package unnamed;

/** A function of nine arguments. */
public interface NineArgFunction {
    Object invoke(Object p1, Object p2, Object p3, Object p4, Object p5, Object p6, Object p7, Object p8,
            Object p9);
}
