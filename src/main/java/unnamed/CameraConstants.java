/*
 * Holds a fixed 320x240 size and a shared flag that starts false as static values. Each instance
 * looks up the video-recording repeating-stream quirk in the device quirk table when it is built.
 */
package unnamed;

import android.util.Size;

import androidx.camera.camera2.internal.compat.quirk.RepeatingStreamConstraintForVideoRecordingQuirk;

public final class CameraConstants {

  public static final Size previewSize = new Size(320, 240);
  public static final BooleanHolder sharedFlag = new BooleanHolder(false);
  public final RepeatingStreamConstraintForVideoRecordingQuirk videoRecordingQuirk;

  public CameraConstants() {
    videoRecordingQuirk = (RepeatingStreamConstraintForVideoRecordingQuirk) DeviceQuirks.quirks.get(
            RepeatingStreamConstraintForVideoRecordingQuirk.class);
  }
}
