/*
 * Binds the proxy to the secondary descriptor with flags 0: calls block and rethrow remote
 * exceptions.
 */
package binder;

import android.os.IBinder;

// Proxy of the secondary remote service (requests go with code 1).
public final class SecondaryService extends BaseProxy {
   public static final String DESCRIPTOR = "binder.ISecondaryService";

   public SecondaryService(IBinder remote) {
      super(remote, DESCRIPTOR, 0);
   }
}
