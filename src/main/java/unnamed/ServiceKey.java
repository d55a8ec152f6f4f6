/*
 * A marker interface with no methods; implementers take on no required behaviour.
 */
package unnamed;

public interface ServiceKey {
}
