/*
 * invoke takes one Object argument and returns an Object; a primitive argument arrives boxed.
 */
package unnamed;

/**
 * A function of one argument.
 */
public interface Function1Like {
    Object invoke(Object p1);
}
