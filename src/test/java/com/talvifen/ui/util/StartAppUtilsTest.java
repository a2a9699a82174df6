/*
 * Runs LaunchActivity with consent stored and a session from StubLogin, against a StubServer
 * started once for the class. With the token that login stored, the launch renews it and opens
 * HomeMainActivity. With a token the server rejects, it clears the token and opens
 * LoginMainActivity. In both cases the launch screen finishes itself.
 */
package com.talvifen.ui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.example.stubserver.StubServer;
import com.selnedor.StubLogin;
import com.talvifen.ui.LaunchActivity;
import com.talvifen.ui.LoginMainActivity;
import com.talvifen.ui.main.HomeMainActivity;
import com.talvifen.util.sp.MySPUtilsName;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A start with consent given and a stored session, as LaunchActivity runs it. */
@RunWith(RobolectricTestRunner.class)
public class StartAppUtilsTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Before
    public void loggedInBefore() {
        // The stored consent flag lets the launch go straight on to the session check.
        MySPUtilsName.saveSP("User_Fx", true);
        // (with the permissions that the login fetches next, which would race with the token check)
        StubLogin.login();
    }

    @Test
    public void validTokenIsRenewedAndHomeOpens() throws InterruptedException {
        // Kept so the test can confirm that the launch replaced it with a renewed token.
        String token = MySPUtilsName.getSP("client_token", "");
        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();

        assertEquals(HomeMainActivity.class.getName(), nextActivity(launch).getComponent().getClassName());
        assertNotEquals(token, MySPUtilsName.getSP("client_token", ""));
        assertTrue(launch.isFinishing());
    }

    @Test
    public void rejectedTokenLogsOut() throws InterruptedException {
        // Overwrites the token from login with one the server rejects.
        MySPUtilsName.saveSP("client_token", "expired");
        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();

        assertEquals(LoginMainActivity.class.getName(), nextActivity(launch).getComponent().getClassName());
        // The default "x" separates a token stored as an empty string from a key that is missing.
        assertEquals("", MySPUtilsName.getSP("client_token", "x"));
        assertTrue(launch.isFinishing());
    }

    /**
     * Idles the main looper and then takes the next started activity, for up to 1000 rounds of 10
     * ms (about 10 seconds), throwing AssertionError if nothing starts; getNextStartedActivity
     * consumes each intent it returns.
     */
    private static Intent nextActivity(Activity activity) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("nothing started");
    }
}
