package binder;

import android.os.Parcel;
import android.os.Parcelable;

// Writes optional parcelables as a presence flag followed by the value.
public final class ParcelCodec {
   public static final int flag = 1;

   private ParcelCodec() {}

   public static void writeParcelable(Parcel parcel, Parcelable value) {
      if (value == null) {
         parcel.writeInt(0);
      } else {
         parcel.writeInt(flag);
         value.writeToParcel(parcel, 0);
      }
   }
}
