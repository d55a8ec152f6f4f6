/*
 * Counts a char as whitespace if either JDK test accepts it, so a no-break space counts as well,
 * because isSpaceChar accepts it.
 */
package unnamed;

/**
 * Character classes.
 */
public abstract class CharClassifier {
    public static boolean isWhitespace(char ch) {
        return Character.isWhitespace(ch) || Character.isSpaceChar(ch);
    }
}
