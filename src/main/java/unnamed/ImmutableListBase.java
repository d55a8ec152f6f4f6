/*
 * Subclasses expose the backing array and the start and end bounds of the slice that forms the
 * list.
 */
package unnamed;

import java.util.AbstractList;

/** Immutable list over a slice of an array. */
public abstract class ImmutableListBase extends AbstractList {
    public abstract int copyIntoArray(Object[] destination);

    public abstract Object[] internalArray();

    public abstract int internalArrayStart();

    public abstract int internalArrayEnd();
}
