/*
 * Describes a surface by size and maximum image count; close only sets the flag and releases
 * nothing itself.
 */
package unnamed;

import android.util.Size;

/** A surface of a given size and image count; closed when no longer used. */
public abstract class BaseFormat {
    public final Size size;
    public final int maxImages;
    public boolean closed;

    public BaseFormat(Size size, int maxImages) {
        this.size = size;
        this.maxImages = maxImages;
    }

    public abstract FormatType getFormat();

    public void close() {
        closed = true;
    }
}
