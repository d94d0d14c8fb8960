/*
 * Runs Google sign-in through Credential Manager as a suspending call and hands the returned ID
 * token to the activity's web page by evaluating JavaScript; unexpected credential types and
 * request failures show a toast instead.
 */
package app.shell

import androidx.credentials.CredentialManager
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.credentials.exceptions.GetCredentialCancellationException
import androidx.credentials.exceptions.GetCredentialException
import android.widget.Toast
import com.betroxy.app.R
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.taltalia.app.MainActivity
import org.json.JSONObject

class GoogleSignInCoroutine(
    private val serverClientId: String,
    private val activity: MainActivity
) {
    suspend operator fun invoke() {
        try {
            val googleIdOption = GetGoogleIdOption.Builder().setServerClientId(serverClientId).build()
            val request = GetCredentialRequest(listOf(googleIdOption))

            // Suspends while the system sign-in sheet is shown; a dismissed sheet throws the
            // cancellation exception caught below.
            val result = CredentialManager.create(activity).getCredential(activity, request)
            val credential = result.credential
            if (credential is CustomCredential && credential.type == "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL") {
                val idTokenCredential = GoogleIdTokenCredential.createFrom(credential.data)
                val idToken = idTokenCredential.idToken
                // JSONObject.quote turns the token into an escaped JavaScript string literal, and
                // the leading existence check makes the call do nothing if the page has not
                // defined the handler.
                activity.webView.evaluateJavascript(
                    "window.__pixupOnGoogleCredential && window.__pixupOnGoogleCredential(" + JSONObject.quote(idToken) + ");",
                    null
                )
            } else {
                Toast.makeText(activity, R.string.google_failed, Toast.LENGTH_SHORT).show()
            }
        } catch (e: GetCredentialCancellationException) {
            // this failure is dropped without a message
        } catch (e: GetCredentialException) {
            // Every other credential failure lands here; cancellation is a subclass of this
            // exception but is caught by the earlier clause first.
            Toast.makeText(activity, R.string.google_failed, Toast.LENGTH_LONG).show()
        }
    }
}
