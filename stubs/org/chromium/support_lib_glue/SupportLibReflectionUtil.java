package org.chromium.support_lib_glue;

import java.lang.reflect.InvocationHandler;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for the WebView APK's support-library glue, which Robolectric's WebView lacks. It
 * reports the one feature the app uses, ALGORITHMIC_DARKENING, and keeps each WebSettings'
 * darkening value. Found through {@link ShadowGlueWebView}.
 */
public final class SupportLibReflectionUtil {
    private static final Map<Object, InvocationHandler> SETTINGS = new WeakHashMap<>();

    public static InvocationHandler createWebViewProviderFactory() {
        InvocationHandler converter = (proxy, method, args) -> {
            if (!method.getName().equals("convertSettings")) {
                throw new UnsupportedOperationException(method.getName());
            }
            synchronized (SETTINGS) {
                return SETTINGS.computeIfAbsent(args[0], settings -> settingsHandler());
            }
        };
        return (proxy, method, args) -> {
            switch (method.getName()) {
                // Only one feature is reported and any other factory, converter or settings call
                // throws, while WebView's own glue lists and serves many features.
                case "getSupportedFeatures": return new String[] {"ALGORITHMIC_DARKENING"};
                case "getWebkitToCompatConverter": return converter;
                default: throw new UnsupportedOperationException(method.getName());
            }
        };
    }

    private static InvocationHandler settingsHandler() {
        // A dark app theme, as this app has, allows darkening until the app turns it off.
        boolean[] darkening = {true};
        return (proxy, method, args) -> {
            switch (method.getName()) {
                case "setAlgorithmicDarkeningAllowed": darkening[0] = (Boolean) args[0]; return null;
                case "isAlgorithmicDarkeningAllowed": return darkening[0];
                default: throw new UnsupportedOperationException(method.getName());
            }
        };
    }
}
