/*
 * A single options key whose equality and hash use no per-instance data; hashCode hashes a fixed
 * nine-element array, so every CacheKey has the same hash code.
 */
package unnamed;

import java.util.Arrays;

public final class CacheKey extends Options {

    public static final CacheKey INSTANCE = new CacheKey();

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof CacheKey)) {
            return false;
        }
        // No field of either object is read here: the result is five calls of Equality.areEqual on
        // null pairs, joined with &&.
        return Equality.areEqual(null, null) && Equality.areEqual(null, null) && Equality.areEqual(null, null) && Equality.areEqual(null, null) && Equality.areEqual(null, null);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{Boolean.FALSE, Boolean.FALSE, null, Boolean.FALSE, Boolean.FALSE, null, null, null, null});
    }
}
