/*
 * Gives each thread its own DebugStrings, created lazily the first time that thread calls
 * current().
 */
package unnamed;

public abstract class EventLoopHolder {
    private static final ThreadLocal<DebugStrings> LOOP = ThreadLocal.withInitial(DebugStrings::new);

    public static DebugStrings current() {
        return LOOP.get();
    }
}
