/*
 * Interleaves keys and values in one array, and every lookup is a linear scan.
 */
package unnamed;

import java.util.Objects;

/** Array-backed map storage: entry i has its key at array[2i] and its value at array[2i+1]. */
public class ArrayMapBase {
    public Object[] array = new Object[0];
    public int size;

    public Object keyAt(int index) {
        return array[2 * index];
    }

    public Object valueAt(int index) {
        return array[2 * index + 1];
    }

    public int indexOfKey(Object key) {
        return find(key, 0);
    }

    public int indexOf(Object value) {
        return find(value, 1);
    }

    /**
     * Compares with Objects.equals over the first size entries only, so null keys and values
     * match; -1 means not found.
     */
    private int find(Object o, int slot) {
        for (int i = 0; i < size; i++) {
            if (Objects.equals(o, array[2 * i + slot])) return i;
        }
        return -1;
    }

    public boolean containsKey(Object key) {
        return indexOfKey(key) >= 0;
    }

    public boolean isEmpty() {
        return size == 0;
    }

    public void clear() {
        array = new Object[0];
        size = 0;
    }

    public void removeAt(int index) {
        // Shifts later pairs down one place and clears the freed last pair. With size 3,
        // removeAt(0) copies four slots from array[2] to array[0], then clears array[4] and
        // array[5].
        System.arraycopy(array, 2 * index + 2, array, 2 * index, 2 * (size - index - 1));
        size--;
        array[2 * size] = null;
        array[2 * size + 1] = null;
    }
}
