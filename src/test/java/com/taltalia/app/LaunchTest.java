package com.taltalia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.CookieManager;
import android.webkit.WebView;

import androidx.webkit.WebSettingsCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launchConfiguresTheWebViewAndLoadsHome() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        WebView webView = activity.getWebView();

        assertTrue(CookieManager.getInstance().acceptCookie());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(webView.getSettings().getDomStorageEnabled());
        assertTrue(webView.getSettings().getUserAgentString().endsWith(" PixupApp/1.0.0 (sample; android)"));
        assertFalse(WebSettingsCompat.isAlgorithmicDarkeningAllowed(webView.getSettings()));
        assertTrue(shadowOf(webView).getJavascriptInterface("PixupApp") != null);
        assertEquals("https://sample.example", shadowOf(webView).getLastLoadedUrl());
        assertTrue(activity.loading);
    }
}
