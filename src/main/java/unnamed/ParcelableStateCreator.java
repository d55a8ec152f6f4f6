/*
 * Parcel creator shared by two saved-state types and chosen by type: 0 yields EmptyState, and any
 * other value yields ParcelableStateImpl, both for arrays and for reading from a parcel.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableStateCreator implements Parcelable.ClassLoaderCreator {
   public final int type;

   public ParcelableStateCreator(int type) {
      this.type = type;
   }

   @Override
   public final Object[] newArray(int size) {
      switch (this.type) {
         case 0:
            return new EmptyState[size];
         default:
            return new ParcelableStateImpl[size];
      }
   }

   @Override
   public final Object createFromParcel(Parcel parcel, ClassLoader classLoader) {
      switch (this.type) {
         case 0:
            // Type 0 reads one parcelable and expects null, then returns the shared
            // EmptyState.EMPTY; a non-null value goes to Assertions.fail, and null is returned.
            Parcelable superState = parcel.readParcelable(classLoader);
            if (superState == null) {
               return EmptyState.EMPTY;
            }

            Assertions.fail("superState must be null");
            return null;
         default:
            return new ParcelableStateImpl(parcel, classLoader);
      }
   }

   @Override
   public final Object createFromParcel(Parcel parcel) {
      switch (this.type) {
         case 0:
            // Behaves like the class-loader overload, but with a null loader.
            Parcelable superState = parcel.readParcelable(null);
            if (superState == null) {
               return EmptyState.EMPTY;
            }

            Assertions.fail("superState must be null");
            return null;
         default:
            return new ParcelableStateImpl(parcel, null);
      }
   }
}
