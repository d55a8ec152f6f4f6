/*
 * Reads a list's first element and joins any Iterable into one string.
 */
package unnamed;

import java.util.List;

/**
 * Collection helpers.
 */
public abstract class CollectionUtils {
    public static Object first(List list) {
        // An empty list throws NoSuchElementException, so a null result means that element 0
        // itself is null.
        if (list.isEmpty()) throw new java.util.NoSuchElementException("List is empty.");
        return list.get(0);
    }

    /** Joins the elements, each through transform (or String.valueOf), between prefix and postfix. */
    public static String join(Iterable elements, String separator, String prefix, String postfix,
            Function1Like transform, int defaultsMask) {
        StringBuilder out = new StringBuilder(prefix == null ? "" : prefix);
        boolean more = false;
        for (Object element : elements) {
            // The separator goes only before each element after the first. For example, 1, 2, 3
            // with ", ", "[" and "]" and no transform gives [1, 2, 3], and no elements gives [].
            if (more) out.append(separator);
            out.append(transform == null ? String.valueOf(element) : transform.invoke(element));
            more = true;
        }
        return out.append(postfix == null ? "" : postfix).toString();
    }
}
