package unnamed;

import java.util.AbstractList;

/** Entries backed by the values() array. */
public final class EntriesArray extends AbstractList implements Entries {
    private final Object[] values;

    public EntriesArray(Object[] values) {
        this.values = values;
    }

    @Override
    public Object get(int index) {
        return values[index];
    }

    @Override
    public int size() {
        return values.length;
    }
}
