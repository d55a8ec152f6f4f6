/*
 * Declares one lookup method: an option and a fallback go in, and an Object comes out.
 */
package unnamed;

/** Config that reads option values. */
public interface BaseConfig {
    Object retrieveOption(CaptureOption option, Object defaultValue);
}
