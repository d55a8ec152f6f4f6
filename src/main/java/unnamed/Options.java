/*
 * Holds one untyped info value, which is null by default or taken from a Builder.
 */
package unnamed;

/** Options of an API client or of a logged event. */
public class Options {
    public Object info;

    public Options() {
    }

    public Options(Builder builder) {
        info = builder.info;
    }
}
