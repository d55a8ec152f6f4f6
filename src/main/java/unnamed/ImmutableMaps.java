/*
 * Copies maps and sizes HashMap capacities.
 */
package unnamed;

import java.util.Map;

/** Map copies. */
public abstract class ImmutableMaps {
    public static CompactMap copyOf(Map map) {
        CompactMap copy = new CompactMap(map.size());
        copy.putAll(map);
        return copy;
    }

    /** A HashMap capacity that holds expectedSize entries without resizing. */
    public static int mapCapacity(int expectedSize) {
        // Negative sizes are returned unchanged.
        if (expectedSize < 0) {
            return expectedSize;
        }
        if (expectedSize < 3) {
            // Small sizes get one extra slot: 0 gives 1 and 2 gives 3.
            return expectedSize + 1;
        }
        // Divides by the 0.75 load factor, so 12 gives 17; from 2^30 upward it gives
        // Integer.MAX_VALUE.
        return expectedSize < 1 << 30 ? (int) (expectedSize / 0.75f + 1.0f) : Integer.MAX_VALUE;
    }
}
