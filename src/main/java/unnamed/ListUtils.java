/*
 * Grows a single value into a list only when a second one arrives.
 */
package unnamed;

import java.util.ArrayList;

public abstract class ListUtils {
    /**
     * null returns element itself, a non-list becomes a new list [existing, element], and an
     * ArrayList is appended to in place. For example, null then "a" then "b" gives "a", then
     * ["a","b"].
     */
    public static final Object appendToList(Object existing, Object element) {
        if (existing == null) {
            return element;
        }
        if (!(existing instanceof ArrayList)) {
            ArrayList array = new ArrayList(4);
            array.add(existing);
            array.add(element);
            return array;
        }
        ((ArrayList) existing).add(element);
        return existing;
    }
}
