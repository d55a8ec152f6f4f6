/*
 * Small string helpers over Integer.parseInt, startsWith with substring, and String.indexOf.
 */
package unnamed;

/**
 * String helpers: int parsing, prefix removal and character search.
 */
public abstract class IntParser {
    /** Parses a decimal int, or returns null when the text is not one. */
    public static Integer parseIntOrNull(String text) {
        try {
            // Null, empty, "1.5" or out-of-range text such as "2147483648" all raise
            // NumberFormatException and give null; "+7" gives 7.
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static String removePrefix(String text, String prefix) {
        // An empty prefix always matches and returns the text unchanged.
        return text.startsWith(prefix) ? text.substring(prefix.length()) : text;
    }

    /** Index of ch in text from startIndex, or -1; the mask is the unused defaults bitmask. */
    public static int indexOf(String text, char ch, int startIndex, int mask) {
        // A negative startIndex searches from 0, and one at or past the end gives -1.
        return text.indexOf(ch, startIndex);
    }
}
