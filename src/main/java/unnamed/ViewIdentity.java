/*
 * Enum with exactly one constant, which gives a single serializable instance.
 */
package unnamed;

/** Singleton marker. */
public enum ViewIdentity {
    INSTANCE
}
