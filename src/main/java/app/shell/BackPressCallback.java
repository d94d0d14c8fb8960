/*
 * Handles a back press by checking the activity's state in a fixed order. An open fullscreen
 * custom view is hidden first. Next, the popup WebView steps back through its history, and is
 * closed once it has none. Then the main WebView goes back. Only when none of these apply is the
 * task sent to the background. Returns Unit, so it can serve as the body of a Kotlin addCallback
 * lambda.
 */
package app.shell;

import androidx.activity.OnBackPressedCallback;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.taltalia.app.MainActivity;

import databinding.ActivityMainBinding;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/** Back press: hide the fullscreen custom view, go back in or close
 * the popup, go back in the main WebView; otherwise move the task
 * to the back. */
public final class BackPressCallback implements Function1 {

    public final MainActivity activity;

    public BackPressCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object obj) {
        OnBackPressedCallback cb = (OnBackPressedCallback) obj;
        Intrinsics.checkNotNullParameter(cb, "$this$addCallback");
        // Checked before the popup so that a fullscreen view over the page is dismissed first; if
        // no chrome client is set, the press does nothing.
        if (activity.customView != null) {
            ActivityMainBinding binding = activity.binding;
            if (binding == null) Intrinsics.throwUninitializedPropertyAccessException("binding");
            WebChromeClient chromeClient = binding.webView.getWebChromeClient();
            if (chromeClient != null) {
                chromeClient.onHideCustomView();
            }
        } else {
            WebView popupView = activity.popupWebView;
            if (popupView != null && popupView.canGoBack()) {
                popupView.goBack();
            } else if (activity.popupWebView != null) {
                activity.clearPopupWebView();
            } else if (activity.getWebView().canGoBack()) {
                activity.getWebView().goBack();
            } else {
                // Passing true moves the whole task back instead of finishing the activity, so the
                // page and its history stay loaded.
                activity.moveTaskToBack(true);
            }
        }
        return Unit.INSTANCE;
    }
}
