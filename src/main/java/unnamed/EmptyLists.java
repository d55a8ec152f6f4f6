/*
 * One list of size 0 under two names, INSTANCE and EMPTY, which are the same object. get throws
 * for every index, and AbstractList supplies the rest.
 */
package unnamed;

import java.util.AbstractList;

/**
 * The shared empty list.
 */
public final class EmptyLists extends AbstractList<Object> implements java.util.RandomAccess {
    public static final EmptyLists INSTANCE = new EmptyLists();
    public static final EmptyLists EMPTY = INSTANCE;

    @Override
    public Object get(int index) {
        throw new IndexOutOfBoundsException("Empty list doesn't contain element at index " + index + ".");
    }

    @Override
    public int size() {
        return 0;
    }
}
