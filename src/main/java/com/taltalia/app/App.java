/*
 * Makes the process-wide WebView cookie store accept cookies as soon as the application process
 * starts.
 */
package com.taltalia.app;

import android.app.Application;
import android.webkit.CookieManager;

public final class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        CookieManager.getInstance().setAcceptCookie(true);
    }
}
