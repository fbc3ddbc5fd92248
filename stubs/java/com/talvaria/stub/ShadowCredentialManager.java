/*
 * STAND-IN for the device's credential service and Google's account picker, which are not rebuilt
 * here: a Robolectric shadow of the framework android.credentials.CredentialManager. It answers a
 * Google ID token request for the account that the run has put on the device (setDeviceAccount),
 * with an unsigned ID token whose audience is the server client id the request asked for; with no
 * account it answers as the user cancelling the picker.
 */
package com.talvaria.stub;

import android.content.Context;
import android.credentials.Credential;
import android.credentials.CredentialManager;
import android.credentials.CredentialOption;
import android.credentials.GetCredentialException;
import android.credentials.GetCredentialRequest;
import android.credentials.GetCredentialResponse;
import android.os.CancellationSignal;
import android.os.OutcomeReceiver;

import com.google.android.libraries.identity.googleid.GetGoogleIdOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.Executor;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = CredentialManager.class, minSdk = 34)
public class ShadowCredentialManager {
    private static volatile String deviceAccount;

    /** The Google account signed in on the device, or null for none. */
    public static void setDeviceAccount(String email) {
        deviceAccount = email;
    }

    @Implementation
    protected void getCredential(Context context, GetCredentialRequest request,
            CancellationSignal cancellationSignal, Executor executor,
            OutcomeReceiver<GetCredentialResponse, GetCredentialException> callback) {
        String email = deviceAccount;
        String audience = null;
        for (CredentialOption option : request.getCredentialOptions()) {
            if (GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL.equals(option.getType())) {
                audience = GetGoogleIdOption.createFrom(option.getCredentialRetrievalData()).getServerClientId();
            }
        }
        if (email == null || audience == null) {
            executor.execute(() -> callback.onError(new GetCredentialException(
                    GetCredentialException.TYPE_USER_CANCELED, "No account was chosen")));
            return;
        }
        String idToken;
        try {
            idToken = segment(new JSONObject().put("alg", "none").put("typ", "JWT")) + "."
                    + segment(new JSONObject().put("iss", "https://accounts.google.com")
                            .put("aud", audience).put("email", email).put("email_verified", true)
                            .put("iat", System.currentTimeMillis() / 1000)) + ".";
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        GoogleIdTokenCredential credential = new GoogleIdTokenCredential.Builder()
                .setId(email).setIdToken(idToken).build();
        executor.execute(() -> callback.onResult(new GetCredentialResponse(
                new Credential(credential.getType(), credential.getData()))));
    }

    private static String segment(JSONObject json) {
        return Base64.getUrlEncoder().withoutPadding()
                .encodeToString(json.toString().getBytes(StandardCharsets.UTF_8));
    }
}
