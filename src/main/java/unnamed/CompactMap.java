/*
 * An insertion-ordered map meant for few entries. put appends to the parallel key and value
 * arrays, every lookup scans them through indexOf, and entrySet walks indexes 0 up to size. An
 * entry keeps its index once added, since nothing here shifts or removes array slots.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/** Map kept in two parallel arrays, searched linearly; entries are CompactHashEntry views. */
public class CompactMap extends AbstractMap {
    public static final Object ABSENT = new Object();
    private Object[] keys;
    private Object[] values;
    private int size;

    public CompactMap(int expectedSize) {
        // Gives at least one slot, so the doubling in put never starts from zero; for example, 0
        // gives capacity 1, then 2, 4, 8.
        keys = new Object[Math.max(expectedSize, 1)];
        values = new Object[keys.length];
    }

    /**
     * Returns the live backing array, not a copy; the slots from size() on hold no entry.
     */
    public Object[] keyArray() {
        return keys;
    }

    public Object[] valueArray() {
        return values;
    }

    /** No delegate: every entry lives in the arrays. */
    public Map delegateMap() {
        return null;
    }

    /**
     * A linear scan with null-safe equality, so a null key is found like any other key; returns -1
     * when the key is absent.
     */
    public int indexOf(Object key) {
        for (int i = 0; i < size; i++) {
            if (Equality.equal(key, keys[i])) return i;
        }
        return -1;
    }

    @Override
    public int size() {
        return size;
    }

    @Override
    public boolean containsKey(Object key) {
        return indexOf(key) != -1;
    }

    @Override
    public Object get(Object key) {
        int index = indexOf(key);
        // Returns null both for a missing key and for a key mapped to null; containsKey tells the
        // two apart.
        return index == -1 ? null : values[index];
    }

    @Override
    public Object put(Object key, Object value) {
        int index = indexOf(key);
        if (index != -1) {
            Object previous = values[index];
            values[index] = value;
            return previous;
        }
        if (size == keys.length) {
            keys = Arrays.copyOf(keys, size * 2);
            values = Arrays.copyOf(values, size * 2);
        }
        keys[size] = key;
        values[size++] = value;
        return null;
    }

    @Override
    public Set entrySet() {
        return new AbstractSet() {
            @Override
            public Iterator iterator() {
                return new Iterator() {
                    int next;

                    @Override
                    public boolean hasNext() {
                        return next < size;
                    }

                    @Override
                    public Object next() {
                        return new CompactHashEntry(CompactMap.this, next++);
                    }
                };
            }

            @Override
            public int size() {
                return size;
            }
        };
    }
}
