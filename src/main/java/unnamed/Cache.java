/*
 * Holds one process-wide concurrent map, which rejects null keys and values.
 */
package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** A shared cache. */
public final class Cache {
    public static final Map entries = new ConcurrentHashMap();
}
