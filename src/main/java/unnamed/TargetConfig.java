package unnamed;

/** Metadata of a target. */
public interface TargetConfig {
}
