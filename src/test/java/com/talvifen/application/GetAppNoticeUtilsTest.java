/*
 * A Robolectric test that puts one notice into StubServer's data before any test runs, then signs
 * in, opens HomeMainActivity and polls until a dialog appears. It checks the notice text in the
 * dialog, and that confirming it starts LaunchActivity with isLogout true and finishes home.
 */
package com.talvifen.application;

import static com.talvifen.testing.Taps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.example.stubserver.StubServer;
import com.selnedor.StubLogin;
import com.talvifen.ui.LaunchActivity;
import com.talvifen.ui.main.HomeMainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import torbetro.yongsheng.com.R;

@RunWith(RobolectricTestRunner.class)
public class GetAppNoticeUtilsTest {

    /** The notice server holds a restart notice for the signed-in staff member only. */
    @BeforeClass
    public static void notice() {
        // noticeType 1 and a staffIds list holding only 10001 make this the restart notice meant
        // for that staff member.
        StubServer.addData("notices", "{\"id\":\"N-restart\",\"title\":\"通知\",\"content\":\"新版本已发布，请重启应用\","
                + "\"noticeType\":1,\"staffIds\":[10001]}");
    }

    /** Home asks once for a notice; a restart notice restarts the app from the launch screen. */
    @Test
    public void homeShowsTheNoticeAndRestarts() throws Exception {
        StubLogin.login();
        Activity home = Robolectric.buildActivity(HomeMainActivity.class).setup().get();
        Dialog dialog = null;
        // Assigns inside the loop condition and stops at the first dialog, polling up to 3000
        // times with 10 ms sleeps, about thirty seconds.
        for (int i = 0; i < 3000 && (dialog = ShadowDialog.getLatestDialog()) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("新版本已发布，请重启应用", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        tap(dialog.findViewById(R.id.btn_ok));

        // Read from home's shadow, because home starts the launch screen when the notice is
        // confirmed.
        Intent restart = shadowOf(home).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), restart.getComponent().getClassName());
        // The isLogout extra marks the launch as a restart after logout rather than a plain start.
        assertTrue(restart.getBooleanExtra("isLogout", false));
        assertTrue(home.isFinishing());
    }
}
