/*
 * Sign-in screen that skips straight to MainActivity when AuthTokenStore already holds a token,
 * and otherwise offers Google and email/password sign-in. Both flows depend on server-supplied
 * settings (Supabase URL and key, Google client id) that loadAuthConfig fetches through
 * VoclApiClient into three fields. Each sign-in path checks its fields and, if they are still
 * empty, refetches the config before running. Google sign-in gets an ID token from Credential
 * Manager and exchanges it through VoclApiClient, while email auth goes through supabaseEmailAuth.
 * A successful path ends in launchMainAndFinish, and failures appear in the inline error label
 * through showError.
 */
package com.talvaria.app;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.credentials.Credential;
import androidx.credentials.CredentialManager;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.CustomCredential;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.exceptions.GetCredentialCancellationException;
import androidx.credentials.exceptions.GetCredentialException;

import com.google.android.libraries.identity.googleid.GetGoogleIdOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;
import com.talvaria.app.databinding.ActivityLoginBinding;

import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {
    private static final String TAG = "LoginActivity";

    private ActivityLoginBinding binding;

    /**
     * These start empty and are filled only by a successful loadAuthConfig; every check below
     * treats an empty string as "not available", so the fields are never null.
     */
    private String supabaseUrl = "";
    private String supabaseKey = "";
    private String googleClientId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the token check, so it happens on both the redirect path and the login path.
        VoclApiClient.getInstance(this).warmupHealth();

        // MainActivity makes the opposite check on the same store, so the two activities route to
        // each other by it. The return skips inflating the layout, which leaves binding null.
        if (AuthTokenStore.get(this) != null) {
            launchMainAndFinish();
            return;
        }

        binding = ActivityLoginBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.btnGoogleSignIn.setOnClickListener(v -> startGoogleSignIn());
        binding.btnEmailSignIn.setOnClickListener(v -> submitEmailAuth(false));
        binding.btnEmailSignUp.setOnClickListener(v -> submitEmailAuth(true));

        // Fetches the config up front with no follow-up action; the result only toggles the email
        // card. If the user taps a button before it arrives, that flow's own check starts a second
        // fetch.
        loadAuthConfig(null);
    }

    /**
     * Stores the three trimmed values and runs onReady after either outcome, so callers must
     * recheck the fields rather than assume success. On error the fields keep their previous
     * values, which are empty strings at first.
     */
    private void loadAuthConfig(Runnable onReady) {
        VoclApiClient.getInstance(this).fetchAuthConfig(new VoclApiClient.Callback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject cfg) {
                supabaseUrl = cfg.optString("supabase_url", "").trim();
                supabaseKey = cfg.optString("supabase_key", "").trim();
                googleClientId = cfg.optString("google_client_id", "").trim();

                // Email auth needs both Supabase values; for example, a set URL with a blank key
                // hides both the email card and the "or" divider, leaving only Google.
                boolean emailAvailable = !supabaseUrl.isEmpty() && !supabaseKey.isEmpty();
                binding.cardEmailAuth.setVisibility(emailAvailable ? View.VISIBLE : View.GONE);
                binding.layoutOrDivider.setVisibility(emailAvailable ? View.VISIBLE : View.GONE);

                if (onReady != null) onReady.run();
            }

            @Override
            public void onError(String message, int httpCode) {
                if (onReady != null) onReady.run();
            }
        });
    }

    /**
     * A null or empty message clears and hides the label; each flow calls it this way at its start
     * to reset old errors.
     */
    private void showError(String message) {
        if (message == null || message.isEmpty()) {
            binding.tvAuthError.setText("");
            binding.tvAuthError.setVisibility(View.GONE);
        } else {
            binding.tvAuthError.setText(message);
            binding.tvAuthError.setVisibility(View.VISIBLE);
        }
    }

    private void setGoogleLoading(boolean loading) {
        binding.btnGoogleSignIn.setEnabled(!loading);
        binding.btnGoogleSignIn.setText(loading ? "Signing in with Google…" : "Continue with Google");
    }

    private void setEmailLoading(boolean loading) {
        binding.btnEmailSignIn.setEnabled(!loading);
        binding.btnEmailSignUp.setEnabled(!loading);
        // Only the sign-in button gets a loading label; sign-up is just disabled.
        binding.btnEmailSignIn.setText(loading ? "Signing in…" : "Sign In");
    }

    /**
     * Clears errors and shows loading, then runs the credential request at once, or after a config
     * refetch if the client id is still empty. Every exit path below must reset the loading state,
     * and each branch does.
     */
    private void startGoogleSignIn() {
        showError(null);
        setGoogleLoading(true);

        Runnable launchCredentialFlow = () -> {
            // Checked again inside the runnable because it may run after loadAuthConfig, which
            // calls it even when the fetch failed.
            if (googleClientId.isEmpty()) {
                setGoogleLoading(false);
                showError("Google Sign-In is not configured on this server.");
                return;
            }

            // Offers every Google account on the device, not only previously authorized ones, with
            // no automatic selection, and requests an ID token issued for the server's client id.
            GetGoogleIdOption googleIdOption = new GetGoogleIdOption.Builder()
                    .setFilterByAuthorizedAccounts(false)
                    .setServerClientId(googleClientId)
                    .setAutoSelectEnabled(false)
                    .build();

            GetCredentialRequest request = new GetCredentialRequest.Builder()
                    .addCredentialOption(googleIdOption)
                    .build();

            CredentialManager credentialManager = CredentialManager.create(this);
            // Results are delivered on the main executor, so the callbacks below can touch views
            // directly. The null argument is the cancellation signal, so this request cannot be
            // cancelled from here.
            credentialManager.getCredentialAsync(
                    this,
                    request,
                    null,
                    ContextCompat.getMainExecutor(this),
                    new CredentialManagerCallback<GetCredentialResponse, GetCredentialException>() {
                        @Override
                        public void onResult(GetCredentialResponse result) {
                            Credential credential = result.getCredential();
                            // Google ID tokens arrive as a CustomCredential carrying the Google
                            // type string; any other credential is rejected with an error.
                            if (credential instanceof CustomCredential
                                    && GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL.equals(credential.getType())) {
                                try {
                                    // createFrom throws on malformed data, and the catch below
                                    // turns that into an inline error.
                                    GoogleIdTokenCredential googleCred =
                                            GoogleIdTokenCredential.createFrom(credential.getData());
                                    VoclApiClient.getInstance(LoginActivity.this).exchangeGoogleIdToken(
                                            googleCred.getIdToken(),
                                            new VoclApiClient.Callback<String>() {
                                                @Override
                                                public void onSuccess(String token) {
                                                    setGoogleLoading(false);
                                                    launchMainAndFinish();
                                                }

                                                @Override
                                                public void onError(String message, int httpCode) {
                                                    setGoogleLoading(false);
                                                    showError(message);
                                                }
                                            }
                                    );
                                } catch (Exception e) {
                                    Log.e(TAG, "Invalid Google credential", e);
                                    setGoogleLoading(false);
                                    showError("Invalid Google credential received.");
                                }
                            } else {
                                setGoogleLoading(false);
                                showError("Unsupported Google credential type.");
                            }
                        }

                        @Override
                        public void onError(GetCredentialException e) {
                            setGoogleLoading(false);
                            // A user dismissal is reported separately from real failures, which
                            // show the exception message when one exists.
                            if (e instanceof GetCredentialCancellationException) {
                                showError("Sign-in cancelled.");
                            } else {
                                showError(e.getMessage() != null ? e.getMessage() : "Google Sign-In failed.");
                            }
                        }
                    }
            );
        };

        if (!googleClientId.isEmpty()) {
            launchCredentialFlow.run();
        } else {
            loadAuthConfig(launchCredentialFlow);
        }
    }

    /**
     * Validates input locally, then signs in or signs up through supabaseEmailAuth, refetching the
     * config first if the Supabase values are missing.
     */
    private void submitEmailAuth(boolean isSignUp) {
        showError(null);
        String email = binding.etEmail.getText().toString().trim();
        // The password is not trimmed, so leading or trailing spaces count toward the length and
        // are sent as typed.
        String password = binding.etPassword.getText().toString();

        // The email is checked only for emptiness; for example, "a" with password "123456" passes
        // and is left for the server to reject.
        if (email.isEmpty() || password.length() < 6) {
            showError("Enter a valid email and a password with at least 6 characters.");
            return;
        }

        setEmailLoading(true);

        Runnable runAuth = () -> {
            // Checked again because this may run after a failed config fetch.
            if (supabaseUrl.isEmpty() || supabaseKey.isEmpty()) {
                setEmailLoading(false);
                showError("Email sign-in is not configured on this server.");
                return;
            }

            VoclApiClient.getInstance(LoginActivity.this).supabaseEmailAuth(
                    supabaseUrl,
                    supabaseKey,
                    email,
                    password,
                    isSignUp,
                    new VoclApiClient.Callback<String>() {
                        @Override
                        public void onSuccess(String token) {
                            setEmailLoading(false);
                            // A non-empty token means a session exists. A null or empty token
                            // after success is treated as a sign-up that awaits email
                            // confirmation, so the user stays on this screen.
                            if (token != null && !token.isEmpty()) {
                                launchMainAndFinish();
                            } else {
                                Toast.makeText(LoginActivity.this,
                                        "Account created — check your email to confirm",
                                        Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onError(String message, int httpCode) {
                            setEmailLoading(false);
                            showError(message);
                        }
                    }
            );
        };

        if (!supabaseUrl.isEmpty() && !supabaseKey.isEmpty()) {
            runAuth.run();
        } else {
            loadAuthConfig(runAuth);
        }
    }

    /**
     * Finishing removes the login screen from the back stack, so Back from MainActivity does not
     * return here.
     */
    private void launchMainAndFinish() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }
}
