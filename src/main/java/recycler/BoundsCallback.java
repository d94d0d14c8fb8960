package recycler;

import android.view.View;

// Bounds of a list's children and of its space.
public interface BoundsCallback {
   int getDecoratedBottom(View child);

   int getDecoratedTop(View child);

   int getItemCount();

   int getRemainingSpace();

   View findViewByPosition(int adapterPosition);
}
