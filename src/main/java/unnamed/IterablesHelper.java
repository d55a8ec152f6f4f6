package unnamed;

import java.util.Collection;

/** collectionSizeHint: the size of a collection, else 10. */
public abstract class IterablesHelper {
    /**
     * Gives the exact size for a Collection and 10 for any other Iterable, whose length is not
     * known without iterating.
     */
    public static int collectionSizeHint(Iterable iterable) {
        return iterable instanceof Collection ? ((Collection) iterable).size() : 10;
    }
}
