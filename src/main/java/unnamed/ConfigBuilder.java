/*
 * Copies a config's values into a new LinkedHashMap. insert therefore changes only the copy, never
 * the source, and new options keep their insertion order.
 */
package unnamed;

import java.util.LinkedHashMap;

/** Mutable copy of a config. */
public final class ConfigBuilder extends ConfigSource {
    private ConfigBuilder(ConfigSource config) {
        super(new LinkedHashMap(config.values));
    }

    public static ConfigBuilder from(ConfigSource config) {
        return new ConfigBuilder(config);
    }

    public void insert(CaptureOption option, Object value) {
        values.put(option, value);
    }
}
