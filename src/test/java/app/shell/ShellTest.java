/*
 * Robolectric tests that drive MainActivity the way the WebView engine and the system would: deep
 * links, page callbacks, popups, back presses, file choosers, external links and the lifecycle.
 * The tests reach the activity's real clients through Robolectric shadows (getWebViewClient,
 * getWebChromeClient, getDownloadListener) and call their callbacks by hand, then read back
 * visibility, loaded URLs and started intents. The helpers below build the inputs those callbacks
 * need: a launch intent, a fake request, a fake error and a window.open transport. Each test
 * launches its own activity, so no state carries over between them.
 */
package app.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.taltalia.app.MainActivity;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShellTest {
    private static final String HOME = "https://sample.example";

    /**
     * A null URL gives a plain ACTION_MAIN launch as from the launcher; any other value becomes an
     * ACTION_VIEW deep link. setup() runs create, start and resume, so the first page load has
     * already been issued when this returns.
     */
    private static MainActivity launch(String url) {
        Intent intent = url == null ? new Intent(Intent.ACTION_MAIN) : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * Reads the last URL passed to loadUrl on the shadow; it stays null when nothing was loaded,
     * which the restore test relies on.
     */
    private static String loaded(WebView view) {
        return shadowOf(view).getLastLoadedUrl();
    }

    /**
     * Minimal request for the client callbacks: a GET with a user gesture, never a redirect. Only
     * the URL and the main-frame flag change between calls.
     */
    private static WebResourceRequest request(String url, boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    /**
     * A host-lookup failure, the kind a page load gets when the device is offline.
     */
    private static WebResourceError error() {
        return new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        };
    }

    /** What the WebView engine does for window.open: asks the chrome client for a new window. */
    private static WebView openWindow(WebView opener) {
        // The message must carry a WebViewTransport. The chrome client is expected to put the new
        // WebView into it and return true, which the assertTrue below requires, and the caller
        // reads that WebView back out of the transport.
        Message message = new Handler(Looper.getMainLooper()).obtainMessage();
        WebView.WebViewTransport transport = opener.new WebViewTransport();
        message.obj = transport;
        assertTrue(shadowOf(opener).getWebChromeClient().onCreateWindow(opener, false, true, message));
        return transport.getWebView();
    }

    @Test
    public void deepLinksLoadOnlyTheHomeHostAndItsSubdomains() {
        // shop.sample.example is accepted as a subdomain, while xsample.example ends in the same
        // letters but has no dot boundary, so it falls back to HOME. The ftp scheme is refused
        // even on the home host.
        assertEquals("https://shop.sample.example/cart", loaded(launch("https://shop.sample.example/cart").getWebView()));
        assertEquals(HOME, loaded(launch("https://xsample.example/cart").getWebView()));
        assertEquals(HOME, loaded(launch("ftp://sample.example/readme").getWebView()));
        // A later deep link from a foreign host leaves the last loaded URL at HOME, while one on
        // the home host is loaded.
        MainActivity activity = launch(null);
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://evil.example/")));
        assertEquals(HOME, loaded(activity.getWebView()));
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://sample.example/news")));
        assertEquals("https://sample.example/news", loaded(activity.getWebView()));
    }

    @Test
    public void pageLifecycleDrivesProgressSplashAndOfflineScreen() {
        MainActivity activity = launch(null);
        WebView web = activity.getWebView();
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Started shows the progress bar; finished hides it and clears the loading flag.
        client.onPageStarted(web, HOME, null);
        assertEquals(View.VISIBLE, activity.binding.progress.getVisibility());
        client.onPageFinished(web, HOME);
        assertEquals(View.GONE, activity.binding.progress.getVisibility());
        assertFalse(activity.loading);

        // The failed image request is not for the main frame, so it must not bring up the offline
        // screen. Only the main-frame failure that follows does.
        client.onReceivedError(web, request(HOME + "/a.png", false), error());
        assertEquals(View.GONE, activity.binding.offline.getVisibility());
        client.onReceivedError(web, request(HOME, true), error());
        assertEquals(View.VISIBLE, activity.binding.offline.getVisibility());
        // The WebView is made INVISIBLE, not GONE. A commit arriving after the error must still
        // leave the offline screen up.
        assertEquals(View.INVISIBLE, web.getVisibility());
        client.onPageCommitVisible(web, HOME);
        assertEquals(View.VISIBLE, activity.binding.offline.getVisibility());

        // Retry hides the offline screen, shows the WebView again and reloads exactly once.
        activity.binding.retry.performClick();
        assertEquals(View.GONE, activity.binding.offline.getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }

    @Test
    public void splashIsReleasedOnCommitOrAfterFourSeconds() {
        MainActivity activity = launch(null);
        // A FileChooserCallback built on the activity answers shouldKeepOnScreen. It stays true
        // while the page is loading and is released after four seconds in all.
        FileChooserCallback splashCondition = new FileChooserCallback(activity);
        assertTrue(splashCondition.shouldKeepOnScreen());
        // After three seconds the activity is still loading, so the timeout is not yet due; one
        // more second reaches four and releases the splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(activity.loading);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(splashCondition.shouldKeepOnScreen());

        MainActivity committed = launch(null);
        // A second launch shows that the first visible commit clears the loading flag without
        // waiting for the timeout.
        shadowOf(committed.getWebView()).getWebViewClient().onPageCommitVisible(committed.getWebView(), HOME);
        assertFalse(committed.loading);
    }

    @Test
    public void popupOpensTitlesForwardsAndCloses() {
        MainActivity activity = launch(null);
        WebView popup = openWindow(activity.getWebView());
        // The new window becomes the activity's popupWebView, hangs under popupHost, shows
        // popupContainer and copies the main view's user agent.
        assertSame(popup, activity.popupWebView);
        assertSame(activity.binding.popupHost, popup.getParent());
        assertEquals(View.VISIBLE, activity.binding.popupContainer.getVisibility());
        assertEquals(activity.getWebView().getSettings().getUserAgentString(), popup.getSettings().getUserAgentString());

        shadowOf(popup).getWebViewClient().onPageFinished(popup, "https://accounts.example/login");
        assertEquals("accounts.example", activity.binding.popupTitle.getText().toString());

        assertTrue(shadowOf(popup).getOnTouchListener() instanceof TouchListener);

        // A window opened from the popup is never shown itself. Its first navigation is loaded
        // into the popup, the override returns true, and the nested view is destroyed.
        WebView nested = openWindow(popup);
        assertTrue(shadowOf(nested).getWebViewClient().shouldOverrideUrlLoading(nested, request("https://accounts.example/next", true)));
        assertEquals("https://accounts.example/next", loaded(popup));
        assertTrue(shadowOf(nested).wasDestroyCalled());

        // Closing detaches the popup from its parent, destroys it and clears popupWebView.
        activity.binding.popupClose.performClick();
        assertNull(activity.popupWebView);
        assertNull(popup.getParent());
        assertEquals(View.GONE, activity.binding.popupContainer.getVisibility());
        assertTrue(shadowOf(popup).wasDestroyCalled());

        WebView second = openWindow(activity.getWebView());
        // onCloseWindow from the main view leaves the popup open; only a close request from the
        // popup itself clears it.
        shadowOf(activity.getWebView()).getWebChromeClient().onCloseWindow(activity.getWebView());
        assertSame(second, activity.popupWebView);
        shadowOf(second).getWebChromeClient().onCloseWindow(second);
        assertNull(activity.popupWebView);
    }

    @Test
    public void backPressGoesThroughFullscreenPopupAndHistoryInOrder() {
        MainActivity activity = launch(null);
        WebView web = activity.getWebView();
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        View video = new View(activity);
        // One-element arrays let the lambdas record calls, since captured locals must be
        // effectively final.
        boolean[] hidden = new boolean[1];
        // The fullscreen video is attached to the window's decor view, and the WebView becomes
        // INVISIBLE underneath it.
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        assertSame(activity.getWindow().getDecorView(), video.getParent());
        assertEquals(View.INVISIBLE, web.getVisibility());
        boolean[] refused = new boolean[1];
        // A second fullscreen request while one is showing is refused by calling its hide callback
        // at once.
        chrome.onShowCustomView(new View(activity), () -> refused[0] = true);
        assertTrue(refused[0]);

        WebView popup = openWindow(web);
        shadowOf(popup).setCanGoBack(true);
        shadowOf(web).setCanGoBack(true);
        // Back presses unwind in a fixed order. The first press leaves fullscreen, the next steps
        // back in the popup's history, and a popup with no history is closed. After that the main
        // history goes back, and the last press moves the task to the back without finishing the
        // activity.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(hidden[0]);
        assertNull(video.getParent());
        assertEquals(View.VISIBLE, web.getVisibility());

        activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(1, shadowOf(popup).getGoBackInvocations());
        shadowOf(popup).setCanGoBack(false);
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertNull(activity.popupWebView);
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        shadowOf(web).setCanGoBack(false);
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void fileChooserDeliversThePickOnceAndReleasesReplacedOrFailedChoosers() {
        MainActivity activity = launch(null);
        WebView web = activity.getWebView();
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[] {"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        };
        // calls[0] counts deliveries to the first chooser and calls[1] counts them to the second;
        // first and picked keep what each one received.
        Object[][] first = new Object[1][];
        int[] calls = new int[2];
        ValueCallback<Uri[]> replaced = uris -> { calls[0]++; first[0] = uris; };
        assertTrue(chrome.onShowFileChooser(web, replaced, params));
        Uri[][] picked = new Uri[1][];
        // The second chooser replaces the first, which must get exactly one null answer so the
        // page is not left waiting.
        assertTrue(chrome.onShowFileChooser(web, uris -> { calls[1]++; picked[0] = uris; }, params));
        assertEquals(1, calls[0]);
        assertNull(first[0]);

        // Takes the chooser launch that was started for a result; the second call drains any
        // further queued launch.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).getNextStartedActivityForResult();
        Uri photo = Uri.parse("content://media/photo/7");
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(photo));
        // The same result arrives twice, yet the pick reaches the page only once: calls[1] stays
        // 1.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(1, calls[1]);
        assertEquals(photo, picked[0][0]);

        // With activity checking on, starting an intent that no activity resolves throws. The
        // chooser then returns false and keeps no callback.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertFalse(chrome.onShowFileChooser(web, uris -> calls[1]++, params));
        assertNull(activity.fileChooserCallback);
    }

    @Test
    public void externalLinksAndDownloadsLeaveTheWebView() {
        MainActivity activity = launch(null);
        WebView web = activity.getWebView();
        // A same-host link returns false, so the WebView loads it itself. A mailto link returns
        // true and is handed to the system as ACTION_VIEW.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request(HOME + "/a", true)));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request("mailto:a@sample.example", true)));
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto:a@sample.example", mail.getDataString());

        // A download is not fetched in the WebView; its URL is opened outside through an
        // ACTION_VIEW intent.
        shadowOf(web).getDownloadListener().onDownloadStart("https://cdn.example/a.pdf", "ua", "", "application/pdf", 9);
        assertEquals("https://cdn.example/a.pdf", shadowOf(activity).getNextStartedActivity().getDataString());

        // From here unresolvable intents throw. The intent: URI names a component that does not
        // exist, so the browser_fallback_url, a home subdomain, is loaded in the WebView.
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.handleExternalUri(Uri.parse("intent://scan/#Intent;scheme=zxing;component=com.x/.Scan;"
                + "S.browser_fallback_url=https%3A%2F%2Fm.sample.example%2Fscan;end"));
        assertEquals("https://m.sample.example/scan", loaded(web));
        // With no fallback and nothing to open, the user gets the open_failed toast.
        activity.handleExternalUri(Uri.parse("intent://scan/#Intent;scheme=zxing;end"));
        assertEquals(activity.getString(com.betroxy.app.R.string.open_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void intentLinksOpenOnlyBrowsableActivitiesAndForeignFallbacksOpenOutside() {
        MainActivity activity = launch(null);
        // A fallback on a foreign host is opened outside the app, and the WebView stays on HOME.
        activity.handleExternalUri(Uri.parse("intent://scan/#Intent;scheme=zxing;"
                + "S.browser_fallback_url=https%3A%2F%2Fother.example%2Fscan;end"));
        assertEquals("https://other.example/scan", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(HOME, loaded(activity.getWebView()));

        ComponentName scanner = new ComponentName("com.scanner", "com.scanner.Scan");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme("zxing");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(scanner);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(scanner, filter);
        // Even though the URI names com.x/.Scan, the started intent has no component and carries
        // CATEGORY_BROWSABLE. It is therefore resolved only to activities that declared themselves
        // browsable, like the scanner registered above.
        activity.handleExternalUri(Uri.parse("intent://scan/#Intent;scheme=zxing;component=com.x/.Scan;end"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertTrue(started.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertNull(started.getComponent());
    }

    @Test
    public void lifecyclePausesRestoresStateAndTearsDownPopupFirst() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        controller.pause();
        // Pausing the activity pauses the WebView.
        assertTrue(shadowOf(activity.getWebView()).wasOnPauseCalled());
        Bundle state = new Bundle();
        controller.saveInstanceState(state);

        // An activity restored from saved state issues no loadUrl of its own; the retry button
        // still loads HOME.
        MainActivity restored = Robolectric.buildActivity(MainActivity.class).setup(state).get();
        assertNull(loaded(restored.getWebView()));
        restored.binding.retry.performClick();
        assertEquals(HOME, loaded(restored.getWebView()));

        WebView popup = openWindow(activity.getWebView());
        // Destroy tears down the open popup, detached and destroyed, as well as the main WebView.
        controller.destroy();
        assertNull(popup.getParent());
        assertTrue(shadowOf(popup).wasDestroyCalled());
        assertTrue(shadowOf(activity.getWebView()).wasDestroyCalled());
    }
}
