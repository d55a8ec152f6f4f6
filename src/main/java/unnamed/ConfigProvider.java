package unnamed;

/** Marker for objects handing out configuration. */
public interface ConfigProvider {
}
