/*
 * Records at construction which of three surface quirks are present. One is read from the texture
 * quirk set and two from the surface quirk set. forceCloseDeferrableSurfaces closes every element
 * of the list it is given when any of the three flags is set. It does nothing when no flag is set
 * or the list is null.
 */
package unnamed;

import androidx.camera.camera2.internal.compat.quirk.ConfigureSurfaceToSecondarySessionFailQuirk;
import androidx.camera.camera2.internal.compat.quirk.PreviewOrientationIncorrectQuirk;
import androidx.camera.camera2.internal.compat.quirk.TextureViewIsClosedQuirk;

import java.util.ArrayList;

public final class DeferrableSurfaceQuirks {
  public final boolean hasTextureViewClosedQuirk;
  public final boolean hasPreviewOrientationQuirk;
  public final boolean hasSecondarySessionFailQuirk;

  public DeferrableSurfaceQuirks(
      QuirkSettings surfaceQuirks, QuirkSettings textureQuirks) {
    super();

    hasTextureViewClosedQuirk = textureQuirks.contains(TextureViewIsClosedQuirk.class);
    hasPreviewOrientationQuirk = surfaceQuirks.contains(PreviewOrientationIncorrectQuirk.class);
    hasSecondarySessionFailQuirk = surfaceQuirks.contains(ConfigureSurfaceToSecondarySessionFailQuirk.class);
  }

  public final void forceCloseDeferrableSurfaces(ArrayList instanceArray) {
    if ((hasTextureViewClosedQuirk || hasPreviewOrientationQuirk || hasSecondarySessionFailQuirk)
        && instanceArray != null) {
      // Each element must be a BaseFormat or the cast throws, and an exception from any close ends
      // the loop before the debug line is logged.
      for (Object instance : instanceArray) ((BaseFormat) instance).close();
      LogUtil.debug("ForceCloseDeferrableSurface", "deferrableSurface closed");
    }
  }
}
