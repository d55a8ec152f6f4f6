/*
 * Boxes a resolver's class through MethodType.wrap: int.class gives Integer.class, and reference
 * classes come back unchanged.
 */
package unnamed;

import java.lang.invoke.MethodType;

/** What class equality compares: the class, boxed if primitive. */
public abstract class ClassIdentity {
    public static Class of(ClassNameResolver resolver) {
        return MethodType.methodType(resolver.jClass).wrap().returnType();
    }
}
