/*
 * Handles window events for a popup WebView: the popup is cleared when it asks to close, and any
 * window it opens gets a hidden WebView driven by a RedirectClient built with the WebView this
 * client was given.
 */
package app.shell

import android.os.Message
import android.webkit.WebChromeClient
import android.webkit.WebView

import com.taltalia.app.MainActivity

class PopupChromeClient(
    private val parentWebView: WebView,
    private val activity: MainActivity
) : WebChromeClient() {
    override fun onCloseWindow(window: WebView) {
        if (window === activity.popupWebView) {
            activity.clearPopupWebView()
        }
    }

    override fun onCreateWindow(
        view: WebView,
        isDialog: Boolean,
        isUserGesture: Boolean,
        resultMsg: Message
    ): Boolean {
        // The nested window is never shown; its client works with the popup that opened it
        val nestedPopup = WebView(view.context)
        nestedPopup.setWebViewClient(RedirectClient(parentWebView, nestedPopup))
        // Same transport handshake as the main client: the nested view is returned to the opener
        // and true reports the window as created.
        val transport = resultMsg.obj as WebView.WebViewTransport
        transport.webView = nestedPopup
        resultMsg.sendToTarget()
        return true
    }
}
