/*
 * Wraps the caller's map without copying it, so later changes to that map show through. Every
 * lookup goes through has.
 */
package unnamed;

import java.util.Map;

/** Option values keyed by CaptureOption. */
public class ConfigSource implements OptionConfig {
    public final Map values;

    public ConfigSource(Map values) {
        this.values = values;
    }

    public boolean has(CaptureOption option) {
        return values.containsKey(option);
    }

    public Object get(CaptureOption option) {
        if (!has(option)) throw new IllegalArgumentException("Option does not exist: " + option);
        return values.get(option);
    }

    public Object getOrDefault(CaptureOption option, Object defaultValue) {
        // A present key wins even when it is mapped to null: a stored null returns null, not
        // defaultValue.
        return has(option) ? values.get(option) : defaultValue;
    }
}
