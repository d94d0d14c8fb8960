package menu;

import java.util.concurrent.CopyOnWriteArrayList;

import fragment.FragmentMenuProvider;

// Toolbar state CompatWrapper reads: M holds its menu providers, asked in order.
public class Toolbar {
   public final MenuHost M = new MenuHost();

   public static final class MenuHost {
      public final CopyOnWriteArrayList<FragmentMenuProvider> providers = new CopyOnWriteArrayList<>();
   }
}
