/*
 * Covers the outgoing call. Given a callee, RtcClient.goRtcMainActivity starts RtcMainActivity
 * from the activity handed over with setmActivity. The screen shows the callee's nickname and
 * address with a waiting text. The microphone button's activated state is set later, through the
 * main looper, so the test polls for it. Close finishes the screen, after which the service holds
 * no push bean.
 */
package com.talvifen.rtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.talvifen.application.QPIApplication;
import com.talvifen.util.sp.MySPUtilsName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import torbetro.yongsheng.com.R;

@RunWith(RobolectricTestRunner.class)
public class RtcMainActivityTest {

    /** The host's call screen: it shows whom it calls and waits; the microphone toggles, close hangs up. */
    @Test
    public void theHostsCallScreenShowsTheCalleeAndHangsUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Consent is recorded before delayInit, as in the other call tests.
        MySPUtilsName.saveSP("User_Fx", true);
        QPIApplication.getApplication().delayInit();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        AppCompatActivity running = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Clears call state shared with other tests before the activity is handed over; the
        // started intent is then read from that activity's shadow.
        RtcClient.getService().reset();
        RtcClient.getService().setmActivity(running);
        RtcPushBean callee = new RtcPushBean();
        callee.setAtcHouseId("room-3");
        callee.setAtcUserId("A1-0802");
        callee.setAtcUserNick("Owner Wang");
        RtcClient.getService().goRtcMainActivity(callee);
        Intent call = shadowOf(running).getNextStartedActivity();
        assertEquals(RtcMainActivity.class.getName(), call.getComponent().getClassName());

        ActivityController<RtcMainActivity> screen = Robolectric.buildActivity(RtcMainActivity.class, call).setup();
        RtcMainActivity host = screen.get();
        assertEquals("Owner Wang", ((TextView) host.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("A1-0802", ((TextView) host.findViewById(R.id.tv_address)).getText().toString());
        // Before any answer, tv_time holds the waiting text.
        assertEquals("等待接通中...", ((TextView) host.findViewById(R.id.tv_time)).getText().toString());
        View mic = host.findViewById(R.id.view_mik);
        mic.performClick();
        // Up to 3000 rounds of a 10 ms sleep and a main looper run, because the activation arrives
        // there, possibly after a real delay.
        for (int i = 0; i < 3000 && !mic.isActivated(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(mic.isActivated());

        host.findViewById(R.id.view_close).performClick();
        assertTrue(host.isFinishing());
        screen.pause().stop().destroy();
        // After close and teardown the service no longer holds the callee.
        assertNull(RtcClient.getService().getRtcPushBean());
    }
}
