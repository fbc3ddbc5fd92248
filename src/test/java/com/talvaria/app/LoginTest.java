package com.talvaria.app;

import static com.talvaria.app.AppHarness.text;
import static com.talvaria.app.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.talvaria.stub.BackendStub;
import com.talvaria.stub.ShadowCredentialManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCredentialManager.class)
public class LoginTest {
    private BackendStub stub;

    @Before
    public void setUp() throws Exception {
        stub = AppHarness.freshApp();
        // No Google account is on the device unless a test sets one, so by default the Google
        // button ends in the cancel message checked below.
        ShadowCredentialManager.setDeviceAccount(null);
    }

    /** The screen the launcher opens, once its auth config has arrived. */
    private LoginActivity launchLogin() throws InterruptedException {
        // The launcher intent is passed so the activity gets the same intent a launch from the
        // home screen would give it.
        Intent launch = AppHarness.context().getPackageManager()
                .getLaunchIntentForPackage(AppHarness.context().getPackageName());
        LoginActivity login = (LoginActivity) Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        // The config comes from the stub's /api/auth/config in the background. Waiting until its
        // Supabase URL is stored means every test starts after that answer has been handled.
        waitFor("auth config", () -> AuthTokenStore.getSupabaseUrl(login) != null);
        return login;
    }

    /**
     * Fills both fields and clicks the given button id, so one helper drives both sign-in and
     * sign-up.
     */
    private static void submit(LoginActivity login, String email, String password, int button) {
        ((EditText) login.findViewById(R.id.etEmail)).setText(email);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(button).performClick();
    }

    /**
     * isFinishing becomes true once LoginActivity hands over, and the intent it started must name
     * MainActivity.
     */
    private static void assertOpensMain(LoginActivity login) throws InterruptedException {
        waitFor("main screen", login::isFinishing);
        assertEquals(MainActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emailSignInStoresTokensAndOpensMainWithTheUsersData() throws Exception {
        // The account must exist before launch, because the stub's password grant looks the email
        // up lower-cased and compares the password exactly.
        stub.addAccount("ada.lovelace@example.com", "secret-pass");
        LoginActivity login = launchLogin();
        assertEquals("Continue with Google", text(login, R.id.btnGoogleSignIn));
        assertTrue(AppHarness.shown(login.findViewById(R.id.cardEmailAuth)));

        submit(login, "ada.lovelace@example.com", "secret-pass", R.id.btnEmailSignIn);
        assertOpensMain(login);
        // Both the access token and the refresh token from the stub's session answer must be kept.
        assertNotNull(AuthTokenStore.get(login));
        assertNotNull(AuthTokenStore.getRefreshToken(login));
        // Robolectric only records the started intent and does not run it, so MainActivity is
        // launched here separately.
        MainActivity main = AppHarness.launch(MainActivity.class).get();
        main.selectTab(MainActivity.TAB_PROFILE);
        waitFor("profile", () -> "ada.lovelace@example.com".equals(text(main, R.id.tvProfileEmail)));
        // "AL" follows from the name the stub derives: the local part "ada.lovelace" with the dot
        // turned into a space.
        assertEquals("AL", text(main, R.id.tvAvatarInitials));
    }

    @Test
    public void shortOrWrongPasswordShowsTheError() throws Exception {
        stub.addAccount("ada@example.com", "secret-pass");
        LoginActivity login = launchLogin();
        // "12345" has five characters, one short of six, so the form rejects it without a request,
        // and the text is checked without waiting.
        submit(login, "ada@example.com", "12345", R.id.btnEmailSignIn);
        assertEquals("Enter a valid email and a password with at least 6 characters.", text(login, R.id.tvAuthError));

        submit(login, "ada@example.com", "wrong-pass", R.id.btnEmailSignIn);
        // The button is enabled again once the stub's answer has been handled, which marks the end
        // of the request.
        waitFor("rejection", () -> login.findViewById(R.id.btnEmailSignIn).isEnabled());
        // This is the error_description of the stub's 400 invalid_grant answer.
        assertEquals("Invalid login credentials", text(login, R.id.tvAuthError));
        assertFalse(login.isFinishing());
        assertNull(AuthTokenStore.get(login));
    }

    @Test
    public void signUpOpensMainOrAsksToConfirmTheEmail() throws Exception {
        LoginActivity login = launchLogin();
        // Without email confirmation, the stub answers sign-up with a full session, so the app
        // signs in at once.
        submit(login, "new@example.com", "fresh-pass", R.id.btnEmailSignUp);
        assertOpensMain(login);

        // Clearing the stored token matters here: while it is stored, the next LoginActivity
        // finishes straight into MainActivity, as storedTokenSkipsLogin shows.
        AuthTokenStore.clear(login);
        // From now on the stub answers sign-up with the user alone and no tokens, so there is
        // nothing to store.
        stub.setRequireEmailConfirmation(true);
        LoginActivity second = launchLogin();
        submit(second, "later@example.com", "fresh-pass", R.id.btnEmailSignUp);
        waitFor("sign-up answer", () -> second.findViewById(R.id.btnEmailSignUp).isEnabled());
        assertEquals("Account created — check your email to confirm", ShadowToast.getTextOfLatestToast());
        assertFalse(second.isFinishing());
        assertNull(AuthTokenStore.get(second));
    }

    @Test
    public void continueWithGoogleSignsInTheDeviceAccount() throws Exception {
        // With a device account set, the Google flow reaches the stub's /api/auth/google, which
        // creates an account for an email it does not know.
        ShadowCredentialManager.setDeviceAccount("grace@example.com");
        LoginActivity login = launchLogin();
        login.findViewById(R.id.btnGoogleSignIn).performClick();
        assertOpensMain(login);
        MainActivity main = AppHarness.launch(MainActivity.class).get();
        main.selectTab(MainActivity.TAB_PROFILE);
        // No addAccount was made for this address, so the profile showing it proves the exchange
        // created the account.
        waitFor("profile", () -> "grace@example.com".equals(text(main, R.id.tvProfileEmail)));
    }

    @Test
    public void continueWithGoogleReportsCancelAndMissingConfig() throws Exception {
        LoginActivity login = launchLogin();
        // setUp left no device account, and the app reports that as a cancel.
        login.findViewById(R.id.btnGoogleSignIn).performClick();
        waitFor("cancel", () -> "Sign-in cancelled.".equals(text(login, R.id.tvAuthError)));
        assertEquals("Continue with Google", text(login, R.id.btnGoogleSignIn));

        // The empty client id reaches the app through /api/auth/config. A device account is set,
        // so only the missing config can cause the error.
        stub.setGoogleClientId("");
        ShadowCredentialManager.setDeviceAccount("grace@example.com");
        LoginActivity unconfigured = launchLogin();
        unconfigured.findViewById(R.id.btnGoogleSignIn).performClick();
        waitFor("config", () -> "Google Sign-In is not configured on this server."
                .equals(text(unconfigured, R.id.tvAuthError)));
    }

    @Test
    public void storedTokenSkipsLogin() throws Exception {
        stub.addAccount("ada@example.com", "secret-pass");
        AppHarness.signIn(stub, "ada@example.com");
        // This launch uses no launcher intent and no wait: the stored token makes LoginActivity
        // finish during setup itself.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(login.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
