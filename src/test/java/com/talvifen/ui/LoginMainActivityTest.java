/*
 * Tests the login screen against StubServer, which is started once for the class. Before each test
 * the consent flag is set and QPIApplication.delayInit runs. The SMS test asks for a code, waits
 * for the stub to record it, tries a code that cannot match and then the real one. It checks that
 * HomeMainActivity opens with the push bundle and that a users row has loginStatus 1. The other
 * two tests use the account form: first the field and policy-box checks, then a wrong password
 * followed by a second attempt that shows the loading view again. Waits go through idle.
 */
package com.talvifen.ui;

import static com.talvifen.testing.Taps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.stubserver.StubServer;
import com.talvifen.application.QPIApplication;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.ui.main.HomeMainActivity;
import com.talvifen.util.Phone;
import com.talvifen.util.sp.MySPUtilsName;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import torbetro.yongsheng.com.R;

@RunWith(RobolectricTestRunner.class)
public class LoginMainActivityTest {

    @BeforeClass
    public static void startServer() {
        // All three tests send their requests to this one stub server.
        StubServer.start();
    }

    /** The login screen comes after the consent, which has run the app's delayed set-up. */
    @Before
    public void consented() {
        MySPUtilsName.saveSP("User_Fx", true);
        QPIApplication.getApplication().delayInit();
    }

    /** By SMS code, opened from a notification tap: a wrong code stays, the sent code opens home with the message. */
    @Test
    public void smsCodeLogin() throws Exception {
        // The push bundle travels in the login intent; after a good login, the home intent must
        // carry it with msgId m1.
        Bundle pushMsg = new Bundle();
        pushMsg.putString("msgId", "m1");
        Intent intent = new Intent().putExtra("pushMsg", pushMsg);
        Activity login = Robolectric.buildActivity(LoginMainActivity.class, intent).setup().get();
        View form = login.findViewById(R.id.view_login_phone);
        ((TextView) form.findViewById(R.id.edit_phone)).setText("1380000");
        // A seven-digit number is refused with a toast before any code is requested.
        tap(form.findViewById(R.id.tv_code));
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        ((TextView) form.findViewById(R.id.edit_phone)).setText("13800000001");
        tap(form.findViewById(R.id.tv_code));
        // Polls up to 1000 times, 10 ms apart, until the stub has recorded a code for this number.
        for (int i = 0; i < 1000 && StubServer.smsCode("13800000001") == null; i++) {
            idle();
        }
        ((CheckBox) form.findViewById(R.id.cbPolicyTip)).setChecked(true);

        ((TextView) form.findViewById(R.id.edit_code)).setText("000000".equals(StubServer.smsCode("13800000001")) ? "111111" : "000000");
        // The code just typed always differs from the stub's: it is 111111 when the sent code is
        // 000000, and 000000 otherwise. This attempt must therefore be rejected.
        tap(form.findViewById(R.id.btn_login));
        for (int i = 0; i < 1000 && !"验证码错误或已失效".equals(ShadowToast.getTextOfLatestToast()); i++) {
            idle();
        }
        assertEquals("验证码错误或已失效", ShadowToast.getTextOfLatestToast());
        // After the rejected code, no activity has been started.
        assertNull(shadowOf(login).getNextStartedActivity());

        ((TextView) form.findViewById(R.id.edit_code)).setText(StubServer.smsCode("13800000001"));
        tap(form.findViewById(R.id.btn_login));
        Intent home = null;
        for (int i = 0; i < 1000 && (home = shadowOf(login).getNextStartedActivity()) == null; i++) {
            idle();
        }
        assertNotNull(home);
        assertEquals(HomeMainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("m1", home.getBundleExtra("pushMsg").getString("msgId"));
        // After the good code, the account zhanggong is saved under userAccount, and exactly one
        // users row holds it with loginStatus 1.
        assertEquals("zhanggong", MySPUtilsName.getSP("userAccount", ""));
        try (Cursor users = login.getContentResolver().query(QPIPhoneProvider.USERS_URI, null,
                "userAccount=? AND loginStatus=?", new String[]{"zhanggong", "1"}, null)) {
            assertEquals(1, users.getCount());
        }
    }

    /** By account and password: nothing is sent until both fields are filled and the policy box is ticked. */
    @Test
    public void accountFormChecksBeforeSending() throws Exception {
        Activity login = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
        View form = login.findViewById(R.id.view_login_account);
        ((TextView) form.findViewById(R.id.edit_phone)).setText("zhanggong");
        // With the password still empty, the str_login_9 toast appears.
        tap(form.findViewById(R.id.btn_login));
        assertEquals(login.getString(R.string.str_login_9), ShadowToast.getTextOfLatestToast());

        ((TextView) form.findViewById(R.id.edit_password)).setText("Qpi@2024");
        // With both fields filled but the policy box unticked, the txt_hint2 toast appears
        // instead.
        tap(form.findViewById(R.id.btn_login));
        assertEquals(login.getString(R.string.txt_hint2), ShadowToast.getTextOfLatestToast());

        // Twenty idle rounds leave time for any stray request to return; none may start an
        // activity or save the account.
        for (int i = 0; i < 20; i++) {
            idle();
        }
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        assertEquals("", MySPUtilsName.getSP("userAccount", ""));
    }

    /** A wrong password keeps the form; the next attempt waits behind the loading pop again. */
    @Test
    public void aSecondPasswordLoginShowsTheLoadingAgain() throws Exception {
        Activity login = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
        View form = login.findViewById(R.id.view_login_account);
        ((TextView) form.findViewById(R.id.edit_phone)).setText("zhanggong");
        ((TextView) form.findViewById(R.id.edit_password)).setText("wrong");
        ((CheckBox) form.findViewById(R.id.cbPolicyTip)).setChecked(true);
        tap(form.findViewById(R.id.btn_login));
        // Waits, for up to 1000 rounds, until the wrong-password toast shows.
        for (int i = 0; i < 1000 && !"用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()); i++) {
            idle();
        }
        assertFalse(loadingShown());
        // The second click comes within a second of the first, so the recorded tap is cleared
        // first. performClick is called without idling, so the loading view can be checked before
        // the looper runs anything.
        Phone.forgetTaps();
        form.findViewById(R.id.btn_login).performClick();
        assertTrue(loadingShown());
        // Then waits for the loading view to close again before the test ends.
        for (int i = 0; i < 1000 && loadingShown(); i++) {
            idle();
        }
    }

    /**
     * Searches every window root held by WindowManagerGlobal for an image_loading view, and
     * returns true if any window shows one.
     */
    private static boolean loadingShown() {
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (root.findViewById(R.id.image_loading) != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * One wait step: it runs whatever the main looper has due, then sleeps 10 ms so that worker
     * threads can progress.
     */
    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(10);
    }
}
