/*
 * Feature holding a fixed 30-to-30 frames-per-second range in a static field. It supplies no
 * capability, and toString prints constant text with minFps and maxFps of 0.
 */
package unnamed;

import android.util.Range;

public final class FpsRangeFeature extends FeatureBase {
    public static final Range fpsRange;

    @Override
    public final FeatureCapability createCapability() {
        return null;
    }

    @Override
    public final String toString() {
        return new StringBuilder()
            .append("FpsRangeFeature(minFps=")
            .append(0)
            .append(", maxFps=")
            .append(0)
            .append(')')
            .toString();
    }

    static {
        Integer fps = 30;
        fpsRange = new Range(fps, fps);
    }
}
