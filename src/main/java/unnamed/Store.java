/*
 * currentState returns whatever state the holder has at the moment of the call.
 */
package unnamed;

/** A data store's state holder. */
public interface Store {
    Object currentState();
}
