/*
 * Wraps a Target with fixed dimensions and its own config. When size is null, it copies the
 * wrapped target's width and height once, at construction.
 */
package unnamed;

import android.util.Size;

public final class SizedTarget extends ForwardingTarget {

    public final int width;

    public final int height;

    public final TargetConfig config;

    public final Object lock = new Object();

    public SizedTarget(Target target, Size size, TargetConfig config) {
        super(target);
        // Either way, the values are captured here, so later changes to the wrapped target or to
        // size are not seen by getWidth and getHeight.
        if (size == null) {
            this.width = wrapped.getWidth();
            this.height = wrapped.getHeight();
        } else {
            this.width = size.getWidth();
            this.height = size.getHeight();
        }
        this.config = config;
    }

    @Override
    public TargetConfig getConfig() {
        return this.config;
    }

    @Override
    public int getHeight() {
        return this.height;
    }

    @Override
    public int getWidth() {
        return this.width;
    }
}
