/*
 * Wraps a Java Class and derives a Kotlin-style simple name for it without Kotlin reflection, and
 * builds a static table from function interface classes to indices. getSimpleName picks one of
 * four cases (anonymous, local, array or other class) and consults JavaTypeNames for Kotlin names
 * of platform types. equals and hashCode both go through ClassIdentity, so two resolvers compare
 * equal exactly when their identities do.
 */
package unnamed;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Pair;

public final class ClassNameResolver implements ClassNameSource {
    /**
     * Keyed by function interface class, valued by the zero-based position assigned in the static
     * block.
     */
    public static final Map FUNCTION_ARITIES;
    public final Class jClass;

    static {
        int sizeHint;
        Map map;
        // The class array passes through CollectionsHelper.destructuringNamings, and the index
        // stored for each class is its position in the iterable that call returns.
        Iterable functionClasses = CollectionsHelper.destructuringNamings(new Class[]{FunctionZeroLike.class, Function1Like.class, SuspendBlock.class, TripleArgFunction.class, FourArgFunction.class, FiveArgFunction.class, SixArgFunction.class, SevenArgFunction.class, EightArgFunction.class, NineArgFunction.class, TwoArgFunction.class, TenArgFunction.class, ElevenArgFunction.class, TwelveArgFunction.class, ThirteenArgFunction.class, FourteenArgFunction.class, FifteenArgFunction.class, SixteenArgFunction.class, SeventeenArgFunction.class, EighteenArgFunction.class, NineteenArgFunction.class, TwentyArgFunction.class, TwentyOneArgFunction.class});
        // The size hint only sets the list's initial capacity.
        sizeHint = IterablesHelper.collectionSizeHint(functionClasses);
        ArrayList mutableList = new ArrayList(sizeHint);
        int index = 0;
        // Pair each class with its position in the list.
        for (Object element : functionClasses) {
            int next = index + 1;
            // index turns negative only after int overflow past Integer.MAX_VALUE, which throws
            // instead of storing wrong indices.
            if (index < 0) {
                throw new ArithmeticException("Index overflow has happened.");
            }
            mutableList.add(new Pair(element, index));
            index = next;
        }
        int size = mutableList.size();
        // The map type depends on the pair count: none gives EmptyMaps.EMPTY, one gives a
        // singletonMap, and more give a LinkedHashMap that keeps insertion order. For example,
        // classes a, b and c map to 0, 1 and 2.
        if (size != 0) {
            if (size != 1) {
                map = new LinkedHashMap(ImmutableMaps.mapCapacity(mutableList.size()));
                int count = mutableList.size();
                int position = 0;
                while (position < count) {
                    Object item = mutableList.get(position);
                    position++;
                    Pair pair = (Pair) item;
                    // A later put for the same class would overwrite the earlier index.
                    map.put(pair.getFirst(), pair.getSecond());
                }
            } else {
                Pair single = (Pair) mutableList.get(0);
                map = Collections.singletonMap(single.getFirst(), single.getSecond());
            }
        } else {
            map = EmptyMaps.EMPTY;
        }
        FUNCTION_ARITIES = map;
    }

    public ClassNameResolver(Class<?> type) {
        this.jClass = type;
    }

    public final String getSimpleName() {
        Class type = this.jClass;
        String name = null;
        // Anonymous classes have no name here and return null.
        if (type.isAnonymousClass()) {
            return null;
        }
        // For local classes, the enclosing method's name plus '$' (or else the enclosing
        // constructor's) is passed to IntParser.removePrefix together with the simple name.
        if (type.isLocalClass()) {
            String simpleName = type.getSimpleName();
            Method enclosingMethod = type.getEnclosingMethod();
            if (enclosingMethod != null) {
                return IntParser.removePrefix(simpleName, enclosingMethod.getName() + "$");
            }
            Constructor enclosingConstructor = type.getEnclosingConstructor();
            if (enclosingConstructor != null) {
                return IntParser.removePrefix(simpleName, enclosingConstructor.getName() + "$");
            }
            // With no enclosing method or constructor, the text after the '$' located by
            // IntParser.indexOf is returned, or the whole name when indexOf gives -1.
            int i = IntParser.indexOf(simpleName, '$', 0, 6);
            if (i == -1) {
                return simpleName;
            }
            return simpleName.substring(i + 1, simpleName.length());
        } else if (!type.isArray()) {
            String kotlinName = JavaTypeNames.kotlinName(type.getName());
            if (kotlinName == null) {
                return type.getSimpleName();
            }
            return kotlinName;
        } else {
            // An array of primitives whose Kotlin name is N is named N followed by "Array". Every
            // other array, including object arrays, is just "Array".
            Class<?> componentType = type.getComponentType();
            if (componentType.isPrimitive()) {
                String primitiveName = JavaTypeNames.kotlinName(componentType.getName());
                if (primitiveName != null) {
                    name = primitiveName.concat("Array");
                }
            }
            if (name == null) {
                return "Array";
            }
            return name;
        }
    }

    @Override
    public final boolean equals(Object obj) {
        // Only another ClassNameResolver can be equal, and the comparison is on ClassIdentity,
        // matching hashCode.
        return (obj instanceof ClassNameResolver) && ClassIdentity.of(this).equals(ClassIdentity.of((ClassNameResolver) obj));
    }

    @Override
    public final int hashCode() {
        return ClassIdentity.of(this).hashCode();
    }

    @Override
    public final String toString() {
        return this.jClass.toString() + " (Kotlin reflection is not available)";
    }
}
