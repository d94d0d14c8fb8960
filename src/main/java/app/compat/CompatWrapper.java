/*
 * Wraps one delegate object whose runtime type sets the role this adapter plays: sign-in storage
 * (kind 0), view-model provider (kind 2), edit text wrapper (kind 3), content-info builder (kind
 * 12), accessibility node provider (kind 13), input content (kind 14), or a remote request (kind
 * 19 and others). Each interface method casts the delegate to the type it needs. Calling a method
 * meant for another role therefore fails with ClassCastException. Only accept branches on kind. A
 * static singleton built from the application context holds the sign-in storage role.
 */
package app.compat;

import accessibility.NodeInfo;
import accessibility.NodeProviderApi26;
import accessibility.NodeProviderBase;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContentInfo;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentManager;
import menu.ActionMenuView;
import menu.Toolbar;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.Observer;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

import binder.BaseProxy;
import binder.ParcelCodec;
import binder.PrimaryClient;
import binder.SecondaryClient;
import binder.TaskCallback;

import callbacks.Callback;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.TaskCompletionSource;

import config.Config;

import content.ContentInfoBuilder;
import content.ContentInfoHolder;

import coroutines.PendingState;
import coroutines.ResumableTask;

import errors.RequestException;

import fragment.DialogHostFragment;
import fragment.FragmentMenuProvider;

import handlers.TaskHandler;

import inputcontent.InputContentApi25;

import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;

import kotlin.ResultKt;

import menu.MenuCallback;
import menu.MenuModel;

import menuitem.ItemClickListener;

import org.chromium.support_lib_boundary.StaticsBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;
import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil;
import org.json.JSONException;

import platform.ContentInfoApi;

import recycler.BoundsCallback;
import recycler.ItemLayoutParams;
import recycler.RecyclerLayout;

import reflect.ClassRef;
import reflect.ClassRefs;

import remote.RemoteCall;

import requests.PrimaryRequest;
import requests.SecondaryRequest;

import results.Response;
import results.ResultCallback;

import shared.MultiDelegate;

import text.EditTextWrapper;

import webkit.ProviderFactory;

/**
 * Multi-purpose adapter; {@link #kind} selects which role {@link #delegate} plays.
 */
public class CompatWrapper implements Observer, ProviderFactory, MenuCallback, ItemClickListener, ContentInfoBuilder, BoundsCallback, ResultCallback, TaskHandler, RemoteCall {
   /**
    * Lazily created by getInstance and then reused; it always holds a kind 0 wrapper around
    * sign-in storage.
    */
   public static CompatWrapper instance;
   /**
    * Set once by a constructor; its runtime type must match the cast in whichever method is
    * called.
    */
   public final Object delegate;
   /**
    * Only accept reads this, choosing between kind 19 and every other value; the other methods
    * rely on the delegate's type alone.
    */
   public final int kind;

   /**
    * The caller must pair kind with a delegate of the matching type, since nothing here checks
    * them against each other.
    */
   public CompatWrapper(int kind, Object delegate) {
      this.kind = kind;
      this.delegate = delegate;
   }

   /**
    * Storage is refreshed before any read so the lookups below see current values. Options are
    * parsed only when the default account name is non-empty and its options entry exists.
    */
   public CompatWrapper(Context context) {
      this.kind = 0;
      this.delegate = SignInStorage.getInstance(context);
      ((SignInStorage)this.delegate).refresh();
      String defaultAccountName = ((SignInStorage)this.delegate).get("defaultGoogleSignInAccount");
      if (!TextUtils.isEmpty(defaultAccountName)) {
         String defaultOptionsJson = ((SignInStorage)this.delegate).get(SignInStorage.key("googleSignInOptions", defaultAccountName));
         if (defaultOptionsJson != null) {
            try {
               // A JSONException from malformed stored options is swallowed, so bad stored data
               // never makes construction fail.
               GoogleSignInOptions.zab(defaultOptionsJson);
            } catch (JSONException ignored) {}
         }
      }

   }

   /**
    * The config argument is not kept; only the callback becomes the delegate.
    */
   public CompatWrapper(Config config, Callback callback, int kind) {
      this.kind = kind;
      this.delegate = callback;
   }

   public CompatWrapper(EditText editText) {
      this.kind = 3;
      this.delegate = new EditTextWrapper(editText);
   }

   public CompatWrapper(ViewModelStore store, ViewModelProvider.Factory factory) {
      this.kind = 2;
      CreationExtras defaultCreationExtras = CreationExtras.Empty.INSTANCE;
      // Bundles store, factory and empty creation extras so getViewModel can look up or create
      // models through one object.
      MultiDelegate provider = new MultiDelegate(store, factory, defaultCreationExtras);
      this.delegate = provider;
   }

   /**
    * The static synchronized method and the inner block lock the same class monitor. Only the
    * first caller's context is used; later contexts are ignored once the instance exists.
    */
   public static synchronized CompatWrapper getInstance(Context context) {
      Context appContext = context.getApplicationContext();
      synchronized(CompatWrapper.class) {
         if (instance == null) {
            instance = new CompatWrapper(appContext);
         }

         return instance;
      }
   }

   /**
    * Sends the delegate request to the remote service, completing the task through a callback binder.
    */
   @Override
   public void accept(Object remoteClient, Object taskSource) {
      Object request = this.delegate;
      switch(this.kind) {
         case 19: {
            PrimaryClient client = (PrimaryClient)remoteClient;
            TaskCompletionSource source = (TaskCompletionSource)taskSource;
            TaskCallback callback = new TaskCallback(source, 0);
            BaseProxy proxy = client.getService();
            PrimaryRequest primaryRequest = (PrimaryRequest)request;
            // A Parcel is read back in the order it was written, so the callback binder must be
            // written before the request.
            Parcel parcel = proxy.obtainData();
            parcel.writeStrongBinder(callback);
            ParcelCodec.writeParcelable(parcel, primaryRequest);
            // Kind 19 sends transaction code 2 with callback tag 0, while the default branch sends
            // code 1 with tag 1.
            proxy.transact(parcel, 2);
            return;
         }
         // Any kind other than 19 lands here, so such wrappers must hold a SecondaryRequest.
         default: {
            SecondaryClient client = (SecondaryClient)remoteClient;
            TaskCompletionSource source = (TaskCompletionSource)taskSource;
            TaskCallback callback = new TaskCallback(source, 1);
            BaseProxy proxy = client.getService();
            SecondaryRequest secondaryRequest = (SecondaryRequest)request;
            Parcel parcel = proxy.obtainData();
            parcel.writeStrongBinder(callback);
            ParcelCodec.writeParcelable(parcel, secondaryRequest);
            proxy.transact(parcel, 1);
            return;
         }
      }
   }

   /**
    * When a non-null owner arrives and the fragment shows a dialog, moves the fragment's view into
    * the dialog as its content. A null owner or a non-dialog fragment does nothing. A view that
    * already has a parent throws. If the dialog is still null, no content view is set.
    */
   @Override
   public void onChanged(Object value) {
      LifecycleOwner owner = (LifecycleOwner)value;
      DialogHostFragment dialogFragment = (DialogHostFragment)this.delegate;
      if (owner != null && dialogFragment.showsDialog) {
         View view = dialogFragment.requireView();
         if (view.getParent() != null) {
            throw new IllegalStateException("DialogFragment can not be attached to a container view");
         } else {
            if (dialogFragment.dialog != null) {
               if (FragmentManager.isLoggingEnabled(Log.DEBUG)) {
                  Log.d("FragmentManager", "DialogFragment " + this + " setting the content view on " + dialogFragment.dialog);
               }

               dialogFragment.dialog.setContentView(view);
            }

         }
      }
   }

   @Override
   public ContentInfoHolder build() {
      // Builds the platform ContentInfo from the wrapped builder and wraps the result in a holder.
      return new ContentInfoHolder(((ContentInfo.Builder)this.delegate).build());
   }

   @Override
   public String[] getSupportedFeatures() {
      return ((WebViewProviderFactoryBoundaryInterface)this.delegate).getSupportedFeatures();
   }

   @Override
   public StaticsBoundaryInterface getStatics() {
      // The boundary object is converted to the support-library interface by reflection rather
      // than by a plain cast.
      return BoundaryInterfaceReflectionUtil.castToSuppLibClass(StaticsBoundaryInterface.class, ((WebViewProviderFactoryBoundaryInterface)this.delegate).getStatics());
   }

   @Override
   public WebkitToCompatConverterBoundaryInterface getWebkitToCompatConverter() {
      return BoundaryInterfaceReflectionUtil.castToSuppLibClass(WebkitToCompatConverterBoundaryInterface.class, ((WebViewProviderFactoryBoundaryInterface)this.delegate).getWebkitToCompatConverter());
   }

   /**
    * Resolves the Kotlin name of the class and returns the view model stored under its default key.
    */
   public ViewModel getViewModel(Class modelClass) {
      ClassRef classRef = ClassRefs.of(modelClass);
      MultiDelegate provider = (MultiDelegate)this.delegate;
      HashMap kotlinNames = ClassRef.kotlinNames;
      Class jClass = classRef.jClass;
      String name = null;
      // Anonymous and local classes leave name null, which leads to the exception below.
      if (!jClass.isAnonymousClass() && !jClass.isLocalClass()) {
         if (jClass.isArray()) {
            Class elementClass = jClass.getComponentType();
            // For a primitive element type the map is consulted by the element's Java name; a
            // mapped value X gives the key name XArray.
            if (elementClass.isPrimitive()) {
               String primitiveName = (String)kotlinNames.get(elementClass.getName());
               if (primitiveName != null) {
                  name = primitiveName.concat("Array");
               }
            }

            // Object arrays, and primitive arrays with no map entry, share the name kotlin.Array.
            if (name == null) {
               name = "kotlin.Array";
            }
         } else {
            String className = (String)kotlinNames.get(jClass.getName());
            name = className;
            if (className == null) {
               // With no mapped name the canonical name is used, so class a.B gives the key
               // androidx.lifecycle.ViewModelProvider.DefaultKey:a.B.
               name = jClass.getCanonicalName();
            }
         }
      }

      if (name != null) {
         // One class always yields the same key, so repeated calls pass the same key to the
         // provider.
         return provider.getOrCreate(classRef, "androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(name));
      } else {
         throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
      }
   }

   /**
    * The click listener must itself be a CompatWrapper whose delegate is a Toolbar. Its menu
    * host's providers are tried in order, and the first that reports a handled selection stops the
    * loop. The menu and item are not passed on.
    */
   @Override
   public boolean dispatchMenuItemSelected(MenuModel menu, MenuItem item) {
      ActionMenuView view = (ActionMenuView)this.delegate;
      ItemClickListener listener = view.itemClickListener;
      if (listener != null) {
         for (FragmentMenuProvider provider : ((Toolbar)((CompatWrapper)listener).delegate).menuHost.providers) {
            if (provider.host.onItemSelected()) {
               return true;
            }
         }
      }

      return false;
   }

   public void emitError(Object error) {
      RequestException e = (RequestException)error;
      ResumableTask continuation = (ResumableTask)this.delegate;
      // Resumes only while the continuation is still pending, so a second emit after resumption is
      // ignored.
      if (ResumableTask.stateField.get(continuation) instanceof PendingState) {
         continuation.resume(ResultKt.createFailure(e));
      }

   }

   public void emitResult(Object value) {
      Response result = (Response)value;
      ResumableTask continuation = (ResumableTask)this.delegate;
      // Uses the same pending-state guard as emitError, so a result and an error cannot both
      // resume the task.
      if (ResumableTask.stateField.get(continuation) instanceof PendingState) {
         continuation.resume(result);
      }

   }

   /**
    * For every argument, both stub lookups return null and onCommand returns false.
    */
   public NodeInfo getStubForIndex(int index) {
      return null;
   }

   public NodeInfo getStubForPosition(int position) {
      return null;
   }

   public boolean onCommand(int cmd, int msg, Bundle state) {
      return false;
   }

   @Override
   public void setMenuCallback(MenuModel menu) {
      // With no callback set on the view, the call is a no-op.
      MenuCallback callback = ((ActionMenuView)this.delegate).menuCallback;
      if (callback != null) {
         callback.setMenuCallback(menu);
      }

   }

   @Override
   public void setExtras(Bundle extras) {
      // These setters require the kind 12 constructor, which stores a ContentInfo.Builder.
      ContentInfoApi.setExtras((ContentInfo.Builder)this.delegate, extras);
   }

   @Override
   public void setFlags(int flags) {
      ContentInfoApi.setFlags((ContentInfo.Builder)this.delegate, flags);
   }

   @Override
   public void setLinkUri(Uri linkUri) {
      ContentInfoApi.setLinkUri((ContentInfo.Builder)this.delegate, linkUri);
   }

   /**
    * Holds both this wrapper's monitor and the storage lock. Unlocking in finally releases the
    * lock even if clearing throws.
    */
   public synchronized void clearStorage() {
      SignInStorage storage = (SignInStorage)this.delegate;
      ReentrantLock lock = storage.lock;
      lock.lock();

      try {
         // Removes every stored entry, not only the entries for the default account.
         storage.prefs.edit().clear().apply();
      } finally {
         lock.unlock();
      }

   }

   @Override
   public int getDecoratedBottom(View child) {
      ItemLayoutParams lp = (ItemLayoutParams)child.getLayoutParams();
      // Adds the decoration inset and margin below the view, e.g. bottom 100, inset 4, margin 8
      // gives 112.
      return child.getBottom() + lp.decorInsets.bottom + lp.bottomMargin;
   }

   @Override
   public int getDecoratedTop(View child) {
      ItemLayoutParams lp = (ItemLayoutParams)child.getLayoutParams();
      // Subtracts the inset and margin above the view, e.g. top 50, inset 4, margin 8 gives 38.
      return child.getTop() - lp.decorInsets.top - lp.topMargin;
   }

   @Override
   public int getParentStart() {
      return ((RecyclerLayout)this.delegate).getStartPadding();
   }

   @Override
   public int getParentEnd() {
      RecyclerLayout layout = (RecyclerLayout)this.delegate;
      // The end edge is the layout extent minus end padding, e.g. 1080 minus 16 gives 1064.
      return layout.extent - layout.getEndPadding();
   }

   @Override
   public View getChildAt(int index) {
      return ((RecyclerLayout)this.delegate).getChildAt(index);
   }

   public CompatWrapper(Uri contentUri, ClipDescription description, Uri linkUri) {
      this.kind = 14;
      // API 25 (N_MR1) and later get the InputContentApi25 delegate; older versions get a
      // MultiDelegate tagged 7 holding the same three values.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
         this.delegate = new InputContentApi25(contentUri, description, linkUri);
      } else {
         this.delegate = new MultiDelegate(contentUri, description, linkUri, 7);
      }
   }

   public CompatWrapper(ClipData data, int source) {
      this.kind = 12;
      // Creates the ContentInfo.Builder that build and the setters cast the delegate to.
      this.delegate = ContentInfoApi.newBuilder(data, source);
   }

   public CompatWrapper() {
      this.kind = 13;
      // API 26 and later get NodeProviderApi26, older versions NodeProviderBase; either receives
      // this wrapper.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
         this.delegate = new NodeProviderApi26(this);
      } else {
         this.delegate = new NodeProviderBase(this);
      }
   }
}
