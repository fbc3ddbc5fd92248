package com.talvaria.app;

import static com.talvaria.app.AppHarness.text;
import static com.talvaria.app.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.talvaria.stub.BackendStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Staying signed in, signing out and the silent token refresh. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    private BackendStub stub;

    @Before
    public void setUp() throws Exception {
        stub = AppHarness.freshApp();
        stub.addAccount("sam@example.com", "secret-pass");
    }

    /**
     * Leaving the main screen must start LoginActivity with a cleared task and wipe both the
     * tokens and the cached bootstrap.
     */
    private static void assertOpensLogin(MainActivity main) {
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertNull(AuthTokenStore.get(main));
        assertNull(BootstrapCache.load(main));
    }

    @Test
    public void signedInMainShowsItsThreeTabsAndLogOutReturnsToLogin() throws Exception {
        AppHarness.signIn(stub, "sam@example.com");
        MainActivity main = AppHarness.launch(MainActivity.class).get();
        // The cache fills only after the stub's /api/bootstrap answer has been handled.
        waitFor("bootstrap", () -> BootstrapCache.load(main) != null);
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag(MainActivity.TAB_DRILLS).getView());
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag(MainActivity.TAB_GRADES).getView());
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag(MainActivity.TAB_PROFILE).getView());

        main.findViewById(R.id.tabProfile).performClick();
        main.findViewById(R.id.btnLogout).performClick();
        assertOpensLogin(main);
    }

    @Test
    public void rejectedTokenReturnsToLogin() throws Exception {
        // The stub never issued this token, so its bearer lookup finds nothing and /api/bootstrap
        // answers 401.
        AuthTokenStore.save(AppHarness.context(), "revoked-token");
        MainActivity main = AppHarness.launch(MainActivity.class).get();
        waitFor("redirect", main::isFinishing);
        assertOpensLogin(main);
    }

    @Test
    public void expiredAccessTokenIsRefreshedSilentlyAndTheCallRetried() throws Exception {
        // A 50 ms lifetime followed by a 100 ms sleep leaves the signed-in token expired. The
        // lifetime is raised again before launch, so the tokens issued by the refresh stay valid.
        stub.setTokenLifetimeMs(50);
        AppHarness.signIn(stub, "sam@example.com");
        String expired = AuthTokenStore.get(AppHarness.context());
        String refresh = AuthTokenStore.getRefreshToken(AppHarness.context());
        Thread.sleep(100);
        stub.setTokenLifetimeMs(3_600_000);

        MainActivity main = AppHarness.launch(MainActivity.class).get();
        main.selectTab(MainActivity.TAB_PROFILE);
        // The email can appear only after the refresh and the retried bootstrap call have both
        // succeeded.
        waitFor("profile", () -> "sam@example.com".equals(text(main, R.id.tvProfileEmail)));
        assertNotEquals(expired, AuthTokenStore.get(main));
        // The stub's refresh grant removes the refresh token it was given and issues a new pair,
        // so both stored values change.
        assertNotEquals(refresh, AuthTokenStore.getRefreshToken(main));
    }

    @Test
    public void renewedTokenFromTheBackendIsStored() throws Exception {
        // After 1100 ms of a 2000 ms lifetime, more than half has passed (1100 > 1000) but the
        // token is still valid, so the stub adds X-Refreshed-Token to the bootstrap answer.
        stub.setTokenLifetimeMs(2000);
        AppHarness.signIn(stub, "sam@example.com");
        String old = AuthTokenStore.get(AppHarness.context());
        String refresh = AuthTokenStore.getRefreshToken(AppHarness.context());
        Thread.sleep(1100);

        MainActivity main = AppHarness.launch(MainActivity.class).get();
        waitFor("bootstrap", () -> BootstrapCache.load(main) != null);
        assertNotEquals(old, AuthTokenStore.get(main));
        // No refresh grant took place, so the refresh token is unchanged.
        assertEquals(refresh, AuthTokenStore.getRefreshToken(main));
    }
}
