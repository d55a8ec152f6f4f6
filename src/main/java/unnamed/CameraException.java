/*
 * Wraps the cause of a camera failure in a checked exception.
 */
package unnamed;

/** Checked failure of a camera call, wrapping its cause. */
public final class CameraException extends Exception {
    public CameraException(Throwable cause) {
        super(cause);
    }
}
