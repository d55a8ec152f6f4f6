/*
 * Restores saved view state from a parcel; the parent state must be the first value written, and
 * it is read back with the given class loader.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/** Saved view state read back from a parcel, starting with the parent's state. */
public class ParcelableStateImpl {
    public final Parcelable superState;

    public ParcelableStateImpl(Parcel in, ClassLoader loader) {
        superState = in.readParcelable(loader);
    }
}
