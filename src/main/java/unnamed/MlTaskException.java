/*
 * Checked exception passing both its message and its cause straight to Exception.
 */
package unnamed;

/** A failure of an ML Kit task. */
public class MlTaskException extends Exception {
    public MlTaskException(String message, Throwable cause) {
        super(message, cause);
    }
}
