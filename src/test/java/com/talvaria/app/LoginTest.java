package com.talvaria.app;

import static com.talvaria.app.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.talvaria.stub.BackendStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private BackendStub stub;

    @Before
    public void setUp() throws Exception {
        stub = AppHarness.freshApp();
    }

    @Test
    public void launcherShowsSignInAndEmailSignInOpensMain() throws Exception {
        Intent launch = AppHarness.context().getPackageManager()
                .getLaunchIntentForPackage(AppHarness.context().getPackageName());
        LoginActivity login = (LoginActivity) Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        assertEquals("Continue with Google", AppHarness.text(login, R.id.btnGoogleSignIn));

        stub.addAccount("ada@example.com", "secret-pass");
        waitFor("auth config", () -> AppHarness.shown(login.findViewById(R.id.cardEmailAuth)));
        ((android.widget.EditText) login.findViewById(R.id.etEmail)).setText("ada@example.com");
        ((android.widget.EditText) login.findViewById(R.id.etPassword)).setText("secret-pass");
        login.findViewById(R.id.btnEmailSignIn).performClick();
        waitFor("main screen", () -> shadowOf(login).getNextStartedActivity() != null || login.isFinishing());
        assertNotNull(AuthTokenStore.get(login));
        assertNotNull(AuthTokenStore.getRefreshToken(login));
    }
}
