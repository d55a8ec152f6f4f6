/*
 * Gives subclasses the equality and hash contract of Map.Entry.
 */
package unnamed;

import java.util.Map;

/** Base of map entries; equal when key and value are equal, as Map.Entry requires. */
public abstract class BaseMapEntry implements Map.Entry {
    public BaseMapEntry(int unused) {
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Map.Entry && Equality.equal(getKey(), ((Map.Entry) o).getKey())
                && Equality.equal(getValue(), ((Map.Entry) o).getValue());
    }

    @Override
    public int hashCode() {
        Object k = getKey(), v = getValue();
        // Combines the key hash and value hash with XOR, counting null as 0, so equal entries hash
        // alike across Map.Entry types.
        return (k == null ? 0 : k.hashCode()) ^ (v == null ? 0 : v.hashCode());
    }
}
