/*
 * Calls the callback binder before returning, and writes no exception into the reply only when the
 * caller passed a reply parcel.
 */
package binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

// Stands in for the remote Google Play services binder service that CompatWrapper's remote call and
// ServiceProxy reach: an in-process Binder under one interface descriptor. For codes 1 and 2 it checks
// the token, reads the callback binder, then the request (presence flag, content), and answers through
// the callback: status 0 with "<code>:<content>", or status 13 for a request without content.
public final class EchoService extends Binder {
   private final String descriptor;

   public EchoService(String descriptor) {
      this.descriptor = descriptor;
   }

   @Override
   protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      if (code != 1 && code != 2) {
         return super.onTransact(code, data, reply, flags);
      }
      data.enforceInterface(descriptor);
      IBinder callback = data.readStrongBinder();
      String content = data.readInt() != 0 ? data.readString() : null;
      Parcel answer = Parcel.obtain();
      try {
         answer.writeInterfaceToken(callback.getInterfaceDescriptor());
         if (content == null || content.isEmpty()) {
            answer.writeInt(13);
         } else {
            answer.writeInt(0);
            answer.writeString(code + ":" + content);
         }
         callback.transact(IBinder.FIRST_CALL_TRANSACTION, answer, null, IBinder.FLAG_ONEWAY);
      } finally {
         answer.recycle();
      }
      if (reply != null) {
         reply.writeNoException();
      }
      return true;
   }
}
