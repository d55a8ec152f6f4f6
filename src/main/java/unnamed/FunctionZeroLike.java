/*
 * invoke takes no arguments and returns an Object.
 */
package unnamed;

/** A function of zero arguments. */
public interface FunctionZeroLike {
    Object invoke();
}
