// Stand-in for androidx.camera.camera2.internal.compat.quirk.ConfigureSurfaceToSecondarySessionFailQuirk (CameraX camera2, an AAR not on Maven's class path): called members only.
package androidx.camera.camera2.internal.compat.quirk;

/**
 * Empty here; the CameraX class implements Quirk.
 */
public class ConfigureSurfaceToSecondarySessionFailQuirk {
}
