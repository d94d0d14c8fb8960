package credentials;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.util.Base64;

import androidx.credentials.ClearCredentialStateRequest;
import androidx.credentials.CreateCredentialRequest;
import androidx.credentials.CreateCredentialResponse;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.CredentialOption;
import androidx.credentials.CredentialProvider;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.exceptions.ClearCredentialException;
import androidx.credentials.exceptions.CreateCredentialException;
import androidx.credentials.exceptions.CreateCredentialUnsupportedException;
import androidx.credentials.exceptions.GetCredentialException;
import androidx.credentials.exceptions.NoCredentialException;

import com.google.android.libraries.identity.googleid.GetGoogleIdOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowServiceManager;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executor;

/**
 * Stand-in for Google's sign-in service, the Credential Manager provider that Play services
 * brings. It signs in the account named by the system property {@link #ACCOUNT}: a
 * GetGoogleIdOption gets a Google ID token credential whose unsigned JWT-style token carries the
 * request's server client id as audience and the account as subject. With no account set it fails
 * as a provider with no account does. Credential Manager finds it through package-info service
 * meta-data; the start and the tests register it, the app never does.
 */
public final class GoogleAccountProvider implements CredentialProvider {
    public static final String ACCOUNT = "stub.google.account";

    public GoogleAccountProvider(Context context) {
    }

    /**
     * Makes Credential Manager use {@code provider}, as a device with that provider would: the
     * framework credential service is switched off and the provider is named in package info.
     */
    public static void register(Context context, Class<? extends CredentialProvider> provider) {
        ShadowServiceManager.setServiceAvailability(Context.CREDENTIAL_SERVICE, false);
        ServiceInfo service = new ServiceInfo();
        service.packageName = context.getPackageName();
        service.name = provider.getName();
        service.metaData = new Bundle();
        service.metaData.putString("androidx.credentials.CREDENTIAL_PROVIDER_KEY", provider.getName());
        shadowOf(context.getPackageManager()).addOrUpdateService(service);
    }

    @Override
    public boolean isAvailableOnDevice() {
        // Always true in this stub, whereas the Play services provider reports itself available
        // only when Play services is present and usable on the device.
        return true;
    }

    @Override
    public void onGetCredential(Context context, GetCredentialRequest request,
            CancellationSignal cancellationSignal, Executor executor,
            CredentialManagerCallback<GetCredentialResponse, GetCredentialException> callback) {
        String account = System.getProperty(ACCOUNT);
        for (CredentialOption option : request.getCredentialOptions()) {
            if (account != null && option instanceof GetGoogleIdOption) {
                String token = idToken(((GetGoogleIdOption) option).getServerClientId(), account);
                GetCredentialResponse response = new GetCredentialResponse(
                        new GoogleIdTokenCredential.Builder().setId(account).setIdToken(token).build());
                executor.execute(() -> callback.onResult(response));
                return;
            }
        }
        executor.execute(() -> callback.onError(new NoCredentialException("No Google account on this device")));
    }

    @Override
    public void onCreateCredential(Context context, CreateCredentialRequest request,
            CancellationSignal cancellationSignal, Executor executor,
            CredentialManagerCallback<CreateCredentialResponse, CreateCredentialException> callback) {
        // Every creation request fails here, unlike the Play services provider, which can save
        // passwords and passkeys.
        executor.execute(() -> callback.onError(new CreateCredentialUnsupportedException()));
    }

    @Override
    public void onClearCredential(ClearCredentialStateRequest request,
            CancellationSignal cancellationSignal, Executor executor,
            CredentialManagerCallback<Void, ClearCredentialException> callback) {
        // Reports success at once and clears nothing, unlike the Play services provider, which
        // clears its sign-in state.
        executor.execute(() -> callback.onResult(null));
    }

    private static String idToken(String audience, String account) {
        long now = System.currentTimeMillis() / 1000;
        try {
            JSONObject claims = new JSONObject().put("iss", "https://accounts.google.com")
                    .put("aud", audience).put("sub", account).put("email", account)
                    .put("iat", now).put("exp", now + 3600);
            // The header names alg none and the signature part is empty, so the token is unsigned,
            // unlike a Google ID token from Play services, which Google signs with RS256.
            return part("{\"alg\":\"none\",\"typ\":\"JWT\"}") + "." + part(claims.toString()) + ".";
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String part(String json) {
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
