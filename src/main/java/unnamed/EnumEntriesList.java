/*
 * A read-only list view over the given array, not a copy. AbstractList rejects set and add, and a
 * bad index throws from the array access.
 */
package unnamed;

import java.util.AbstractList;

public final class EnumEntriesList extends AbstractList implements EnumEntries {
    public final Enum[] entries;

    public EnumEntriesList(Enum[] entries) {
        this.entries = entries;
    }

    @Override
    public Object get(int index) {
        return entries[index];
    }

    @Override
    public int size() {
        return entries.length;
    }
}
