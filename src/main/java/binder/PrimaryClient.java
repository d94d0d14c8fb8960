/*
 * Builds the primary service proxy once from the given binder and returns that same proxy on every
 * getService call.
 */
package binder;

import android.os.IBinder;

// Client connected to the primary service's binder; getService() gives its proxy.
public final class PrimaryClient {
   private final PrimaryService service;

   public PrimaryClient(IBinder remote) {
      this.service = new PrimaryService(remote);
   }

   public PrimaryService getService() {
      return service;
   }
}
