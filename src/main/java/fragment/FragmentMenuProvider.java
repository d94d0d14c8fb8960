/*
 * Wraps a host whose onItemSelected answers for the fragment when the toolbar asks its providers.
 */
package fragment;

// A fragment's entry among a toolbar's menu providers.
public final class FragmentMenuProvider {
   public final Host host;

   public FragmentMenuProvider(Host host) {
      this.host = host;
   }

   // The fragment behind the provider; true when it handled the selected item.
   public interface Host {
      boolean onItemSelected();
   }
}
