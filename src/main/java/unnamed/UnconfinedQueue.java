/*
 * An ArrayDeque under its own type name that adds no members.
 */
package unnamed;

import java.util.ArrayDeque;

public final class UnconfinedQueue extends ArrayDeque {
}
