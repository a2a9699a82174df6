/*
 * Checks, under Robolectric, that once delayInit has run, the application broadcasts a foreground
 * action when its screens start and a background action only after the last started screen stops.
 * It also checks that the application records that state, and the time it went to the back, in
 * preferences. Two activities are started, stopped one at a time, and then one is restarted. After
 * each step the broadcast counts are read from the shadow application.
 */
package com.talvifen.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.talvifen.ui.QPIAboutActivity;
import com.talvifen.ui.set.SettingAdActivity;
import com.talvifen.util.sp.MySPUtilsName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QPIApplicationTest {

    /** After consent, the app tells when it comes to the front and when its last screen leaves it. */
    @Test
    public void foregroundAndBackground() {
        Application app = RuntimeEnvironment.getApplication();
        QPIApplication.getApplication().delayInit();

        ActivityController<QPIAboutActivity> first = Robolectric.buildActivity(QPIAboutActivity.class).setup();
        ActivityController<SettingAdActivity> second = Robolectric.buildActivity(SettingAdActivity.class).setup();
        // Only the first screen stops, so the second is still started: there is one foreground
        // broadcast and no background broadcast yet.
        first.pause().stop();
        assertEquals(1, actions(app, "torbetro.yongsheng.com.APP_FOREGROUND_ACTION"));
        assertEquals(0, actions(app, "torbetro.yongsheng.com.APP_BACKGROUND_ACTION"));
        // The default false is passed so this passes only if the stored value is really true.
        assertTrue(MySPUtilsName.getSP("isAPPForeground", false));

        second.pause().stop();
        assertEquals(1, actions(app, "torbetro.yongsheng.com.APP_BACKGROUND_ACTION"));
        // The default true is passed so a missing key would fail the check instead of passing as
        // false.
        assertFalse(MySPUtilsName.getSP("isAPPForeground", true));
        assertTrue(MySPUtilsName.getSP("app_bg_time", 0L) > 0);

        // Restarting a screen after the app went to the back sends a second foreground broadcast,
        // because the counts add up over the whole test.
        first.start();
        assertEquals(2, actions(app, "torbetro.yongsheng.com.APP_FOREGROUND_ACTION"));
    }

    /**
     * Counts every broadcast with exactly this action that the application has sent since the test
     * began, so the counts never go down.
     */
    private static int actions(Application app, String action) {
        List<Intent> sent = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                sent.add(intent);
            }
        }
        return sent.size();
    }
}
