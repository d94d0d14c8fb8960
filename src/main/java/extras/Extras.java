package extras;

import androidx.lifecycle.viewmodel.CreationExtras;

// Creation extras handed to a view-model factory.
public final class Extras {
   public static final Extras empty = new Extras(CreationExtras.Empty.INSTANCE);
   public final CreationExtras values;

   private Extras(CreationExtras values) {
      this.values = values;
   }
}
