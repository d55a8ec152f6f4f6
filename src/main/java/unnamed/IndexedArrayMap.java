package unnamed;

/**
 * ArrayBackedMap subclass with no members of its own; it inherits all behavior unchanged.
 */
public class IndexedArrayMap extends ArrayBackedMap {
}
