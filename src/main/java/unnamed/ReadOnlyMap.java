/*
 * Value wrapper around a Map whose equals, hashCode and toString all come from the wrapped map, so
 * two wrappers match when their maps do.
 */
package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class ReadOnlyMap {
    public static final ReadOnlyMap EMPTY;
    public final Map map;

    static {
        HashMap hashMap = new HashMap();
        // EMPTY wraps an unmodifiable view of an empty HashMap. The constructor stores whatever
        // map it is given without copying it.
        EMPTY = new ReadOnlyMap(Collections.unmodifiableMap(hashMap));
    }

    public ReadOnlyMap(Map map) {
        this.map = map;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof ReadOnlyMap)) {
            return false;
        }
        return this.map.equals(((ReadOnlyMap) obj).map);
    }

    @Override
    public final int hashCode() {
        return this.map.hashCode();
    }

    @Override
    public final String toString() {
        return this.map.toString();
    }
}
