/*
 * Robolectric tests of what a plain launch sets up: cookies, JavaScript and DOM storage, the user
 * agent suffix, no algorithmic darkening, the JavaScript interface and the first load of the home
 * URL. They also check how window insets become padding on the root view, and what the bridge
 * reports about the app.
 */
package com.taltalia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.CookieManager;
import android.webkit.WebView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.webkit.WebSettingsCompat;

import app.shell.AppJsBridge;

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
        assertTrue(shadowOf(webView).getJavascriptInterface("PixupApp") instanceof AppJsBridge);
        assertEquals("https://sample.example", shadowOf(webView).getLastLoadedUrl());
        assertTrue(activity.loading);

        // System bars inset top 24 and bottom 16 while the keyboard takes 300 at the bottom. The
        // top padding follows the bars, 24, and the bottom follows the keyboard, 300, not the
        // bars' 16.
        ViewCompat.dispatchApplyWindowInsets(activity.binding.root, new WindowInsetsCompat.Builder()
                .setInsets(WindowInsetsCompat.Type.systemBars(), Insets.of(0, 24, 0, 16))
                .setInsets(WindowInsetsCompat.Type.ime(), Insets.of(0, 0, 0, 300)).build());
        assertEquals(24, activity.binding.root.getPaddingTop());
        assertEquals(300, activity.binding.root.getPaddingBottom());
    }

    @Test
    public void bridgeReportsTheAppInfo() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        AppJsBridge bridge = (AppJsBridge) shadowOf(activity.getWebView()).getJavascriptInterface("PixupApp");
        assertEquals("android", bridge.getPlatform());
        assertEquals("1.0.0", bridge.getVersion());
        assertEquals(1, bridge.getVersionCode());
        // No push token is reported: getPushToken gives null.
        assertNull(bridge.getPushToken());
        assertEquals("lumora", bridge.getBrand());
    }
}
