/*
 * Keeps one default instance per message class in a map shared across threads; registering a class
 * again replaces its earlier default.
 */
package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Base of lite messages: answers dynamicMethod requests and keeps each type's default instance. */
public abstract class BaseMessage {
    public static final Map<Class, BaseMessage> DEFAULTS = new ConcurrentHashMap<>();

    public static void registerDefaultInstance(Class type, BaseMessage instance) {
        DEFAULTS.put(type, instance);
    }

    public abstract Object dynamicMethod(int method, BaseMessage arg);
}
