/*
 * An immutable pair of a kind number and the ConfigBuilder it belongs to, both set once.
 */
package unnamed;

/** A changed config with its kind. */
public final class ConfigResult {
    public final int kind;
    public final ConfigBuilder config;

    public ConfigResult(int kind, ConfigBuilder config) {
        this.kind = kind;
        this.config = config;
    }
}
