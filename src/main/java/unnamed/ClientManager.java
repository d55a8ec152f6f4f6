/*
 * Holds one concurrent map shared across threads; as a ConcurrentHashMap it rejects null keys and
 * null values.
 */
package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Keeps the callbacks of each API client by its ApiKey. */
public class ClientManager {
    public final Map map = new ConcurrentHashMap();
}
