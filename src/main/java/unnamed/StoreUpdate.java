/*
 * Plain mutable fields with no synchronization of their own.
 */
package unnamed;

/** A queued store update: its transform block, its caller's key and the state it expects to retry from. */
public final class StoreUpdate {
    public SuspendBlock block;
    public Object key;
    public Object expected;
}
