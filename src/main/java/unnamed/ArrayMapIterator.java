/*
 * Walks one slot of an ArrayMapBase by index, and remove is allowed once per next.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** Iterates the keys (slot 0) or values (slot 1) of a map; remove writes through. */
public final class ArrayMapIterator implements Iterator {
    public final ArrayMapBase map;
    public final int slot;
    public int index;
    public boolean canRemove;

    public ArrayMapIterator(ArrayMapBase map, int slot) {
        this.map = map;
        this.slot = slot;
    }

    @Override
    public boolean hasNext() {
        return index < map.size;
    }

    @Override
    public Object next() {
        if (!hasNext()) throw new NoSuchElementException();
        canRemove = true;
        return map.array[2 * index++ + slot];
    }

    @Override
    public void remove() {
        if (!canRemove) throw new IllegalStateException();
        canRemove = false;
        // Stepping index back before removing makes the next call return the entry that shifted
        // into the removed place, so no entry is skipped.
        map.removeAt(--index);
    }
}
