/*
 * Subclasses supply a descriptor and flags; callers take a parcel from obtainData, write their
 * arguments, then hand the parcel to transact.
 */
package binder;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

// Client side of a binder interface: parcels start with its token and go to the remote binder.
public class BaseProxy {
   private final IBinder remote;
   private final String descriptor;
   // Transaction flags: 0 waits for the reply and rethrows the remote's exception, IBinder.FLAG_ONEWAY does not wait.
   private final int flags;

   public BaseProxy(IBinder remote, String descriptor, int flags) {
      this.remote = remote;
      this.descriptor = descriptor;
      this.flags = flags;
   }

   public Parcel obtainData() {
      Parcel data = Parcel.obtain();
      // The token must come first so that the remote's enforceInterface check matches this
      // descriptor.
      data.writeInterfaceToken(descriptor);
      return data;
   }

   // Sends and recycles data.
   public void transact(Parcel data, int code) {
      Parcel reply = Parcel.obtain();
      try {
         remote.transact(code, data, reply, flags);
         if (flags == 0) {
            // A one-way call has no reply to read, so the remote's exception is checked only when
            // waiting.
            reply.readException();
         }
      } catch (RemoteException e) {
         throw e.rethrowAsRuntimeException();
      } finally {
         // Both parcels are recycled even on failure, so data must not be used after transact.
         data.recycle();
         reply.recycle();
      }
   }
}
