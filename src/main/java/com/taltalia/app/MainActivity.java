/*
 * Runs the app as a single full-screen WebView over the home site. onCreate looks up the layout's
 * views into a binding, configures the WebView and attaches its client, chrome, download, click
 * and back-press objects. It then loads either the launch intent's URL or HOME_URL. isAllowedUrl
 * decides which incoming URLs may load inside the WebView, and handleExternalUri passes other URIs
 * to other apps. Lifecycle callbacks forward pause and resume to the WebView, flush cookies on
 * pause, save and restore its history, and destroy the popup and main WebViews before
 * super.onDestroy.
 */
package com.taltalia.app;

import app.shell.AppJsBridge;
import app.shell.BackPressCallback;
import app.shell.ClickListener;
import app.shell.ExternalDownloadListener;
import app.shell.FileChooserCallback;
import app.shell.InsetsListener;
import app.shell.MainChromeClient;
import app.shell.PageClient;
import app.shell.SessionLauncher;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedDispatcherKt;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.splashscreen.SplashScreen;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.viewbinding.ViewBindings;
import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import databinding.ActivityMainBinding;

import com.betroxy.app.R;

import java.net.URISyntaxException;

public final class MainActivity extends AppCompatActivity {
    public static final int STABLE = 0;
    /**
     * Start page, and the scheme and host that isAllowedUrl compares against.
     */
    public static final String HOME_URL = "https://sample.example";
    /**
     * Four seconds; after this delay from onCreate, the loading flag is forced to false.
     */
    private static final long SLOW_LOAD_MS = 4000;

    /**
     * Assembled by hand in onCreate from views found by requireView, so it is null until then.
     */
    public ActivityMainBinding binding;

    public View customView;
    public WebChromeClient.CustomViewCallback customViewCallback;
    public boolean loadFailed;
    public WebView popupWebView;
    public ValueCallback<Uri[]> fileChooserCallback;
    public final ActivityResultLauncher fileChooserLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new FileChooserCallback(this));
    /**
     * Starts true, and the callback posted in onCreate sets it to false after SLOW_LOAD_MS.
     */
    public boolean loading = true;

    /** Whether the URL has the home URL's scheme and the home host or one of its subdomains. */
    public static boolean isAllowedUrl(String url) {
        // Null hosts, as in mailto: links or unparsable strings, return false. With home
        // "sample.example", "a.sample.example" passes but "xsample.example" fails because of the
        // leading dot. A URL with another scheme, such as "ftp://sample.example", fails too.
        Uri uri = Uri.parse(url);
        Uri homeUri = Uri.parse(HOME_URL);
        String host = uri.getHost();
        String home = homeUri.getHost();
        // HOME_URL is absolute, so homeUri's scheme is non-null. equalsIgnoreCase returns false
        // when the checked URL has no scheme.
        return host != null && home != null
                && homeUri.getScheme().equalsIgnoreCase(uri.getScheme())
                && (host.equals(home) || host.endsWith("." + home));
    }

    /**
     * Reads and nulls the field before tearing down, so a second call, as from onDestroy after a
     * close, returns at once. The view is detached from popupHost before destroy so the layout
     * never holds a destroyed WebView.
     */
    public void clearPopupWebView() {
        WebView wv = popupWebView;
        if (wv == null) return;
        popupWebView = null;
        binding.popupHost.removeView(wv);
        binding.popupContainer.setVisibility(View.GONE);
        wv.destroy();
    }

    public WebView getWebView() {
        return binding.webView;
    }

    /** Looks up a child view the layout must contain, failing with its resource name. */
    private static <T extends View> T requireView(View root, int id) {
        T view = ViewBindings.findChildViewById(root, id);
        if (view == null) {
            String resourceName = root.getResources().getResourceName(id);
            // Fails during onCreate with the resource's full name instead of a later null
            // dereference.
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // androidx requires the splash screen to be installed before super.onCreate.
        SplashScreen splash = SplashScreen.installSplashScreen(this);
        super.onCreate(savedInstanceState);
        View rootView = getLayoutInflater().inflate(R.layout.activity_main, null, false);
        LinearLayout offline = requireView(rootView, R.id.offline);
        // The title view is required in the layout even though the binding does not keep it.
        requireView(rootView, R.id.offlineTitle);
        ImageButton popupClose = requireView(rootView, R.id.popupClose);
        LinearLayout popupContainer = requireView(rootView, R.id.popupContainer);
        FrameLayout popupHost = requireView(rootView, R.id.popupHost);
        TextView popupTitle = requireView(rootView, R.id.popupTitle);
        ProgressBar progress = requireView(rootView, R.id.progress);
        Button retry = requireView(rootView, R.id.retry);
        // The layout's root must be a FrameLayout, or this cast throws ClassCastException.
        FrameLayout root = (FrameLayout) rootView;
        WebView webView = requireView(rootView, R.id.webView);
        binding = new ActivityMainBinding(offline, popupClose, popupContainer, popupHost, popupTitle,
                progress, retry, root, webView);
        setContentView(binding.root);

        // Content draws behind the status and navigation bars, and InsetsListener on the root
        // handles the insets instead.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        WindowInsetsControllerCompat insetsController =
                new WindowInsetsControllerCompat(getWindow(), getWindow().getDecorView());
        // false selects light icons on both system bars, suited to a dark background.
        insetsController.setAppearanceLightStatusBars(false);
        insetsController.setAppearanceLightNavigationBars(false);
        ViewCompat.setOnApplyWindowInsetsListener(binding.root, new InsetsListener(0));

        // The splash stays up for as long as this condition object reports true, and it is checked
        // before each frame.
        splash.setKeepOnScreenCondition(new FileChooserCallback(this));

        // Posting through a view runs the reset on the main thread, whatever state the page is in.
        binding.root.postDelayed(() -> loading = false, SLOW_LOAD_MS);

        WebSettings settings = getWebView().getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        // Together with the next line, window.open and target=_blank go to the chrome client's
        // onCreateWindow and do not replace the current page.
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(true);
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // An HTTPS page's plain-HTTP subresources are blocked.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        // Adds a suffix to the default user agent, which the server sees on every request.
        settings.setUserAgentString(settings.getUserAgentString()
                + " PixupApp/1.0.0 (sample; android)");

        // Keep pages from being darkened automatically.
        if (WebViewFeature.isFeatureSupported(WebViewFeature.ALGORITHMIC_DARKENING)) {
            WebSettingsCompat.setAlgorithmicDarkeningAllowed(getWebView().getSettings(), false);
        }

        // Lets embedded third-party frames set and send cookies in this WebView.
        CookieManager.getInstance().setAcceptThirdPartyCookies(getWebView(), true);

        AppJsBridge jsBridge = new AppJsBridge(new SessionLauncher(1, this,
                MainActivity.class, "googleSignIn", "googleSignIn(Ljava/lang/String;)V"));
        // Page JavaScript reaches the bridge as a global under this name, and only its
        // @JavascriptInterface methods are callable.
        getWebView().addJavascriptInterface(jsBridge, "PixupApp");

        // Paints the brand color before the first page renders.
        getWebView().setBackgroundColor(getColor(R.color.brand_bg));
        getWebView().setWebViewClient(new PageClient(this, 1));
        getWebView().setWebChromeClient(new MainChromeClient(this));
        getWebView().setDownloadListener(new ExternalDownloadListener(this));

        binding.retry.setOnClickListener(new ClickListener(this, 0));
        binding.popupClose.setOnClickListener(new ClickListener(this, 1));

        // Bound to this activity's lifecycle, so the callback is active only while the activity is
        // at least STARTED.
        OnBackPressedDispatcherKt.addCallback(getOnBackPressedDispatcher(), this, true,
                new BackPressCallback(this));

        if (savedInstanceState == null) {
            String start = HOME_URL;
            Intent launch = getIntent();
            if (launch != null && launch.getDataString() != null) {
                String data = launch.getDataString();
                start = isAllowedUrl(data) ? data : HOME_URL;
            }
            getWebView().loadUrl(start);
        } else {
            getWebView().restoreState(savedInstanceState);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only allowed URLs are loaded, and any other data is ignored without feedback.
        if (intent.getDataString() != null) {
            String data = intent.getDataString();
            if (isAllowedUrl(data)) getWebView().loadUrl(data);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getWebView().onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        getWebView().onPause();
        // Writes in-memory cookies to storage so sessions survive if the process is killed in the
        // background.
        CookieManager.getInstance().flush();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the WebView's history in the same bundle that onCreate passes to restoreState.
        getWebView().saveState(outState);
    }

    @Override
    public void onDestroy() {
        // The popup is destroyed first, and both WebViews are destroyed before super.onDestroy.
        clearPopupWebView();
        getWebView().destroy();
        super.onDestroy();
    }

    /**
     * An intent: URI is parsed and marked BROWSABLE, and its component and selector are cleared,
     * so only activities whose filters match can receive it.
     */
    public void handleExternalUri(Uri uri) {
        try {
            if ("intent".equals(uri.getScheme())) {
                Intent i = Intent.parseUri(uri.toString(),
                        Intent.URI_INTENT_SCHEME);
                i.addCategory(Intent.CATEGORY_BROWSABLE);
                i.setComponent(null);
                i.setSelector(null);
                if (i.resolveActivity(getPackageManager()) != null) startActivity(i);
                else {
                    // A browser_fallback_url inside the home domain loads in the WebView, and any
                    // other fallback goes to ACTION_VIEW. With no fallback, an
                    // ActivityNotFoundException is thrown to reach the toast.
                    String fallback = i.getStringExtra("browser_fallback_url");
                    if (fallback != null) {
                        if (isAllowedUrl(fallback)) {
                            getWebView().loadUrl(fallback);
                        } else {
                            startActivity(new Intent(
                                    Intent.ACTION_VIEW, Uri.parse(fallback)));
                        }
                    }
                    else throw new ActivityNotFoundException();
                }
                // Keeps intent: URIs from falling through to the generic ACTION_VIEW below.
                return;
            }
            // Other schemes, such as mailto: or tel:, go to whatever app handles ACTION_VIEW.
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException | URISyntaxException e) {
            // Covers a malformed intent: URI, and any startActivity that finds no handler,
            // including the fallback launch.
            Toast.makeText(this, R.string.open_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
