/*
 * Fixed-size list over an array whose first size slots hold the elements. internalArray and its
 * start and end bounds expose that storage to ImmutableListBase.
 */
package unnamed;

import java.util.Objects;

public final class ImmutableObjectList extends ImmutableListBase {
    /**
     * EMPTY shares one zero-length array.
     */
    public static final ImmutableObjectList EMPTY = new ImmutableObjectList(new Object[0], 0);
    public final transient Object[] array;
    public final transient int size;

    public ImmutableObjectList(Object[] array, int size) {
        this.array = array;
        this.size = size;
    }

    @Override
    public final int copyIntoArray(Object[] destination) {
        // Copies size elements into destination from index 0 and returns that count, so
        // destination must hold at least size slots.
        System.arraycopy(this.array, 0, destination, 0, this.size);
        return this.size;
    }

    @Override
    public final Object get(int index) {
        // The index is checked against size, not the array length, so slots past size are never
        // read. A null slot throws NullPointerException.
        Indexes.checkIndex(index, this.size);
        Object element = this.array[index];
        Objects.requireNonNull(element);
        return element;
    }

    @Override
    public final int internalArrayEnd() {
        return this.size;
    }

    @Override
    public final int internalArrayStart() {
        return 0;
    }

    @Override
    public final Object[] internalArray() {
        return this.array;
    }

    @Override
    public final int size() {
        return this.size;
    }
}
