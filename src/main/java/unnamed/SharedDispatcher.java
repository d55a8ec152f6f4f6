/*
 * An interface that declares no members and so only tags the types that implement it.
 */
package unnamed;

public interface SharedDispatcher {
}
