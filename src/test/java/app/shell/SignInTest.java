/*
 * Robolectric tests for sign-in started from the page. A test registers a credential provider
 * class, the page calls googleSignIn on the JavaScript interface, and the main looper is idled so
 * the asynchronous answer is handled. The outcome is then read from the script evaluated in the
 * WebView or from the latest toast. GoogleAccountProvider is driven by a system property naming
 * the account, and Answering replays whatever answer a test stores in its static field.
 */
package app.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.CancellationSignal;
import android.os.Looper;
import android.util.Base64;
import android.widget.Toast;

import androidx.credentials.ClearCredentialStateRequest;
import androidx.credentials.CreateCredentialRequest;
import androidx.credentials.CreateCredentialResponse;
import androidx.credentials.Credential;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.CredentialProvider;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.PasswordCredential;
import androidx.credentials.exceptions.ClearCredentialException;
import androidx.credentials.exceptions.CreateCredentialException;
import androidx.credentials.exceptions.GetCredentialCancellationException;
import androidx.credentials.exceptions.GetCredentialException;

import com.betroxy.app.R;
import com.taltalia.app.MainActivity;

import credentials.GoogleAccountProvider;

import java.util.concurrent.Executor;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private static final String CLIENT_ID = "1234-web.apps.googleusercontent.com";

    /** A provider that gives the answer a test sets: a credential, or an error. */
    public static final class Answering implements CredentialProvider {
        /**
         * Static because the provider is registered by class, not as an instance, so the test can
         * only hand it an answer from outside; it is set before signIn is called.
         */
        static Object answer;

        public Answering(Context context) {
        }

        public boolean isAvailableOnDevice() { return true; }

        public void onGetCredential(Context context, GetCredentialRequest request, CancellationSignal signal,
                Executor executor, CredentialManagerCallback<GetCredentialResponse, GetCredentialException> callback) {
            // An exception goes to onError; anything else is cast to Credential, so the answer
            // must be one of the two.
            if (answer instanceof GetCredentialException) callback.onError((GetCredentialException) answer);
            else callback.onResult(new GetCredentialResponse((Credential) answer));
        }

        public void onCreateCredential(Context context, CreateCredentialRequest request, CancellationSignal signal,
                Executor executor, CredentialManagerCallback<CreateCredentialResponse, CreateCredentialException> callback) {
            // Only the get path is exercised, so creating or clearing a credential fails outright.
            throw new UnsupportedOperationException();
        }

        public void onClearCredential(ClearCredentialStateRequest request, CancellationSignal signal,
                Executor executor, CredentialManagerCallback<Void, ClearCredentialException> callback) {
            throw new UnsupportedOperationException();
        }
    }

    @After
    public void forgetAccount() {
        // Clears the account after each test, so a test that sets none, like
        // noAccountShowsTheLongToast, sees no account.
        System.clearProperty(GoogleAccountProvider.ACCOUNT);
    }

    private static MainActivity signIn(Class<? extends CredentialProvider> provider) {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        GoogleAccountProvider.register(activity, provider);
        ((AppJsBridge) shadowOf(activity.getWebView()).getJavascriptInterface("PixupApp")).googleSignIn(CLIENT_ID);
        // The sign-in answer is delivered asynchronously; idling the main looper runs it before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void pageSignInHandsTheGoogleIdTokenToThePage() throws Exception {
        System.setProperty(GoogleAccountProvider.ACCOUNT, "ann@example.com");
        String script = shadowOf(signIn(GoogleAccountProvider.class).getWebView()).getLastEvaluatedJavascript();
        String prefix = "window.__pixupOnGoogleCredential && window.__pixupOnGoogleCredential(\"";
        assertEquals(prefix, script.substring(0, prefix.length()));
        // The token runs from the end of the prefix to the next quote. For a script ending in
        // "a.b.c") it is a.b.c, and split on dots gives the payload segment b, which is decoded as
        // URL-safe Base64 into the JSON claims.
        String token = script.substring(prefix.length(), script.indexOf('"', prefix.length()));
        JSONObject claims = new JSONObject(new String(Base64.decode(token.split("\\.")[1], Base64.URL_SAFE)));
        // The audience is the client id the page passed, and the subject is the account set above;
        // a success shows no toast.
        assertEquals(CLIENT_ID, claims.getString("aud"));
        assertEquals("ann@example.com", claims.getString("sub"));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void noAccountShowsTheLongToast() {
        // With no account property set, nothing is sent to the page and google_failed is shown as
        // a long toast.
        MainActivity noAccount = signIn(GoogleAccountProvider.class);
        assertNull(shadowOf(noAccount.getWebView()).getLastEvaluatedJavascript());
        assertEquals(noAccount.getString(R.string.google_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void cancellationIsSilentAndAnotherCredentialTypeShowsTheShortToast() {
        // A cancelled sign-in produces neither a script nor a toast.
        Answering.answer = new GetCredentialCancellationException();
        assertNull(shadowOf(signIn(Answering.class).getWebView()).getLastEvaluatedJavascript());
        assertNull(ShadowToast.getLatestToast());

        // A credential of another type, here a password, is not handed to the page; it gets the
        // same message as a short toast, unlike the long one for no account.
        Answering.answer = new PasswordCredential("ann", "secret");
        MainActivity otherType = signIn(Answering.class);
        assertNull(shadowOf(otherType.getWebView()).getLastEvaluatedJavascript());
        assertEquals(otherType.getString(R.string.google_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
    }
}
