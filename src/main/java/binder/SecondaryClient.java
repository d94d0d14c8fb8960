/*
 * Builds the secondary service proxy once from the given binder; every getService call returns
 * that same proxy.
 */
package binder;

import android.os.IBinder;

// Client connected to the secondary service's binder; getService() gives its proxy.
public final class SecondaryClient {
   private final SecondaryService service;

   public SecondaryClient(IBinder remote) {
      this.service = new SecondaryService(remote);
   }

   public SecondaryService getService() {
      return service;
   }
}
