/*
 * Drives WebView page events for two roles chosen by kind. Kind 0 serves the popup: it sets the
 * popup's title bar from the page. Kind 1 serves the main WebView: it switches the progress bar,
 * the offline view and the activity's loading and loadFailed flags as a load starts, commits,
 * fails and finishes. Both kinds keep http and https links in the WebView and send any other link
 * to the activity instead of loading it. Callbacks that a kind does not handle fall through to the
 * default WebViewClient behaviour.
 */
package app.shell;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.taltalia.app.MainActivity;

import databinding.ActivityMainBinding;

import kotlin.jvm.internal.Intrinsics;

/** WebView client. Kind 0: basic client showing the page title.
 * Kind 1: lifecycle client toggling progress and error UI. */
public final class PageClient extends WebViewClient {

    /**
     * 0 selects the popup behaviour. Every other value gets the main-view behaviour in
     * onPageFinished and shouldOverrideUrlLoading, but only 1 handles onPageStarted,
     * onPageCommitVisible and onReceivedError.
     */
    public final int kind;
    public final MainActivity activity;

    public PageClient(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        switch (kind) {
            case 1: {
                Intrinsics.checkNotNullParameter(view, "view");
                // Each new load starts unfailed, so an error from an earlier page does not keep
                // the offline view up after this one commits.
                activity.loadFailed = false;
                ActivityMainBinding binding = activity.binding;
                if (binding == null) Intrinsics.throwUninitializedPropertyAccessException("binding");
                binding.progress.setVisibility(View.VISIBLE);
                break;
            }
            default: super.onPageStarted(view, url, favicon); break;
        }
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        switch (kind) {
            case 0: {
                Intrinsics.checkNotNullParameter(view, "v");
                ActivityMainBinding binding = activity.binding;
                if (binding == null) Intrinsics.throwUninitializedPropertyAccessException("binding");
                TextView title = binding.popupTitle;
                String text = view.getTitle();
                if (text == null) text = "";
                boolean blank = true;
                // Both checks are used so that non-breaking and other Unicode spaces also count as
                // blank; a title made only of spaces, or a missing title, is blank.
                for (int i = 0; i < text.length(); i++) {
                    char c = text.charAt(i);
                    if (!Character.isWhitespace(c) && !Character.isSpaceChar(c)) {
                        blank = false;
                        break;
                    }
                }
                // A blank title falls back to the page's host.
                if (blank) {
                    // A URL without a host, such as about:blank, leaves the title empty.
                    String host = Uri.parse(url == null ? "" : url).getHost();
                    text = host == null ? "" : host;
                }
                title.setText(text);
                break;
            }
            default: {
                Intrinsics.checkNotNullParameter(view, "view");
                ActivityMainBinding binding = activity.binding;
                if (binding == null) Intrinsics.throwUninitializedPropertyAccessException("binding");
                binding.progress.setVisibility(View.GONE);
                // Finishing a load clears loading, which FileChooserCallback.shouldKeepOnScreen reports.
                activity.loading = false;
                break;
            }
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view,
            WebResourceRequest request) {
        switch (kind) {
            case 0: {
                Intrinsics.checkNotNullParameter(view, "v");
                Intrinsics.checkNotNullParameter(request, "request");
                Uri uri = request.getUrl();
                // areEqual tolerates a null scheme, so a link without a scheme fails both tests
                // and goes to handleExternalUri; returning false lets the WebView load http and
                // https itself, and returning true cancels the navigation.
                if (Intrinsics.areEqual(uri.getScheme(), "http")
                        || Intrinsics.areEqual(uri.getScheme(), "https")) {
                    return false;
                }
                activity.handleExternalUri(uri);
                return true;
            }
            default: {
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(request, "request");
                Uri uri = request.getUrl();
                String scheme = uri.getScheme();
                // Same outcome as kind 0, with the null scheme checked first because calling
                // equals on it would throw.
                if (scheme == null) {
                    activity.handleExternalUri(uri);
                    return true;
                }
                if (scheme.equals("https") || scheme.equals("http")) {
                    return false;
                }
                activity.handleExternalUri(uri);
                return true;
            }
        }
    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {
        switch (kind) {
            case 1: {
                Intrinsics.checkNotNullParameter(view, "view");
                // loading is cleared at commit, at finish and on a main-frame error alike, so
                // whichever of these callbacks arrives first ends the splash screen.
                activity.loading = false;
                // If onReceivedError has already flagged this load, the offline view stays up and
                // the WebView stays hidden.
                if (!activity.loadFailed) {
                    ActivityMainBinding binding = activity.binding;
                    if (binding == null) Intrinsics.throwUninitializedPropertyAccessException("binding");
                    binding.offline.setVisibility(View.GONE);
                    activity.getWebView().setVisibility(View.VISIBLE);
                }
                break;
            }
            default: super.onPageCommitVisible(view, url); break;
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request,
            WebResourceError error) {
        switch (kind) {
            case 1: {
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(request, "request");
                Intrinsics.checkNotNullParameter(error, "error");
                // Subresource failures, such as a single image or script, are ignored; only a
                // failed main document switches to the offline view.
                if (request.isForMainFrame()) {
                    activity.loadFailed = true;
                    activity.loading = false;
                    ActivityMainBinding binding = activity.binding;
                    if (binding == null) Intrinsics.throwUninitializedPropertyAccessException("binding");
                    binding.progress.setVisibility(View.GONE);
                    // INVISIBLE keeps the WebView's layout space while it is hidden.
                    activity.getWebView().setVisibility(View.INVISIBLE);
                    binding.offline.setVisibility(View.VISIBLE);
                }
                break;
            }
            default: super.onReceivedError(view, request, error); break;
        }
    }
}
