package unnamed;

/**
 * checkIndex accepts 0 to size-1; with size 0, every index throws.
 */
public abstract class Indexes {
    public static void checkIndex(int index, int size) {
        if (index < 0 || index >= size) throw new IndexOutOfBoundsException("index: " + index + ", size: " + size);
    }
}
