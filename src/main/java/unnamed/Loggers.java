/*
 * Shared default context; the class defines no fields, so all instances carry the same
 * information.
 */
package unnamed;

/** The context an error is reported in. */
public final class Loggers {
    public static final Loggers DEFAULT = new Loggers();
}
