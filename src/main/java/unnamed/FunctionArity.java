/*
 * Checks an object against ClassNameResolver.FUNCTION_ARITIES and returns normally only when some
 * registered class matches both the object and the requested arity. Otherwise it throws
 * ClassCastException.
 */
package unnamed;

import java.util.Map;

/** Kotlin's cast check to a function type: f must be null or implement a function interface of that arity. */
public abstract class FunctionArity {
    public static void check(int arity, Object f) {
        if (f == null) {
            return;
        }
        for (Object o : ClassNameResolver.FUNCTION_ARITIES.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            // One entry must satisfy both tests at once; arity is boxed to Integer for equals, so
            // an object registered only under arity 2 fails a check for 3.
            if (((Class) entry.getKey()).isInstance(f) && entry.getValue().equals(arity)) {
                return;
            }
        }
        throw new ClassCastException(f.getClass().getName() + " cannot be cast to a function of arity " + arity);
    }
}
