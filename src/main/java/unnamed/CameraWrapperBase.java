/*
 * Fetches the camera service once and leaves opening cameras and reading characteristics to
 * subclasses, which report failures as CameraException.
 */
package unnamed;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;

import java.util.concurrent.Executor;

/** Wrapper of the system camera manager. */
public abstract class CameraWrapperBase {
    public final Object manager;

    public CameraWrapperBase(Context context, WrapperConfig wrapperConfig) {
        // The service is kept as an Object, so subclasses cast it before use.
        this.manager = context.getSystemService(Context.CAMERA_SERVICE);
    }

    public abstract void openCamera2(String cameraId, Executor executor, CameraDevice.StateCallback stateCallback) throws CameraException;

    public abstract CameraCharacteristics getCameraCharacteristics2(String cameraId) throws CameraException;
}
