/*
 * Presents the values of an IndexedArrayMap as a live Collection view that is backed by the map
 * itself. Reads and removals go straight to the map, and add and addAll always throw
 * UnsupportedOperationException. The bulk operations and toArray walk the entries by position,
 * from index 0 up to size - 1, through valueAt. Removing an element through this view removes its
 * entry from the map.
 */
package unnamed;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;

public final class ArrayMapCollection implements Collection {

    /**
     * The backing map; every operation reads or changes it directly and nothing is cached here.
     */
    public final IndexedArrayMap mMap;

    public ArrayMapCollection(IndexedArrayMap map) {
        mMap = map;
    }

    @Override
    public Iterator iterator() {
        return new ArrayMapIterator(mMap, 1);
    }

    @Override
    public int size() {
        return mMap.size;
    }

    @Override
    public boolean isEmpty() {
        return mMap.isEmpty();
    }

    @Override
    public boolean contains(Object o) {
        // indexOf gives a negative value when nothing matches, so any index of 0 or more counts as
        // present.
        return mMap.indexOf(o) >= 0;
    }

    @Override
    public boolean add(Object e) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean remove(Object o) {
        ArrayBackedMap map = mMap;
        int i = map.indexOf(o);
        // When the element is absent, the map is left unchanged and the method reports false.
        if (i < 0) return false;
        map.removeAt(i);
        return true;
    }

    @Override
    public boolean containsAll(Collection collection) {
        // Stops at the first element that is not present; an empty argument collection gives true.
        for (Object element : collection) {
            if (!contains(element)) return false;
        }
        return true;
    }

    @Override
    public boolean addAll(Collection collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean removeAll(Collection collection) {
        ArrayBackedMap map = mMap;
        boolean changed = false;
        int i = 0;
        int m = map.size;
        while (i < m) {
            if (collection.contains(map.valueAt(i))) {
                map.removeAt(i);
                // removeAt shifts later entries down one slot, so i steps back and the bound m
                // shrinks to re-check the same position. For example, with size 3 and a removal at
                // index 1, i returns to 0 and then 1, m becomes 2, and the old third value is
                // tested next.
                i--;
                m--;
                changed = true;
            }
            i++;
        }
        return changed;
    }

    @Override
    public boolean retainAll(Collection collection) {
        ArrayBackedMap map = mMap;
        boolean changed = false;
        int i = 0;
        int m = map.size;
        while (i < m) {
            // The same compacting walk as removeAll with the test inverted, so only values that
            // the argument collection contains survive.
            if (!collection.contains(map.valueAt(i))) {
                map.removeAt(i);
                i--;
                m--;
                changed = true;
            }
            i++;
        }
        return changed;
    }

    @Override
    public void clear() {
        mMap.clear();
    }

    @Override
    public Object[] toArray() {
        ArrayBackedMap parent = mMap;
        int n = parent.size;
        Object[] out = new Object[n];
        for (int i = 0; i < n; i++) {
            out[i] = parent.valueAt(i);
        }
        return out;
    }

    @Override
    public Object[] toArray(Object[] array) {
        ArrayBackedMap parent = mMap;
        int n = parent.size;
        int capacity = array.length;
        // A new array of the same runtime component type is made only when the given one is too
        // short; otherwise the values are written into the caller's array.
        if (capacity < n) {
            Class target = array.getClass().getComponentType();
            array = (Object[]) Array.newInstance(target, n);
        }
        for (int i = 0; i < n; i++) {
            array[i] = parent.valueAt(i);
        }
        // When the caller's array has spare room, the slot just after the last value is set to
        // null. For example, an array of length 5 holding 3 values gets null at index 3, and
        // indices 4 and up are not touched.
        if (array.length > n) {
            array[n] = null;
        }
        return array;
    }
}
