/*
 * Connects the activity's pending state to two framework callbacks. The splash screen stays up
 * while the activity's loading flag is true. A document picker result is handed to the WebView
 * file chooser callback stored on the activity.
 */
package app.shell;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.core.splashscreen.SplashScreen;

import com.taltalia.app.MainActivity;

import kotlin.jvm.internal.Intrinsics;

/** Passes the document picker result to the pending WebView file
 * chooser callback, and reports the activity's loading state. */
public final class FileChooserCallback implements ActivityResultCallback, SplashScreen.KeepOnScreenCondition {

    public final MainActivity activity;

    public FileChooserCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldKeepOnScreen() {
        return activity.loading;
    }

    @Override
    public void onActivityResult(Object result) {
        ActivityResult picked = (ActivityResult) result;
        Intrinsics.checkNotNullParameter(picked, "result");
        ValueCallback<Uri[]> callback = activity.fileChooserCallback;
        if (callback == null) return;
        // The stored callback is cleared before delivering, so each chooser is answered once; a
        // later result finds null and returns.
        activity.fileChooserCallback = null;
        // parseResult gives null when the picker was cancelled, which the WebView takes as no file
        // chosen.
        Uri[] uris = WebChromeClient.FileChooserParams.parseResult(picked.getResultCode(), picked.getData());
        callback.onReceiveValue(uris);
    }
}
