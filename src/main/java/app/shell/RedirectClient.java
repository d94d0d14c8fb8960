package app.shell;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import kotlin.jvm.internal.Intrinsics;

/** Popup client that forwards the popup's navigation into the
 * target WebView and destroys the popup. */
public final class RedirectClient extends WebViewClient {

    /** The popup to tear down after forwarding. */
    public final WebView popupView;

    /** The WebView that receives the forwarded navigation. */
    public final WebView targetView;

    public RedirectClient(WebView targetView, WebView popupView) {
        this.targetView = targetView;
        this.popupView = popupView;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(request, "request");
        // Only the popup's first navigation is forwarded; the popup is destroyed straight after,
        // and returning true stops it loading the URL itself.
        String url = request.getUrl().toString();
        targetView.loadUrl(url);
        popupView.destroy();
        return true;
    }
}
