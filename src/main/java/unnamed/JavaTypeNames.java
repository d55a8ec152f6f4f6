/*
 * Maps Java type names to Kotlin ones through a string switch.
 */
package unnamed;

/** Kotlin names of Java primitive, wrapper, Object and String classes; null for any other name. */
public abstract class JavaTypeNames {
    public static String kotlinName(String javaName) {
        // A null name throws NullPointerException, as any switch on a String does.
        switch (javaName) {
            case "boolean": case "char": case "byte": case "short": case "int": case "float": case "long": case "double":
                // Only these eight lowercase names reach here; int becomes Int by capitalizing the
                // first letter.
                return Character.toUpperCase(javaName.charAt(0)) + javaName.substring(1);
            case "java.lang.Boolean": case "java.lang.Byte": case "java.lang.Short": case "java.lang.Float":
            case "java.lang.Long": case "java.lang.Double": case "java.lang.String":
                // 10 is the length of "java.lang.", so java.lang.Long becomes Long.
                return javaName.substring(10);
            case "java.lang.Integer":
                // Kotlin's names here differ from the Java simple names, so they are spelled out.
                return "Int";
            case "java.lang.Character":
                return "Char";
            case "java.lang.Object":
                return "Any";
            default:
                return null;
        }
    }
}
