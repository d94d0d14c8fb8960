/*
 * Runs CompatWrapper through each of its roles under Robolectric with real framework classes:
 * sign-in storage, view-model lookup, binder calls, dialog content, content info and the WebView
 * factory, menu dispatch, coroutine resumption, list bounds, input content, accessibility and
 * system helpers. Each test builds the wrapper with the constructor for one role and checks the
 * results through the plain helper classes beside it, so a change in how a role is chosen shows up
 * here as a wrong type or value.
 */
package app.compat;

import static org.junit.Assert.*;

import android.app.*;
import android.content.*;
import android.content.res.Configuration;
import android.graphics.*;
import android.net.Uri;
import android.os.*;
import android.view.*;
import android.view.accessibility.*;
import android.widget.FrameLayout;
import androidx.lifecycle.*;
import androidx.lifecycle.viewmodel.CreationExtras;
import accessibility.NodeInfo;
import app.shell.SystemHelpers;
import binder.*;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import coroutines.ResumableTask;
import errors.RequestException;
import fragment.*;
import inputcontent.InputContentApi25;
import java.lang.reflect.*;
import java.util.*;
import kotlin.ResultKt;
import kotlin.coroutines.*;
import menu.*;
import org.chromium.support_lib_boundary.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import recycler.*;
import requests.*;
import results.Response;

@RunWith(RobolectricTestRunner.class)
public class CompatWrapperTest {
   /**
    * A view-model key is this prefix followed by the Kotlin qualified name of the class.
    */
   private static final String KEY = "androidx.lifecycle.ViewModelProvider.DefaultKey:";
   private final Context ctx = RuntimeEnvironment.getApplication();

   /**
    * Public and static nested, so it has a qualified name; local and anonymous classes are
    * rejected below.
    */
   public static class Model extends ViewModel {}

   @Test
   public void signInStorage() {
      var storage = SignInStorage.getInstance(ctx);
      assertSame(storage, SignInStorage.getInstance(ctx));
      // Bad options JSON for the default account is swallowed.
      storage.prefs.edit().putString("defaultGoogleSignInAccount", "u1").putString("googleSignInOptions:u1", "{bad").commit();
      // Clearing the singleton field lets getInstance start fresh with the bad data already
      // stored.
      CompatWrapper.instance = null;
      var wrapper = CompatWrapper.getInstance(ctx);
      assertSame(wrapper, CompatWrapper.getInstance(ctx));
      // The bad value is left in place, not deleted.
      assertEquals("{bad", storage.get(SignInStorage.key("googleSignInOptions", "u1")));
      wrapper.clearStorage();
      assertTrue(storage.prefs.getAll().isEmpty());
   }

   @Test
   public void viewModelKeys() {
      var store = new ViewModelStore();
      var provider = new CompatWrapper(store, new ViewModelProvider.Factory() {
         @Override public <T extends ViewModel> T create(Class<T> c, CreationExtras extras) { return (T)new Model(); }
      });
      // The second call finds Model already stored under its key and returns it instead of
      // creating a new one.
      var model = provider.getViewModel(Model.class);
      assertSame(model, provider.getViewModel(Model.class));
      // A nested class is keyed with dots, CompatWrapperTest.Model, not with $.
      assertSame(model, store.get(KEY + "app.compat.CompatWrapperTest.Model"));
      // int[] maps to kotlin.IntArray, any object array to kotlin.Array, and String and Integer
      // map through ClassRef's table to kotlin.String and kotlin.Int.
      for (Class<?> c : new Class<?>[] {int[].class, Model[].class, String.class, Integer.class}) {
         provider.getViewModel(c);
      }
      assertTrue(store.keys().containsAll(Arrays.asList(KEY + "kotlin.IntArray", KEY + "kotlin.Array", KEY + "kotlin.String", KEY + "kotlin.Int")));
      class Local extends ViewModel {}
      // Local and anonymous classes have no qualified name, so no key can be formed.
      assertThrows(IllegalArgumentException.class, () -> provider.getViewModel(Local.class));
      assertThrows(IllegalArgumentException.class, () -> provider.getViewModel(new ViewModel() {}.getClass()));
   }

   /**
    * The kind selects the path: these tests use 19 for primary and 4 for secondary requests.
    */
   private static Task<Response> call(int kind, Object request, Object client) {
      var source = new TaskCompletionSource<Response>();
      new CompatWrapper(kind, request).accept(client, source);
      return source.getTask();
   }

   @Test
   public void remoteCallPaths() {
      var primary = new PrimaryClient(new EchoService(PrimaryService.DESCRIPTOR));
      // The echoed answer puts the code the path sent, 2 for primary, before the content.
      assertEquals("2:hi", call(19, new PrimaryRequest("hi"), primary).getResult().content);
      // An empty request comes back as a failure status, 13 here, carried by RequestException.
      assertEquals(13, ((RequestException)call(19, new PrimaryRequest(""), primary).getException()).status);
      assertEquals("1:yo", call(4, new SecondaryRequest("yo"), new SecondaryClient(new EchoService(SecondaryService.DESCRIPTOR))).getResult().content);
      // ServiceProxy reaches the same service.
      var proxied = new TaskCompletionSource<Response>();
      // Builds the secondary call by hand: interface token, a callback binder of kind 1, the
      // flagged request, then code 1.
      var proxy = new ServiceProxy(new EchoService(SecondaryService.DESCRIPTOR), SecondaryService.DESCRIPTOR, 0);
      var data = proxy.obtainData();
      data.writeStrongBinder(new TaskCallback(proxied, 1));
      ParcelCodec.writeParcelable(data, new SecondaryRequest("px"));
      proxy.transact(data, 1);
      // getResult is read at once, so the callback must have completed the task before transact
      // returned.
      assertEquals("1:px", proxied.getTask().getResult().content);
   }

   @Test
   public void dialogContentView() {
      var fragment = new DialogHostFragment();
      fragment.showsDialog = true;
      fragment.view = new View(ctx);
      var observer = new CompatWrapper(0, fragment);
      LifecycleOwner owner = () -> null;
      // With no dialog yet, and next with a null owner, the view must stay detached, as checked
      // below.
      observer.onChanged(owner);
      fragment.dialog = new Dialog(ctx);
      observer.onChanged(null);
      assertNull(fragment.view.getParent());
      // A non-null owner with a dialog set moves the view into the dialog's window.
      observer.onChanged(owner);
      assertSame(fragment.dialog.getWindow().getDecorView(), fragment.view.getRootView());
      new FrameLayout(ctx).addView(fragment.view = new View(ctx));
      // A view that already has a parent cannot become dialog content, so the observer throws.
      assertThrows(IllegalStateException.class, () -> observer.onChanged(owner));
   }

   @Test
   public void contentInfoAndProviderFactory() {
      var builder = new CompatWrapper(ClipData.newPlainText("l", "t"), ContentInfo.SOURCE_CLIPBOARD);
      var extras = new Bundle();
      builder.setExtras(extras);
      builder.setFlags(ContentInfo.FLAG_CONVERT_TO_PLAIN_TEXT);
      builder.setLinkUri(Uri.parse("https://a.example"));
      var info = builder.build().info;
      assertEquals(ContentInfo.FLAG_CONVERT_TO_PLAIN_TEXT, info.getFlags());
      assertEquals("https://a.example", info.getLinkUri().toString());
      // The extras Bundle reaches the ContentInfo as the same object.
      assertSame(extras, info.getExtras());
      // The APK's boundary objects answer each call with the method's name.
      InvocationHandler named = (p, m, a) -> m.getName();
      // Every other method returns the named handler, which getStatics and
      // getWebkitToCompatConverter must turn into boundary interfaces; calls on those then return
      // their own method names.
      Object apk = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {WebViewProviderFactoryBoundaryInterface.class},
            (p, m, a) -> m.getName().equals("getSupportedFeatures") ? new String[] {"F"} : named);
      var factory = new CompatWrapper(0, apk);
      assertArrayEquals(new String[] {"F"}, factory.getSupportedFeatures());
      assertEquals("getVariationsHeader", factory.getStatics().getVariationsHeader());
      assertEquals("convertServiceWorkerSettings", factory.getWebkitToCompatConverter().convertServiceWorkerSettings((InvocationHandler)null));
   }

   @Test
   public void menuDispatchAndCallback() {
      List<Object> seen = new ArrayList<>();
      var toolbar = new Toolbar();
      for (String name : new String[] {"a", "b", "c"}) {
         // Each provider records its name; all but "a" report the item as handled.
         toolbar.menuHost.providers.add(new FragmentMenuProvider(() -> seen.add(name) && !name.equals("a")));
      }
      var view = new ActionMenuView();
      var menu = new CompatWrapper(0, view);
      // Without an item-click listener, dispatch reports the item as unhandled.
      assertFalse(menu.dispatchMenuItemSelected(null, null));
      view.itemClickListener = new CompatWrapper(0, toolbar);
      // Providers are asked in order until one handles the item: "a" declines, "b" accepts, and
      // "c" is never asked.
      assertTrue(menu.dispatchMenuItemSelected(null, null));
      var model = new MenuModel();
      // With no menu callback set yet, this forwards nothing.
      menu.setMenuCallback(model);
      view.menuCallback = new MenuCallback() {
         @Override public boolean dispatchMenuItemSelected(MenuModel m, MenuItem item) { return false; }
         @Override public void setMenuCallback(MenuModel m) { seen.add(m); }
      };
      menu.setMenuCallback(model);
      // Only the second setMenuCallback reached the callback, after the two provider names.
      assertEquals(Arrays.asList("a", "b", model), seen);
   }

   @Test
   public void resumeOnlyWhilePending() {
      List<Object> resumed = new ArrayList<>();
      Continuation<Object> continuation = new Continuation<Object>() {
         @Override public CoroutineContext getContext() { return EmptyCoroutineContext.INSTANCE; }
         @Override public void resumeWith(Object result) { resumed.add(result); }
      };
      var ok = new Response("ok");
      var first = new CompatWrapper(0, new ResumableTask(continuation));
      first.emitResult(ok);
      // Ignored, because first was already resumed with ok.
      first.emitError(new RequestException(8));
      var second = new CompatWrapper(0, new ResumableTask(continuation));
      second.emitError(new RequestException(7));
      // Ignored as well, so neither status 8 nor the second ok ever reaches the continuation.
      second.emitResult(ok);
      assertEquals(2, resumed.size());
      assertSame(ok, resumed.get(0));
      // The failure arrives as a kotlin Result failure, which throwOnFailure rethrows with status
      // 7.
      assertEquals(7, assertThrows(RequestException.class, () -> ResultKt.throwOnFailure(resumed.get(1))).status);
   }

   @Test
   public void recyclerBounds() {
      var layout = new RecyclerLayout(ctx);
      // Top padding 10 becomes the parent start; bottom padding 32 is taken off the end.
      layout.setPadding(0, 10, 0, 32);
      var child = new View(ctx);
      var lp = new ItemLayoutParams(100, 80);
      lp.setMargins(0, 6, 0, 8);
      lp.decorInsets.set(0, 2, 0, 4);
      layout.addView(child, lp);
      layout.layout(0, 0, 100, 1080);
      child.layout(0, 20, 100, 100);
      var bounds = new CompatWrapper(0, layout);
      // Top 20 minus decor inset 2 minus margin 6 gives 12.
      assertEquals(12, bounds.getDecoratedTop(child));
      // Bottom 100 plus inset 4 plus margin 8 gives 112.
      assertEquals(112, bounds.getDecoratedBottom(child));
      assertEquals(10, bounds.getParentStart());
      // Height 1080, stored by onSizeChanged during layout, minus 32 gives 1048.
      assertEquals(1048, bounds.getParentEnd());
      assertSame(child, bounds.getChildAt(0));
   }

   @Test
   public void inputContentAndNodeProvider() {
      Uri uri = Uri.parse("content://media/1");
      // The cast holds only where the wrapper picked InputContentApi25, so the test's API level
      // must be at least 25.
      assertEquals(uri, ((InputContentApi25)new CompatWrapper(uri, new ClipDescription("i", new String[0]), null).delegate).info.getContentUri());
      var node = AccessibilityNodeInfo.obtain();
      // The anonymous subclass overrides the stubs that the wrapper's node provider calls;
      // delegate holds that provider.
      AccessibilityNodeProvider provider = (AccessibilityNodeProvider)new CompatWrapper() {
         @Override public NodeInfo getStubForIndex(int index) { return index == 7 ? new NodeInfo(node) : null; }
         @Override public boolean onCommand(int cmd, int msg, Bundle state) { return cmd == 7 && msg == AccessibilityNodeInfo.ACTION_CLICK; }
      }.delegate;
      assertSame(node, provider.createAccessibilityNodeInfo(7));
      // performAction reaches onCommand with the virtual id and the action unchanged.
      assertTrue(provider.performAction(7, AccessibilityNodeInfo.ACTION_CLICK, null));
   }

   /**
    * Native graphics mode makes Canvas compute real clip bounds.
    */
   @Test
   @GraphicsMode(GraphicsMode.Mode.NATIVE)
   public void systemHelpers() {
      var nm = ctx.getSystemService(NotificationManager.class);
      // No channel exists before one is created, so the lookup returns null.
      assertNull(SystemHelpers.getChannel(nm));
      nm.createNotificationChannel(SystemHelpers.createChannel("Availability"));
      // The created channel comes back with high importance.
      assertEquals(NotificationManager.IMPORTANCE_HIGH, SystemHelpers.getChannel(nm).getImportance());
      var cfg = new Configuration();
      SystemHelpers.setColorMode(cfg, Configuration.COLOR_MODE_HDR_YES);
      assertEquals(Configuration.COLOR_MODE_HDR_YES, cfg.colorMode);
      var canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
      SystemHelpers.clipOutBounds(canvas, new RectF(0, 0, 50, 100));
      // Clipping out the left half leaves only the right half, from 50 to 100.
      assertEquals(new Rect(50, 0, 100, 100), canvas.getClipBounds());
   }
}
