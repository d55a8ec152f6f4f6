/*
 * An abstract base with no members; all behaviour comes from subclasses.
 */
package unnamed;

public abstract class Stage {
}
