/*
 * Stores three untyped slots and a tag; the constructor used decides how the slots are read, and
 * getOrCreate assumes the view-model form.
 */
package shared;

import android.content.ClipDescription;
import android.net.Uri;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.viewmodel.CreationExtras;

import reflect.ClassRef;

// Multi-role holder: tag 0 a view-model provider (store, factory, extras); tag 7 input content below API 25 (content URI, description, link URI).
public final class MultiDelegate {
   public final int tag;
   private final Object first;
   private final Object second;
   private final Object third;

   public MultiDelegate(ViewModelStore store, ViewModelProvider.Factory factory, CreationExtras extras) {
      // The view-model form always carries tag 0.
      this(store, factory, extras, 0);
   }

   public MultiDelegate(Uri contentUri, ClipDescription description, Uri linkUri, int tag) {
      // The Object cast selects the private constructor instead of recursing into this one.
      this((Object)contentUri, description, linkUri, tag);
   }

   private MultiDelegate(Object first, Object second, Object third, int tag) {
      this.first = first;
      this.second = second;
      this.third = third;
      this.tag = tag;
   }

   // The store's entry under key if it is of the class, else a new one from the factory, stored under key.
   public synchronized ViewModel getOrCreate(ClassRef classRef, String key) {
      // Being synchronized keeps two callers from both missing and then creating separate models
      // for one key.
      ViewModelStore store = (ViewModelStore)first;
      ViewModel model = store.get(key);
      // isInstance is false both for a missing (null) entry and for an entry of another class,
      // which is then replaced.
      if (classRef.jClass.isInstance(model)) {
         return model;
      }
      model = ((ViewModelProvider.Factory)second).create((Class<ViewModel>)classRef.jClass, (CreationExtras)third);
      store.put(key, model);
      return model;
   }
}
