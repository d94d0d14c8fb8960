/*
 * Binds the proxy to the primary descriptor with flags 0, so each call waits for the reply.
 */
package binder;

import android.os.IBinder;

// Proxy of the primary remote service (requests go with code 2).
public final class PrimaryService extends BaseProxy {
   public static final String DESCRIPTOR = "binder.IPrimaryService";

   public PrimaryService(IBinder remote) {
      super(remote, DESCRIPTOR, 0);
   }
}
