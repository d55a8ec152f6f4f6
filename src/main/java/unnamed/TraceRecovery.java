package unnamed;

/** Stack-trace recovery mode; 0, recovery is off. */
public abstract class TraceRecovery {
    public static int mode;
}
