/*
 * Declares a three-argument function type whose invoke takes and returns plain Objects.
 */
package unnamed;

public interface TripleArgFunction extends FunctionBase {
  Object invoke(Object p0, Object p1, Object p2);
}
