/*
 * Builds exceptions whose message is String.valueOf of the value, so null gives "null", and keeps
 * registered entries in one shared list.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

/** Builds errors for rejected values and failed null checks, and keeps the entries registered for types. */
public abstract class Errors {
    public static final List<Object> REGISTRY = new ArrayList<>();

    public static RuntimeException errorFor(Object value) {
        return new IllegalStateException(String.valueOf(value));
    }

    public static RuntimeException unsupported(Object value) {
        return new UnsupportedOperationException(String.valueOf(value));
    }

    public static Object entryFor(Class type, Object entry) {
        // Returns an immutable pair: setValue on the returned entry throws
        // UnsupportedOperationException.
        return new AbstractMap.SimpleImmutableEntry(type, entry);
    }

    /**
     * Holds the Errors class lock while adding, so two registrations never interleave.
     */
    public static synchronized void register(Object entry) {
        REGISTRY.add(entry);
    }

    public static String concat(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) sb.append(part);
        return sb.toString();
    }

    public static void nullFailed(String message) {
        // Always throws; this method never returns normally.
        throw new NullPointerException(message);
    }
}
