package unnamed;

/** What a camera feature can do. */
public interface FeatureCapability {
}
