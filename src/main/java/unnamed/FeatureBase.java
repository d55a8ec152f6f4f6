/*
 * Subclasses supply their FeatureCapability by implementing the one abstract factory method
 * createCapability.
 */
package unnamed;

/** A camera feature. */
public abstract class FeatureBase {
    public abstract FeatureCapability createCapability();
}
