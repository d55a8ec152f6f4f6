/*
 * Holds a device's quirk objects and finds one by type.
 */
package unnamed;

import java.util.List;

/** A device's quirks, looked up by class. */
public final class QuirkSettings {
    public final List quirks;

    public QuirkSettings(List quirks) {
        this.quirks = quirks;
    }

    public Object get(Class type) {
        // Returns the first match in list order, including subclass instances, or null when none
        // matches.
        for (Object quirk : quirks) {
            if (type.isInstance(quirk)) {
                return quirk;
            }
        }
        return null;
    }

    public boolean contains(Class type) {
        return get(type) != null;
    }
}
