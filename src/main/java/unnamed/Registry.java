/*
 * Holds one static concurrent map that is shared across the whole process.
 */
package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** A shared registry. */
public final class Registry {
    public static final Map items = new ConcurrentHashMap();
}
