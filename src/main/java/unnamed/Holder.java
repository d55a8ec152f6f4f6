/*
 * Immutable pair of a SessionRegistry and an int kind, both fixed in the constructor.
 */
package unnamed;

/** A logged event: its registry and its kind. */
public final class Holder {
    public final SessionRegistry registry;
    public final int kind;

    public Holder(SessionRegistry registry, int kind) {
        this.registry = registry;
        this.kind = kind;
    }
}
