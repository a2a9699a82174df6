/*
 * Checks how the app's HTTP calls use the session token against a stub server. login() completes
 * the deferred app start and logs a user in, and each test then makes permission, token or user
 * info requests. A renewed client token is stored apart from the current one. A token the server
 * keeps flagging, or one refused with 401, ends the session once the user confirms a dialog.
 * await() and nextStarted() bridge the worker threads that answer on the main looper and the
 * started-activity queue that the end of a session fills.
 */
package com.talvifen.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.example.stubserver.StubServer;
import com.selnedor.StubLogin;
import com.talvifen.application.QPIApplication;
import com.talvifen.data.net.BasicDataDownloadTool;
import com.talvifen.net.http.UserInfoNet;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.ui.LoginMainActivity;
import com.talvifen.ui.QPIAboutActivity;
import com.talvifen.util.sp.MySPUtilsName;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import torbetro.yongsheng.com.R;

/** The session token on the app's HTTP clients: carried, renewed, and a rejected one ends the session. */
@RunWith(RobolectricTestRunner.class)
public class SessionTokenTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Test
    public void requestsCarryTheTokenAndTheClientTokenIsRenewed() {
        login();
        // Fetching the current user's own permissions succeeds with a JSON array string, which is
        // also saved under permission_crm.
        String permission = new BasicDataDownloadTool(app, null).getPermission(MySPUtilsName.getSP("userId", ""));
        assertTrue(permission, permission.startsWith("["));
        assertEquals(permission, MySPUtilsName.getSP("permission_crm", ""));

        AtomicReference<Boolean> renewed = new AtomicReference<>();
        // The callback gets true on renewal; the new token goes to new_client_token and must
        // differ from client_token.
        UserInfoNet.getClientToken(renewed::set);
        await(() -> renewed.get() != null);
        assertTrue(renewed.get());
        String newToken = MySPUtilsName.getSP("new_client_token", "");
        assertTrue(newToken.length() > 0);
        assertNotEquals(MySPUtilsName.getSP("client_token", ""), newToken);
    }

    /** A token the server flags is renewed by logging in again, and the request sent again; flagged again, the session ends. */
    @Test
    public void aFlaggedTokenIsRenewedOnceAndASecondFlagEndsTheSessionOnceConfirmed() {
        login();
        FragmentActivity screen = Robolectric.buildActivity(QPIAboutActivity.class).setup().get();
        // Kept to show afterwards that the flagged request replaced the stored token.
        String token = MySPUtilsName.getSP("client_token", "");

        // Another staff member's permissions: the server flags this user's token for them.
        AtomicReference<String> permission = new AtomicReference<>();
        // Run on its own thread because the request blocks until answered, while its dialog is
        // posted to the main looper that await() drains.
        new Thread(() -> permission.set(new BasicDataDownloadTool(app, null).getPermission("10999"))).start();
        await(() -> permission.get() != null);
        // Flagged again after renewal, the call gives up with an empty string, though the stored
        // token has already been replaced.
        assertEquals("", permission.get());
        assertNotEquals(token, MySPUtilsName.getSP("client_token", ""));
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is found by its fragment tag on the screen built above; confirming it is what
        // ends the session.
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("CommonAlertDialogFragment");
        dialog.getDialog().findViewById(R.id.btn_ok).performClick();

        Intent[] login = new Intent[1];
        // The login screen may be queued behind other started activities, so nextStarted() drains
        // the queue until it finds it; the array holds the hit because the lambda cannot assign a
        // local.
        await(() -> login[0] != null || (login[0] = nextStarted(app, LoginMainActivity.class)) != null);
        // The extra marks this login as caused by a bad token, and loginStatus 0 shows the user
        // row was logged out.
        assertTrue(login[0].getBooleanExtra("isTokenInvalid", false));
        assertEquals("0", loginStatus());
    }

    @Test
    public void aTokenRefusedWith401EndsTheSessionOnceConfirmed() {
        login();
        Activity screen = Robolectric.buildActivity(QPIAboutActivity.class).setup().get();
        // The request that follows carries this replaced token instead of the one issued at login.
        MySPUtilsName.saveSP("client_token", "revoked");

        AtomicReference<String> icon = new AtomicReference<>("none");
        UserInfoNet.getUserInfo(icon::set);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The user info callback never ran: the value is still its initial none.
        assertEquals("none", icon.get());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent login = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginMainActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("0", loginStatus());
        // Ending the session also empties the stored token.
        assertEquals("", MySPUtilsName.getSP("client_token", ""));
    }

    /** A consented app (its full start, which tracks the screens) with a logged-in user. */
    private void login() {
        MySPUtilsName.saveSP("User_Fx", true);
        QPIApplication.getApplication().delayInit();
        // (it waits for the permissions that the login fetches next, which would otherwise race
        // with the requests below)
        StubLogin.login();
        // loginStatus 1 in the users table marks the logged-in user; the session-ending tests
        // expect 0 afterwards.
        assertEquals("1", loginStatus());
    }

    private String loginStatus() {
        // Reads the current userId's row; a missing row fails the assertion instead of returning
        // null.
        try (Cursor c = app.getContentResolver().query(QPIPhoneProvider.USERS_URI, null, "userId=?",
                new String[]{MySPUtilsName.getSP("userId", "")}, null)) {
            assertTrue(c.moveToFirst());
            return c.getString(c.getColumnIndex("loginStatus"));
        }
    }

    private static Intent nextStarted(Application app, Class<?> activity) {
        Intent intent;
        // Consumes every started activity it passes over, so intents ahead of the match are gone
        // for later reads.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && activity.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    /** Answers come on the main looper from worker threads; the fake clock stands still, so count the waits. */
    private static void await(BooleanSupplier done) {
        // Each round drains the main looper and sleeps 10 ms, up to 3000 rounds; the condition is
        // then asserted once more so a timeout fails with no answer.
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("no answer", done.getAsBoolean());
    }
}
