package unnamed;

import java.util.Collections;
import java.util.List;

/**
 * List builders.
 */
public abstract class Lists {
    /**
     * The returned list is immutable, holds exactly one element, and may hold null.
     */
    public static List<Object> listOf(Object element) {
        return Collections.singletonList(element);
    }
}
