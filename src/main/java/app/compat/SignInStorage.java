/*
 * Gives one shared handle per process on the sign-in preferences file; reads and reloads take the
 * same lock, so a reload never swaps prefs in the middle of a read.
 */
package app.compat;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.locks.ReentrantLock;

// Sign-in state kept in the "com.google.android.gms.signin" preferences file, one instance per process.
public final class SignInStorage {
   private static final String FILE = "com.google.android.gms.signin";
   /**
    * Created on the first getInstance call and kept for the process; later calls ignore their
    * context.
    */
   private static SignInStorage instance;
   public final ReentrantLock lock = new ReentrantLock();
   public volatile SharedPreferences prefs;
   private final Context context;

   private SignInStorage(Context context) {
      this.context = context;
      this.prefs = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
   }

   /**
    * Keeping the application context means the singleton never holds on to an activity.
    */
   public static synchronized SignInStorage getInstance(Context context) {
      if (instance == null) {
         instance = new SignInStorage(context.getApplicationContext());
      }
      return instance;
   }

   /**
    * key("googleSignInOptions", "u1") gives "googleSignInOptions:u1".
    */
   public static String key(String prefix, String id) {
      return prefix + ":" + id;
   }

   // Re-reads the file if another process changed it since it was loaded.
   @SuppressWarnings("deprecation")
   public void refresh() {
      lock.lock();
      try {
         // MODE_MULTI_PROCESS makes the platform reload the file when it has changed on disk.
         prefs = context.getSharedPreferences(FILE, Context.MODE_MULTI_PROCESS);
      } finally {
         lock.unlock();
      }
   }

   public String get(String key) {
      lock.lock();
      try {
         return prefs.getString(key, null);
      } finally {
         lock.unlock();
      }
   }
}
