package app.shell

import android.os.Bundle
import android.widget.Toast
import com.betroxy.app.R
import com.taltalia.app.MainActivity
import org.json.JSONObject

class GoogleSignInCoroutine(
    private val serverClientId: String,
    private val activity: MainActivity
) {
    suspend operator fun invoke() {
        try {
            val googleIdOption = z2.a_2(serverClientId)
            val request = o0.l_2(d4.c_2.j0(listOf(googleIdOption)))

            val result = o0.e_2.a(activity, request)
            val credential = result.a
            // Only a credential whose type string is the Google ID token type is passed on; any
            // other result shows the short failure toast.
            if (credential is o0.k_2 && credential.a == "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL") {
                val idTokenCredential = r0.c_2.j(credential.b as Bundle)
                val idToken = idTokenCredential.c
                // JSONObject.quote turns the token into a quoted JS string; the guard skips the
                // call when the page defines no handler.
                activity.webView.evaluateJavascript(
                    "window.__pixupOnGoogleCredential && window.__pixupOnGoogleCredential(" + JSONObject.quote(idToken) + ");",
                    null
                )
            } else {
                Toast.makeText(activity, R.string.google_failed, Toast.LENGTH_SHORT).show()
            }
        } catch (e: p0.b_2) {
            // this failure is dropped without a message
        } catch (e: p0.d_2) {
            Toast.makeText(activity, R.string.google_failed, Toast.LENGTH_LONG).show()
        }
    }
}
