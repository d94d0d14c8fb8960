package org.chromium.support_lib_glue;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Host stand-in: Robolectric's WebView with a class loader that holds the glue stand-in
 * {@link SupportLibReflectionUtil}. Registered for every test in robolectric.properties.
 */
@Implements(WebView.class)
public class ShadowGlueWebView extends ShadowWebView {
    @Implementation
    protected static ClassLoader getWebViewClassLoader() {
        // Gives the test class loader, not the WebView package's loader as Android does.
        return ShadowGlueWebView.class.getClassLoader();
    }
}
