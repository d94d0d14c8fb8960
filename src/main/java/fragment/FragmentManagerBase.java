package fragment;

import android.util.Log;

// Fragment manager logging switch.
public final class FragmentManagerBase {
   private FragmentManagerBase() {}

   public static boolean isLoggingEnabled(int level) {
      return Log.isLoggable("FragmentManager", level);
   }
}
