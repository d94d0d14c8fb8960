package menuitem;

// A menu view's item-click listener; CompatWrapper plays it around a Toolbar.
public interface ItemClickListener {
}
