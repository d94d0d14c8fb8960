package app.shell;

import android.webkit.JavascriptInterface;

import kotlin.jvm.internal.Intrinsics;

/** JS bridge exposed to the web page. Only the sign-in call runs
 * native code; the rest return fixed information. */
public final class AppJsBridge {

    public final SessionLauncher handler;

    /** @param handler Called with the client identifier whenever the
     * page invokes googleSignIn. */
    public AppJsBridge(SessionLauncher handler) {
        this.handler = handler;
    }

    /** Starts the Google sign-in flow.
     *
     * @param clientId Google client identifier supplied by the page.
     */
    @JavascriptInterface
    public final void googleSignIn(String clientId) {
        // Runs on a WebView background thread, not the UI thread; the handler only launches a
        // coroutine in the activity's lifecycle scope and touches no view here.
        Intrinsics.checkNotNullParameter(clientId, "clientId");
        handler.invoke(clientId);
    }

    /**
     * Fixed values reported to any page loaded in this WebView; none is read from the installed
     * package.
     */
    @JavascriptInterface
    public final String getPlatform() {
        return "android";
    }

    @JavascriptInterface
    public final String getVersion() {
        return "1.0.0";
    }

    @JavascriptInterface
    public final int getVersionCode() {
        return 1;
    }

    /** No push token is provided; always returns null. */
    @JavascriptInterface
    public final String getPushToken() {
        return null;
    }

    @JavascriptInterface
    public final String getBrand() {
        return "lumora";
    }
}
