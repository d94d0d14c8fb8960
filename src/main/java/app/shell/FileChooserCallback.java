package app.shell;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.taltalia.app.MainActivity;

/** Passes the document picker result to the pending WebView file
 * chooser callback, and reports the activity's loading state. */
public final class FileChooserCallback implements c.b_2, h0.d_2 {

    public final MainActivity activity;

    public FileChooserCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean a() {
        return activity.registered;
    }

    @Override
    public void e(Object result) {
        c.a_2 picked = (c.a_2) result;
        m4.f_2.e(picked, "result");
        ValueCallback<Uri[]> callback = activity.fileChooserCallback;
        if (callback == null) return;
        // Cleared before delivering so this chooser callback gets exactly one value, as WebView
        // requires, and a late second result is dropped.
        activity.fileChooserCallback = null;
        // A cancelled pick parses to null, which is still delivered to release the chooser.
        Uri[] uris = WebChromeClient.FileChooserParams.parseResult(picked.g, picked.h);
        callback.onReceiveValue(uris);
    }
}
