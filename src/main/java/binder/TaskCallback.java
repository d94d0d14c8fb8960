/*
 * Receives the remote service's answer in its single call and completes the task source: status 0
 * yields a Response, any other status a RequestException.
 */
package binder;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.tasks.TaskCompletionSource;

import errors.RequestException;
import results.Response;

// Callback binder sent with a request: the service's answer (status, then content) completes the task.
public final class TaskCallback extends Binder {
   // Kind 0 answers primary requests, kind 1 secondary ones; each is its own callback interface.
   private static final String[] DESCRIPTORS = {"binder.IPrimaryCallbacks", "binder.ISecondaryCallbacks"};
   private final TaskCompletionSource<Response> source;

   public TaskCallback(TaskCompletionSource<Response> source, int kind) {
      this.source = source;
      // With a null owner queryLocalInterface finds nothing, but getInterfaceDescriptor now
      // returns the chosen descriptor, which onTransact checks.
      attachInterface(null, DESCRIPTORS[kind]);
   }

   @Override
   protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      // Any other code, such as an interface query, gets Binder's default handling.
      if (code != FIRST_CALL_TRANSACTION) {
         return super.onTransact(code, data, reply, flags);
      }
      data.enforceInterface(getInterfaceDescriptor());
      int status = data.readInt();
      if (status == 0) {
         // The trySet calls ignore a second answer once the task is complete; status 13, for
         // instance, becomes a RequestException with status 13.
         source.trySetResult(new Response(data.readString()));
      } else {
         source.trySetException(new RequestException(status));
      }
      return true;
   }
}
