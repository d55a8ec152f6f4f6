/*
 * Adds bulk key operations over the array map base. containsAllKeys is true for an empty
 * collection. removeAllKeys returns true when at least one key was removed, and a repeated key
 * simply finds nothing the second time.
 */
package unnamed;

import java.util.Collection;

public class SimpleMapStorage extends ArrayMapBase {
    public boolean containsAllKeys(Collection keys) {
        for (Object key : keys) {
            if (!containsKey(key)) return false;
        }
        return true;
    }

    public boolean removeAllKeys(Collection keys) {
        int oldSize = size;
        for (Object key : keys) {
            int i = indexOfKey(key);
            if (i >= 0) removeAt(i);
        }
        return oldSize != size;
    }
}
