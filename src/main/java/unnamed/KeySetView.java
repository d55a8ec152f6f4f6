package unnamed;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

/**
 * Set view of the keys of a SimpleMapStorage. Removals and clear write through to the map, while
 * adding is unsupported because a key needs a value.
 */
public final class KeySetView implements Set {
    public final SimpleMapStorage map;

    public KeySetView(SimpleMapStorage storage) {
        this.map = storage;
    }

    @Override
    public final boolean add(Object obj) {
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
    public final boolean contains(Object obj) {
        return this.map.containsKey(obj);
    }

    @Override
    public final boolean containsAll(Collection collection) {
        return this.map.containsAllKeys(collection);
    }

    @Override
    public final boolean equals(Object obj) {
        SimpleMapStorage storage = this.map;
        if (this == obj) {
            return true;
        }
        if (obj instanceof Set) {
            Set set = (Set) obj;
            try {
                // A set whose lookups throw NullPointerException or ClassCastException compares
                // unequal instead of propagating the exception.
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
        // Sum of key hashes with null counted as 0, as the Set contract requires, so this matches
        // any equal Set.
        for (int i = arrayMap.size - 1; i >= 0; i--) {
            Object e = arrayMap.keyAt(i);
            hash += e == null ? 0 : e.hashCode();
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
    public final boolean remove(Object obj) {
        ArrayMapBase arrayMap = this.map;
        // A negative index means the key is absent.
        int c = arrayMap.indexOfKey(obj);
        if (c < 0) {
            return false;
        }
        arrayMap.removeAt(c);
        return true;
    }

    @Override
    public final boolean removeAll(Collection collection) {
        return this.map.removeAllKeys(collection);
    }

    @Override
    public final boolean retainAll(Collection collection) {
        ArrayMapBase arrayMap = this.map;
        int i = arrayMap.size;
        // Walks backward so that removeAt only shifts entries already visited.
        for (int index = i - 1; index >= 0; index = index - 1) {
            if (!collection.contains(arrayMap.keyAt(index))) {
                arrayMap.removeAt(index);
            }
        }
        // True only when at least one key was removed.
        return i != arrayMap.size;
    }

    @Override
    public final int size() {
        return this.map.size;
    }

    @Override
    public final Object[] toArray(Object[] objArr) {
        ArrayMapBase arrayMap = this.map;
        int i = arrayMap.size;
        if (objArr.length < i) {
            // When the array is too small, a new one of the same component type is allocated with
            // exactly the size needed.
            objArr = (Object[]) Array.newInstance(objArr.getClass().getComponentType(), i);
        }
        for (int index = 0; index < i; index++) {
            objArr[index] = arrayMap.keyAt(index);
        }
        // A larger array gets null just after the last key so callers can find the end.
        if (objArr.length > i) {
            objArr[i] = null;
        }
        return objArr;
    }

    @Override
    public final Object[] toArray() {
        ArrayMapBase arrayMap = this.map;
        int i = arrayMap.size;
        Object[] objArr = new Object[i];
        for (int index = 0; index < i; index++) {
            objArr[index] = arrayMap.keyAt(index);
        }
        return objArr;
    }
}
