package unnamed;

import android.os.Parcelable;

/**
 * Parcelable subtype with no members of its own.
 */
public interface ParcelableRef extends Parcelable {
}
