/*
 * Exercises SettingNoticeActivity's online-message and sound switches against a StubServer that is
 * started once for the class with one registered user. The first test waits for the server's
 * switch value and turns the switch off through a confirmation dialog. It then binds push again
 * and rebuilds the screen to show that the server's value overwrites the stored preference. The
 * second test sets a phone maker, confirms the sound switch, and follows the help row into
 * PDFActivity to check the bundled manual. Both tests tap by dispatching a bare ACTION_UP and then
 * tapping the dialog's ok button.
 */
package com.talvifen.ui.set;

import static com.talvifen.testing.Taps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;

import com.example.stubserver.StubServer;
import com.melvirex.xiaomi.PushUtils;
import com.talvifen.ui.PDFActivity;
import com.talvifen.util.sp.MySPUtilsName;

import okio.Okio;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import torbetro.yongsheng.com.R;

@RunWith(RobolectricTestRunner.class)
public class SettingNoticeActivityTest {

    /** A user of the stand-in of their own: the message proxy keeps their switch. */
    @BeforeClass
    public static void messageProxy() {
        StubServer.start();
        // The account domain must equal the "account_pn" that the first test saves, since that
        // ties the screen's requests to this user.
        StubServer.addUser("{\"staffId\":10021,\"businessAccountDomain\":\"noticeuser\",\"enabledStatus\":1}");
    }

    /** The online-message switch shows the server's value; turning it off asks first and is kept there, also by the next bind. */
    @Test
    public void onlineSwitchIsKeptOnTheServer() throws Exception {
        MySPUtilsName.saveSP("account_pn", "noticeuser");
        MySPUtilsName.saveSP("channel_id", "device-token-1");
        Activity settings = Robolectric.buildActivity(SettingNoticeActivity.class).setup().get();
        Checkable online = settings.findViewById(R.id.switch_button);
        // The switch becomes checked only once the server's value arrives, so it is polled rather
        // than read at once.
        waitFor(online, true);
        long now = SystemClock.uptimeMillis();
        ((View) online).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        // Turning the switch off opens a confirmation dialog, and the change goes ahead only after
        // its ok button is tapped.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        waitFor(online, false);
        // The next return to the foreground binds push again with the stored state.
        PushUtils.bindPush(settings);
        // Polls until "isBinding" reads false, about 30 seconds at most; the default of true keeps
        // the loop running while the key is absent.
        for (int i = 0; i < 3000 && MySPUtilsName.getSP("isBinding", true); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        // Forcing the local value to true before building a fresh screen means a false read
        // afterwards came from the server, not from the earlier write.
        MySPUtilsName.saveSP("user_online_notice_state", true);
        Robolectric.buildActivity(SettingNoticeActivity.class).setup();
        for (int i = 0; i < 3000 && MySPUtilsName.getSP("user_online_notice_state", true); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertFalse(MySPUtilsName.getSP("user_online_notice_state", true));
    }

    /**
     * Idles the main looper and sleeps 10 ms per round for up to 3000 rounds, then asserts, so a
     * timeout fails with the actual state instead of hanging.
     */
    private static void waitFor(Checkable view, boolean checked) throws InterruptedException {
        for (int i = 0; i < 3000 && view.isChecked() != checked; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(checked, view.isChecked());
    }

    @Test
    public void soundSwitchAfterConfirmAndHelpManual() throws IOException {
        // The maker set here selects which manual the help row opens; the "HUAWEI" text searched
        // for in the PDF at the end checks that choice.
        ShadowBuild.setManufacturer("HUAWEI");
        Activity settings = Robolectric.buildActivity(SettingNoticeActivity.class).setup().get();
        // the system's notifications are on, as they are on a new phone
        assertEquals("已开启", ((TextView) settings.findViewById(R.id.tv_system_status)).getText().toString());
        View sound = settings.findViewById(R.id.switch_button_sound);
        long now = SystemClock.uptimeMillis();
        sound.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));

        // Confirming the dialog both stores the separation flag and leaves the sound switch
        // checked.
        assertTrue(MySPUtilsName.getSP("Message_and_sound_separated", false));
        assertTrue(((Checkable) sound).isChecked());

        assertEquals(View.VISIBLE, settings.findViewById(R.id.line_system_set_help_all).getVisibility());
        settings.findViewById(R.id.rey_system_set_help).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent manual = shadowOf(settings).getNextStartedActivity();
        assertEquals(PDFActivity.class.getName(), manual.getComponent().getClassName());
        Activity pdf = Robolectric.buildActivity(PDFActivity.class, manual).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(pdf.isFinishing());
        // PDFView reads the manual from the app's assets: a one-page PDF for this phone make.
        String asset = manual.getStringExtra("PDF_URL").replace("file:///android_asset/", "");
        // ISO-8859-1 maps each byte to exactly one char, so the binary PDF reads without decoding
        // errors and its ASCII markers stay searchable.
        String file = Okio.buffer(Okio.source(pdf.getAssets().open(asset))).readString(StandardCharsets.ISO_8859_1);
        assertTrue(file.startsWith("%PDF-") && file.contains("/Count 1") && file.contains("HUAWEI"));
    }
}
