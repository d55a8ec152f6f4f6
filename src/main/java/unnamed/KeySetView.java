/*
 * Exposes the keys of a SimpleMapStorage as a live Set. Reads, removals and clear act directly on
 * the backing map, so a change made through either one shows in both, while add and addAll always
 * throw. Iteration uses ArrayMapIterator starting at index 0. The positional methods rely on the
 * map's size field, keyAt and removeAt.
 */
package unnamed;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

public final class KeySetView implements Set {
    public final SimpleMapStorage map;

    public KeySetView(SimpleMapStorage storage) {
        this.map = storage;
    }

    @Override
    public final boolean add(Object key) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean addAll(Collection collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void clear() {
        this.map.clear();
    }

    @Override
    public final boolean contains(Object key) {
        return this.map.containsKey(key);
    }

    @Override
    public final boolean containsAll(Collection collection) {
        return this.map.containsAllKeys(collection);
    }

    @Override
    public final boolean equals(Object other) {
        SimpleMapStorage storage = this.map;
        if (this == other) {
            return true;
        }
        if (other instanceof Set) {
            Set set = (Set) other;
            try {
                // Sets are equal when the sizes match and every element of the other set is a key
                // here; if that check throws NullPointerException or ClassCastException, the
                // result is false.
                return storage.size == set.size() && storage.containsAllKeys(set);
            } catch (NullPointerException e) {
            } catch (ClassCastException e2) {
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        ArrayMapBase arrayMap = this.map;
        int hash = 0;
        // Sums the key hashes, with a null key counting as 0, so the result does not depend on key
        // order.
        for (int i = arrayMap.size - 1; i >= 0; i--) {
            Object key = arrayMap.keyAt(i);
            hash += key == null ? 0 : key.hashCode();
        }
        return hash;
    }

    @Override
    public final boolean isEmpty() {
        return this.map.isEmpty();
    }

    @Override
    public final Iterator iterator() {
        return new ArrayMapIterator(this.map, 0);
    }

    @Override
    public final boolean remove(Object key) {
        ArrayMapBase arrayMap = this.map;
        int index = arrayMap.indexOfKey(key);
        if (index < 0) {
            return false;
        }
        arrayMap.removeAt(index);
        return true;
    }

    @Override
    public final boolean removeAll(Collection collection) {
        return this.map.removeAllKeys(collection);
    }

    @Override
    public final boolean retainAll(Collection collection) {
        ArrayMapBase arrayMap = this.map;
        int size = arrayMap.size;
        // Walks backwards so that removeAt shifting later entries down cannot skip an index; the
        // result is true only if the size changed.
        for (int index = size - 1; index >= 0; index--) {
            if (!collection.contains(arrayMap.keyAt(index))) {
                arrayMap.removeAt(index);
            }
        }
        return size != arrayMap.size;
    }

    @Override
    public final int size() {
        return this.map.size;
    }

    @Override
    public final Object[] toArray(Object[] array) {
        ArrayMapBase arrayMap = this.map;
        int size = arrayMap.size;
        // Example: with size 3, a length-1 array is replaced by a new length-3 array of the same
        // component type, while a length-5 array is filled in place and slot 3 is set to null.
        if (array.length < size) {
            array = (Object[]) Array.newInstance(array.getClass().getComponentType(), size);
        }
        for (int index = 0; index < size; index++) {
            array[index] = arrayMap.keyAt(index);
        }
        if (array.length > size) {
            array[size] = null;
        }
        return array;
    }

    @Override
    public final Object[] toArray() {
        ArrayMapBase arrayMap = this.map;
        int size = arrayMap.size;
        Object[] array = new Object[size];
        for (int index = 0; index < size; index++) {
            array[index] = arrayMap.keyAt(index);
        }
        return array;
    }
}
