/*
 * Connects the main WebView's window, progress, fullscreen and file-chooser events to the
 * activity, keeping their state in activity fields. A window opened by the page becomes a single
 * popup WebView in the activity's popup container. Fullscreen video is laid over the decor view
 * while the main WebView is hidden. File picks go through the activity's launcher, with the
 * pending callback stored on the activity.
 */
package app.shell

import android.content.ActivityNotFoundException
import android.net.Uri
import android.os.Message
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout

import com.betroxy.app.R
import com.taltalia.app.MainActivity

class MainChromeClient(
    private val activity: MainActivity
) : WebChromeClient() {
    override fun onCloseWindow(window: WebView) {
        // Identity check, so a close request from any other window leaves the current popup in
        // place.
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
        // Only one popup exists at a time; any earlier one is cleared before the new WebView is
        // built.
        activity.clearPopupWebView()
        
        val popupWebView = WebView(activity)
        val settings = popupWebView.settings
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.setSupportMultipleWindows(true)
        // Copies the main WebView's user agent so the popup identifies itself the same way.
        settings.userAgentString = activity.webView.settings.userAgentString
        
        CookieManager.getInstance().setAcceptThirdPartyCookies(popupWebView, true)
        popupWebView.setBackgroundColor(activity.getColor(R.color.brand_bg))
        popupWebView.webViewClient = PageClient(activity, 0)
        popupWebView.webChromeClient = PopupChromeClient(popupWebView, activity)
        
        activity.binding.popupTitle.text = ""
        activity.binding.popupHost.addView(
            popupWebView,
            FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
        )
        activity.binding.popupContainer.visibility = View.VISIBLE
        
        popupWebView.isFocusable = true
        popupWebView.isFocusableInTouchMode = true
        popupWebView.requestFocus(View.FOCUS_DOWN)
        popupWebView.setOnTouchListener(TouchListener())
        
        activity.popupWebView = popupWebView
        // Handing the new WebView back through the message's transport and sending it gives the
        // opener's page this view as its window; returning true reports that a window was created.
        val transport = resultMsg.obj as WebView.WebViewTransport
        transport.webView = popupWebView
        resultMsg.sendToTarget()
        return true
    }

    override fun onProgressChanged(view: WebView, newProgress: Int) {
        activity.binding.progress.progress = newProgress
        if (newProgress == 100) {
            activity.binding.progress.visibility = View.GONE
        }
    }

    override fun onShowCustomView(view: View, callback: CustomViewCallback) {
        // A second fullscreen request while one is already showing is refused at once through its
        // own callback.
        if (activity.customView != null) {
            callback.onCustomViewHidden()
        } else {
            activity.customView = view
            activity.customViewCallback = callback
            (activity.window.decorView as FrameLayout).addView(
                view,
                FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
            )
            // INVISIBLE rather than GONE keeps the main WebView's space in the layout while the
            // custom view covers it.
            activity.webView.visibility = View.INVISIBLE
        }
    }

    override fun onHideCustomView() {
        if (activity.customView == null) {
            return
        }
        
        (activity.window.decorView as FrameLayout).removeView(activity.customView)
        activity.customView = null
        
        activity.customViewCallback?.onCustomViewHidden()
        activity.customViewCallback = null
        
        activity.webView.visibility = View.VISIBLE
    }

    override fun onShowFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: FileChooserParams
    ): Boolean {
        // Answers any still-pending chooser with null first, so the page waiting on it is released
        // before the new callback replaces it.
        activity.fileChooserCallback?.onReceiveValue(null)
        activity.fileChooserCallback = filePathCallback
        
        return try {
            val intent = fileChooserParams.createIntent()
            activity.fileChooserLauncher.launch(intent)
            true
        } catch (e: ActivityNotFoundException) {
            // With no activity able to pick files, the stored callback is dropped and false tells
            // the WebView no chooser was opened.
            activity.fileChooserCallback = null
            false
        }
    }
}
