/*
 * Image format source for a given size and image count that always reports
 * FormatConstants.IMAGE_FORMAT.
 */
package unnamed;

import android.util.Size;

public final class FormatProvider extends BaseFormat {
    public FormatProvider(Size size, int maxImages) {
        super(size, maxImages);
    }

    @Override
    public final FormatType getFormat() {
        return FormatConstants.IMAGE_FORMAT;
    }
}
