/*
 * Runs the real launch in Robolectric, prints the loaded URL, user agent and bridge class,
 * optionally triggers a sign-in from the page, then prints the view tree and saves a screenshot.
 * Settings arrive as system properties read before and after launch, and the provider is
 * registered before the activity exists so a sign-in can resolve.
 */
package com.taltalia.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import app.shell.AppJsBridge;

import credentials.GoogleAccountProvider;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start on this host (not a test; surefire runs it only when asked): Robolectric creates
 * App and MainActivity as a device would, and the screen is printed and saved to
 * target/screen.png. Options: -Dstart.url=URL launches with a deep link; -Dstart.signIn=CLIENT_ID
 * with -Dstub.google.account=EMAIL then signs in from the page through the sign-in stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        // Registered on the application before the activity is built, so a later sign-in goes
        // through GoogleAccountProvider.
        GoogleAccountProvider.register(RuntimeEnvironment.getApplication(), GoogleAccountProvider.class);
        String url = System.getProperty("start.url");
        // Without start.url the launch is a plain ACTION_MAIN, as from the launcher.
        Intent launch = url == null ? new Intent(Intent.ACTION_MAIN)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        WebView webView = activity.getWebView();
        System.out.println("Loaded URL:   " + shadowOf(webView).getLastLoadedUrl());
        System.out.println("User agent:   " + webView.getSettings().getUserAgentString());
        System.out.println("JS bridge:    window.PixupApp = "
                + shadowOf(webView).getJavascriptInterface("PixupApp").getClass().getName());

        String clientId = System.getProperty("start.signIn");
        if (clientId != null) {
            ((AppJsBridge) shadowOf(webView).getJavascriptInterface("PixupApp")).googleSignIn(clientId);
            // Idling runs the asynchronous sign-in answer, so the script or toast is in place
            // before it is printed.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("Sign-in script: " + shadowOf(webView).getLastEvaluatedJavascript());
            System.out.println("Sign-in toast:  " + ShadowToast.getTextOfLatestToast());
        }

        printViews(activity.binding.root, "");
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; real pixels depend on the NATIVE
        // graphics mode set on the class.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must already exist;
        // try-with-resources closes the stream even if compress fails.
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved: target/screen.png");
    }

    private static void printViews(View view, String indent) {
        // A view without an id is printed as "root". Anything not VISIBLE, whether INVISIBLE or
        // GONE, is printed as hidden.
        String id = view.getId() == View.NO_ID ? "root" : view.getResources().getResourceEntryName(view.getId());
        System.out.println(indent + id + " (" + view.getClass().getSimpleName() + "): "
                + (view.getVisibility() == View.VISIBLE ? "visible" : "hidden"));
        // Recursion stops at WebViews, so only the app's own layout is listed.
        if (view instanceof ViewGroup && !(view instanceof WebView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printViews(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
