/*
 * Holds one public flag, trimRequested, which starts false and is set by users.
 */
package unnamed;

/** Owner of a preview; records a memory trim request. */
public class PreviewHost {
    public boolean trimRequested;
}
