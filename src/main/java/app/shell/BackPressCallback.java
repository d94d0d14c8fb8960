package app.shell;

import a.f0_2;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.taltalia.app.MainActivity;

import databinding.ActivityMainBinding;

/** Back press: hide the fullscreen custom view, go back in or close
 * the popup, go back in the main WebView; otherwise move the task
 * to the back. */
public final class BackPressCallback implements l4.l_2 {

    public final MainActivity activity;

    public BackPressCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object g(Object obj) {
        f0_2 cb = (f0_2) obj;
        m4.f_2.e(cb, "$this$addCallback");
        // Order matters: a fullscreen custom view takes the press first, then popup history, then
        // the popup itself, then main WebView history.
        if (activity.customView != null) {
            ActivityMainBinding binding = activity.binding;
            if (binding == null) m4.f_2.g("binding");
            WebChromeClient chromeClient = binding.webView.getWebChromeClient();
            if (chromeClient != null) {
                chromeClient.onHideCustomView();
            }
        } else {
            WebView popupView = activity.popupWebView;
            if (popupView != null && popupView.canGoBack()) {
                WebView popup = activity.popupWebView;
                if (popup != null) {
                    popup.goBack();
                }
            } else if (activity.popupWebView != null) {
                // A popup with no history is closed rather than leaving the app.
                activity.clearPopupWebView();
            } else if (activity.getWebView().canGoBack()) {
                activity.getWebView().goBack();
            } else {
                // With nothing left to go back to, the task moves to the background and the
                // activity is not finished.
                activity.moveTaskToBack(true);
            }
        }
        return c4.g.c;
    }
}
