/*
 * Exposes one config through a single getter; each implementation decides where the config comes
 * from.
 */
package unnamed;

/** Holds a config. */
public interface ConfigHolder {
    OptionConfig getConfig();
}
