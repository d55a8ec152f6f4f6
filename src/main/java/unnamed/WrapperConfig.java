package unnamed;

/** Parameters of a camera manager wrapper. */
public interface WrapperConfig {
}
