package app.shell;

import android.view.MotionEvent;
import android.view.View;

/** Touch listener that requests focus for the touched view when it
 * lacks it. */
public final class TouchListener implements View.OnTouchListener {

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (!v.hasFocus()) {
            v.requestFocus();
        }
        // Returning false lets the touch still reach the view's own handling.
        return false;
    }
}
