/*
 * Wraps the array as a fixed-size list that writes through to the array; add and remove throw.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

public abstract class CollectionsHelper {
    public static List destructuringNamings(Object[] elements) {
        return Arrays.asList(elements);
    }
}
