/*
 * decorInsets starts as an empty Rect and, being final, is changed in place rather than replaced.
 */
package recycler;

import android.graphics.Rect;
import android.widget.FrameLayout;

// Layout params of a RecyclerLayout item (margin params): margins plus the insets its decorations add.
public class ItemLayoutParams extends FrameLayout.LayoutParams {
   public final Rect decorInsets = new Rect();

   public ItemLayoutParams(int width, int height) {
      super(width, height);
   }
}
