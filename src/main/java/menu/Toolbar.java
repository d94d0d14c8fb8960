/*
 * Each toolbar owns one menu host, whose copy-on-write list lets providers be added while the list
 * is being iterated.
 */
package menu;

import java.util.concurrent.CopyOnWriteArrayList;

import fragment.FragmentMenuProvider;

// Toolbar state CompatWrapper reads: its menu host holds the menu providers, asked in order.
public class Toolbar {
   public final MenuHost menuHost = new MenuHost();

   public static final class MenuHost {
      public final CopyOnWriteArrayList<FragmentMenuProvider> providers = new CopyOnWriteArrayList<>();
   }
}
