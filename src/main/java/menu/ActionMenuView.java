/*
 * Two mutable public fields, both null until something assigns them.
 */
package menu;

import menuitem.ItemClickListener;

// Menu view state CompatWrapper reads: its item-click listener and its menu callback.
public class ActionMenuView {
   public ItemClickListener itemClickListener;
   public MenuCallback menuCallback;
}
