/*
 * Holds nine views of the activity_main layout in final fields, set once in the constructor. The
 * class looks nothing up itself, so whoever builds it must pass each view to the parameter of the
 * same name.
 */
package databinding;

import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** The views of layout activity_main that MainActivity looks up. */
public final class ActivityMainBinding {
    public final LinearLayout offline;
    public final ImageButton popupClose;
    public final LinearLayout popupContainer;
    public final FrameLayout popupHost;
    public final TextView popupTitle;
    public final ProgressBar progress;
    public final Button retry;
    public final FrameLayout root;
    public final WebView webView;

    /**
     * Parameters follow the alphabetical order of the field names; no argument is checked for
     * null.
     */
    public ActivityMainBinding(LinearLayout offline, ImageButton popupClose,
            LinearLayout popupContainer, FrameLayout popupHost, TextView popupTitle,
            ProgressBar progress, Button retry, FrameLayout root, WebView webView) {
        this.offline = offline;
        this.popupClose = popupClose;
        this.popupContainer = popupContainer;
        this.popupHost = popupHost;
        this.popupTitle = popupTitle;
        this.progress = progress;
        this.retry = retry;
        this.root = root;
        this.webView = webView;
    }
}
