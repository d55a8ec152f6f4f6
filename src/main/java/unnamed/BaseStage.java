/*
 * Declares an abstract Stage subclass that adds no members of its own.
 */
package unnamed;

public abstract class BaseStage extends Stage {
}
