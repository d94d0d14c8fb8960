/*
 * Gives the decorated top and bottom of a child, the ends of the usable span, and children by
 * index.
 */
package recycler;

import android.view.View;

// Bounds of a list's children and of its space.
public interface BoundsCallback {
   int getDecoratedBottom(View child);

   int getDecoratedTop(View child);

   int getParentStart();

   int getParentEnd();

   View getChildAt(int index);
}
