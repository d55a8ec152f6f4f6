/*
 * Defines the capture mode option, keyed by its string id and typed int.
 */
package unnamed;

/** Capture options. */
public abstract class Camera2Keys {
    public static final CaptureOption MODE = new CaptureOption("camerax.core.imageCapture.captureMode", int.class, null);
}
