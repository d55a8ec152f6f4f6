/*
 * Holds a camera session, its registry and the session told of state changes; subclasses handle
 * the close and finish events.
 */
package unnamed;

import android.hardware.camera2.CameraCaptureSession;

/** A synchronized capture session; it is also the callback told of another session's state. */
public abstract class CaptureSession {
    public SessionRegistry registry;
    public CameraCaptureSession captureSession;
    public CaptureSession stateCallback;

    public abstract void notifyClosed(CaptureSession session);

    public abstract void onClosed(CaptureSession session);

    public abstract void onSessionFinished(CaptureSession session);
}
