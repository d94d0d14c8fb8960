/*
 * Parcels only its content string; describeContents returns 0 because no file descriptors are
 * written.
 */
package requests;

import android.os.Parcel;
import android.os.Parcelable;

// A request sent to a remote service: its content as a string.
public abstract class Request implements Parcelable {
   public final String content;

   protected Request(String content) {
      this.content = content;
   }

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(content);
   }
}
