/*
 * Lays out fields as an int header followed by the value. Fixed-size fields use writeFieldHeader;
 * variable-size ones go between a begin call and an end call, which patches the length in once it
 * is known.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/** Writes parcel fields behind (size << 16 | id) headers; variable-size ones get the size patched in. */
public abstract class ParcelWriter {
    public static void writeFieldHeader(Parcel p, int id, int size) {
        // Size sits in the upper 16 bits and id in the lower 16, so id 2 with size 4 writes
        // 0x00040002.
        p.writeInt(size << 16 | id);
    }

    public static int beginObjectHeader(Parcel p, int id) {
        // An all-ones size field marks that the real size follows in the next int, written as 0
        // for now.
        p.writeInt(0xFFFF0000 | id);
        p.writeInt(0);
        return p.dataPosition();
    }

    public static void endObjectHeader(Parcel p, int start) {
        int end = p.dataPosition();
        // The placeholder sits 4 bytes before start; the cursor returns to end afterwards so
        // further writes continue there.
        p.setDataPosition(start - 4);
        p.writeInt(end - start);
        p.setDataPosition(end);
    }

    public static int beginObject(Parcel p, int id) {
        return beginObjectHeader(p, id);
    }

    public static void finishObject(Parcel p, int start) {
        endObjectHeader(p, start);
    }

    public static void writeString(Parcel p, int id, String value) {
        // A null value writes no header at all, so the field is absent from the parcel.
        if (value == null) return;
        int start = beginObjectHeader(p, id);
        p.writeString(value);
        endObjectHeader(p, start);
    }

    public static void writeParcelable(Parcel p, int id, Parcelable value, int flags) {
        if (value == null) return;
        int start = beginObjectHeader(p, id);
        value.writeToParcel(p, flags);
        endObjectHeader(p, start);
    }
}
