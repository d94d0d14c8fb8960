package app.compat;

import android.os.IBinder;

import binder.BaseProxy;

/**
 * Binder proxy. Binder, descriptor and transaction flags go unchanged to BaseProxy.
 */
public final class ServiceProxy extends BaseProxy {
   public ServiceProxy(IBinder binder, String descriptor, int flags) {
      super(binder, descriptor, flags);
   }
}
