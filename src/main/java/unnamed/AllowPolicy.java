/*
 * Three allow policies, each carrying an int raw value equal to its declaration position, 0
 * through 2, which getRaw returns.
 */
package unnamed;

public enum AllowPolicy {
    ALWAYS_ALLOW(0),
    COMPATIBILITY_MODE(1),
    NEVER_ALLOW(2);

    private static final EnumEntries $ENTRIES = new EnumEntriesList(values());
    public static final AllowPolicyCompanion Companion = new AllowPolicyCompanion();
    private final int raw;

    AllowPolicy(int raw) {
        this.raw = raw;
    }

    public final int getRaw() {
        return this.raw;
    }
}
