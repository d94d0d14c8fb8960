package util;

import java.lang.reflect.InvocationHandler;

import kotlin.ResultKt;
import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil;

// Bridges to WebView support-library boundary objects and to kotlin Result.
public final class Interop {
   private Interop() {}

   public static <T> T castTo(Class<T> boundaryClass, InvocationHandler handler) {
      return BoundaryInterfaceReflectionUtil.castToSuppLibClass(boundaryClass, handler);
   }

   // A kotlin Result failure, as Continuation.resumeWith takes it.
   public static Object failure(Throwable error) {
      return ResultKt.createFailure(error);
   }
}
