/*
 * Encodes a parcelable that may be null: a lone 0 for null, otherwise 1 followed by the value's
 * own fields.
 */
package binder;

import android.os.Parcel;
import android.os.Parcelable;

// Writes optional parcelables as a presence flag followed by the value.
public final class ParcelCodec {
   private ParcelCodec() {}

   public static void writeParcelable(Parcel parcel, Parcelable value) {
      if (value == null) {
         parcel.writeInt(0);
      } else {
         parcel.writeInt(1);
         value.writeToParcel(parcel, 0);
      }
   }
}
