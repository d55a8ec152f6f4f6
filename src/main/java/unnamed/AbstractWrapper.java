/*
 * Abstract BaseStage subtype that adds no members of its own.
 */
package unnamed;

public abstract class AbstractWrapper extends BaseStage {}
