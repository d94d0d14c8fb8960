/*
 * The boolean from dispatchMenuItemSelected tells whether the item was handled.
 */
package menu;

import android.view.MenuItem;

// Callback of a menu: item selection and forwarding of the menu.
public interface MenuCallback {
   boolean dispatchMenuItemSelected(MenuModel menu, MenuItem item);

   void setMenuCallback(MenuModel menu);
}
