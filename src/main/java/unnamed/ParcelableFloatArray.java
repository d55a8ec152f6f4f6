/*
 * Holds a float array, an int and a boolean, and writes them into a Parcel in a field-numbered
 * layout. CREATOR is an IndexedParcelCreator given 9.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableFloatArray extends ParcelableBase {
    public static final Parcelable.Creator<ParcelableFloatArray> CREATOR = new IndexedParcelCreator(9);
    public final float[] values;
    public final int number;
    public final boolean flag;

    public ParcelableFloatArray(float[] values, int number, boolean flag) {
        this.values = values;
        this.number = number;
        this.flag = flag;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // The whole object is framed by a header opened here and closed at the end with the
        // returned position.
        int beginObjectHeader = ParcelWriter.beginObjectHeader(parcel, 20293);
        float[] floats = this.values;
        // Field 1 is written only when the array is non-null, so a null array leaves no field 1 at
        // all.
        if (floats != null) {
            int arrayHeader = ParcelWriter.beginObjectHeader(parcel, 1);
            parcel.writeFloatArray(floats);
            ParcelWriter.endObjectHeader(parcel, arrayHeader);
        }
        // Fields 2 and 3 each get a header with size 4 before the int, and the boolean is sent as
        // 1 or 0.
        ParcelWriter.writeFieldHeader(parcel, 2, 4);
        parcel.writeInt(this.number);
        ParcelWriter.writeFieldHeader(parcel, 3, 4);
        parcel.writeInt(this.flag ? 1 : 0);
        ParcelWriter.endObjectHeader(parcel, beginObjectHeader);
    }
}
