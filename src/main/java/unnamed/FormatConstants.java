/*
 * Holds one shared FormatType; FormatType defines no equals, so comparisons with IMAGE_FORMAT are
 * by identity.
 */
package unnamed;

/** Known surface formats. */
public final class FormatConstants {
    public static final FormatType IMAGE_FORMAT = new FormatType();
}
