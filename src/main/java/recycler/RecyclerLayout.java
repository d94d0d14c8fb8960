/*
 * Tracks its height in extent on every size change and reports its top and bottom padding as start
 * and end; extent stays 0 until the first size change.
 */
package recycler;

import android.content.Context;
import android.widget.FrameLayout;

// Vertical list container: extent is its height, start and end paddings are top and bottom.
public class RecyclerLayout extends FrameLayout {
   public int extent;

   public RecyclerLayout(Context context) {
      super(context);
   }

   @Override
   protected void onSizeChanged(int w, int h, int oldw, int oldh) {
      super.onSizeChanged(w, h, oldw, oldh);
      extent = h;
   }

   public int getStartPadding() {
      return getPaddingTop();
   }

   public int getEndPadding() {
      return getPaddingBottom();
   }
}
