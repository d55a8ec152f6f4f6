// Stand-in for the bundled library's parcel readers (Play services' SafeParcel creators):
// createFromParcel throws UnsupportedOperationException.
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/** Creator for the parcelable selected by kind; reading back is not supported. */
public class ParcelCreator implements Parcelable.Creator {
    /**
     * Only stored here; neither method reads it.
     */
    public final int kind;

    public ParcelCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel in) {
        // The parcel is never read, so its position is left unchanged.
        throw new UnsupportedOperationException();
    }

    @Override
    public Object[] newArray(int size) {
        // Gives a Parcelable[] of nulls of that length whatever kind is; a negative size throws
        // NegativeArraySizeException.
        return new Parcelable[size];
    }
}
