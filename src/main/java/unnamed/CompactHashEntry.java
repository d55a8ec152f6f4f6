/*
 * Map entry for one key of a CompactMap, which either forwards to a delegate Map or keeps keys and
 * values in parallel arrays. The key is fixed when the entry is created. The slot index is cached
 * and rechecked before each array read or write, because the map may have moved or removed that
 * key since. When a delegate exists, reads and writes go straight to it and the cached index is
 * unused.
 */
package unnamed;

import java.util.Map;

public final class CompactHashEntry extends BaseMapEntry {
    public final CompactMap map;
    public final Object key;
    /**
     * Cached slot of the key; -1 means the last lookup did not find it.
     */
    public int lastIndex;

    public CompactHashEntry(CompactMap compactMap, int index) {
        super(0);
        this.map = compactMap;
        this.key = compactMap.keyArray()[index];
        this.lastIndex = index;
    }

    // Re-resolves the entry's slot when the map has changed since it was read.
    public final void updateIndex() {
        int index = this.lastIndex;
        Object key = this.key;
        CompactMap map = this.map;
        // Keeps the cached slot only if it is in range and still holds an equal key; otherwise the
        // key is looked up again.
        if (index != -1 && index < map.size() && Equality.equal(key, map.keyArray()[this.lastIndex])) {
            return;
        }
        this.lastIndex = map.indexOf(key);
    }

    @Override
    public final Object getKey() {
        return this.key;
    }

    @Override
    public final Object getValue() {
        CompactMap map = this.map;
        Map delegate = map.delegateMap();
        if (delegate != null) {
            return delegate.get(this.key);
        }
        updateIndex();
        int index = this.lastIndex;
        // A key removed since the entry was made reads as null.
        if (index == -1) {
            return null;
        }
        return map.valueArray()[index];
    }

    @Override
    public final Object setValue(Object value) {
        CompactMap map = this.map;
        Map delegate = map.delegateMap();
        Object key = this.key;
        if (delegate != null) {
            return delegate.put(key, value);
        }
        updateIndex();
        int index = this.lastIndex;
        // A removed key is put back as a new mapping, and null is returned as the previous value.
        if (index == -1) {
            map.put(key, value);
            return null;
        }
        Object previous = map.valueArray()[index];
        map.valueArray()[index] = value;
        return previous;
    }
}
