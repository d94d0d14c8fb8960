/*
 * Click handler bound to the activity, with kind choosing the action: kind 0 retries after a
 * failed load, and any other kind closes the popup WebView.
 */
package app.shell;

import android.view.View;

import com.taltalia.app.MainActivity;

import databinding.ActivityMainBinding;

import kotlin.jvm.internal.Intrinsics;

/** Click handler. Kind 0: return to the WebView and reload.
 * Other kinds: dismiss the popup. */
public final class ClickListener implements View.OnClickListener {

    public final int kind;
    public final MainActivity activity;

    public ClickListener(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: {
                // The flag is cleared and the offline view swapped for the WebView before loading,
                // so the retry starts from a clean state even before onPageStarted runs.
                activity.loadFailed = false;
                ActivityMainBinding binding = activity.binding;
                if (binding == null) Intrinsics.throwUninitializedPropertyAccessException("binding");
                binding.offline.setVisibility(View.GONE);
                activity.getWebView().setVisibility(View.VISIBLE);
                String url = activity.getWebView().getUrl();
                // With no URL, as when the first load failed before committing, reload has nothing
                // to repeat, so the home page is loaded instead.
                if (url == null || url.length() == 0) {
                    activity.getWebView().loadUrl(MainActivity.HOME_URL);
                } else {
                    activity.getWebView().reload();
                }
                break;
            }
            default:
                activity.clearPopupWebView();
                break;
        }
    }
}
