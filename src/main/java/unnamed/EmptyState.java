/*
 * One shared instance; the class has no fields, so every EmptyState is alike.
 */
package unnamed;

/** The saved state of a view with nothing to save. */
public final class EmptyState {
    public static final EmptyState EMPTY = new EmptyState();
}
