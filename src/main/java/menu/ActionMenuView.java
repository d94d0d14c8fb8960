package menu;

import menuitem.ItemClickListener;

// Menu view state CompatWrapper reads: F its item-click listener, A its menu callback.
public class ActionMenuView {
   public ItemClickListener F;
   public MenuCallback A;
}
