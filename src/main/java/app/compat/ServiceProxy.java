package app.compat;

import android.os.IBinder;

import binder.BaseProxy;

/**
 * Binder proxy. Binder, descriptor and code go unchanged to BaseProxy.
 */
public final class ServiceProxy extends BaseProxy {
   public ServiceProxy(IBinder binder, String descriptor, int code) {
      super(binder, descriptor, code);
   }
}
