/*
 * Forwards camera opening and characteristics lookup to the platform CameraManager held in the
 * inherited manager field. CameraAccessException is turned into CameraException, so callers handle
 * one checked type.
 */
package unnamed;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;

import java.util.concurrent.Executor;

public class Camera2ManagerWrapper extends CameraWrapperBase {
    public Camera2ManagerWrapper(Context context, WrapperConfig wrapperConfig) {
        super(context, wrapperConfig);
    }

    @Override
    public final void openCamera2(String cameraId, Executor executor, CameraDevice.StateCallback stateCallback) throws CameraException {
        // manager must be a CameraManager or the cast throws ClassCastException. This executor
        // overload of openCamera exists from API level 28.
        try {
            ((CameraManager) this.manager).openCamera(cameraId, executor, stateCallback);
        } catch (CameraAccessException e) {
            throw new CameraException(e);
        }
    }

    @Override
    public final CameraCharacteristics getCameraCharacteristics2(String cameraId) throws CameraException {
        try {
            return ((CameraManager) this.manager).getCameraCharacteristics(cameraId);
        } catch (CameraAccessException e) {
            throw new CameraException(e);
        }
    }
}
