/*
 * setOf keeps the argument order, drops later duplicates, and returns a set that can still be
 * changed.
 */
package unnamed;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/** Set builders. */
public abstract class SetUtils {
    public static Set setOf(Object... elements) {
        return new LinkedHashSet(Arrays.asList(elements));
    }
}
