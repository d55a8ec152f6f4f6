package unnamed;

/** Stack-trace recovery mode; 0, recovery is off. */
public abstract class ExceptionUtil {
    public static int recoveryMode;
}
