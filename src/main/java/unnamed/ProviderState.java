/*
 * UNSET is one shared lambda that always returns null.
 */
package unnamed;

/** States of a ProviderHolder. */
public final class ProviderState {
    public static final ValueProvider UNSET = () -> null;
}
