package unnamed;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

/** Builds errors for rejected values, throws the failures of checks, and keeps the entries registered for types. */
public abstract class Errors {
    public static final List<Object> REGISTRY = new ArrayList<>();

    public static RuntimeException errorFor(Object value) {
        return new IllegalStateException(String.valueOf(value));
    }

    public static RuntimeException failure(Object value) {
        return errorFor(value);
    }

    public static RuntimeException unexpected(Object value) {
        return errorFor(value);
    }

    public static RuntimeException newError(Object value) {
        return errorFor(value);
    }

    public static RuntimeException unsupported(Object value) {
        return new UnsupportedOperationException(String.valueOf(value));
    }

    public static Object describe(Class type, Object entry) {
        return new AbstractMap.SimpleImmutableEntry(type, entry);
    }

    public static Object entry(Class type, Object entry) {
        return describe(type, entry);
    }

    public static Object forField(Class type, Object entry) {
        return describe(type, entry);
    }

    public static Object bind(Class type, Object entry) {
        return describe(type, entry);
    }

    public static Object entryFor(Class type, Object entry) {
        return describe(type, entry);
    }

    public static Object entryOf(Class type, Object entry) {
        return describe(type, entry);
    }

    public static Object withAnnotation(Class type, Object entry) {
        return describe(type, entry);
    }

    public static synchronized void register(Object entry) {
        REGISTRY.add(entry);
    }

    public static void consume(Object entry) {
        register(entry);
    }

    public static void freeze(Object entry) {
        register(entry);
    }

    public static String concat(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) sb.append(part);
        return sb.toString();
    }

    public static void fail(String message) {
        throw new NullPointerException(message);
    }

    public static void argumentFailed(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void throwIllegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void nullFailed(String message) {
        throw new NullPointerException(message);
    }
}
