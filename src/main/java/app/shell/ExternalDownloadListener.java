/*
 * Lets the WebView's downloads leave the app: each URL is parsed and passed to MainActivity's
 * external URI handler.
 */
package app.shell;

import android.net.Uri;
import android.webkit.DownloadListener;

import com.taltalia.app.MainActivity;

import kotlin.jvm.internal.Intrinsics;

/** Hands download URLs to the activity's external URI handler. */
public final class ExternalDownloadListener implements DownloadListener {

    /**
     * Kept for the listener's lifetime; every download reaches this one activity.
     */
    public final MainActivity activity;

    public ExternalDownloadListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent,
            String contentDisposition, String mimetype,
            long contentLength) {
        // Nothing is fetched in-app; user agent, content disposition, MIME type and length are all
        // ignored.
        Uri fileUri = Uri.parse(url);
        // Throws if parse returned null, before the activity ever sees the URI.
        Intrinsics.checkNotNullExpressionValue(fileUri, "parse(...)");
        activity.handleExternalUri(fileUri);
    }
}
