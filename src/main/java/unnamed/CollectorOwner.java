/*
 * A marker interface with no members; it adds no behavior to the types that implement it.
 */
package unnamed;

public interface CollectorOwner {
}
