/*
 * Covers the consent dialog that LaunchActivity shows during setup. Tapping agree stores true
 * under User_Fx, closes the dialog, starts LoginMainActivity and finishes the launch screen.
 * Tapping cancel finishes the screen and leaves User_Fx at its false default. Taps go through
 * Taps.tap, and waitForNextActivity polls for the activity that gets started.
 */
package com.talvifen.ui;

import static com.talvifen.testing.Taps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.talvifen.util.sp.MySPUtilsName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import torbetro.yongsheng.com.R;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    @Test
    public void agreeStoresConsentAndGoesOnToLogin() throws Exception {
        ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class).setup();
        // getLatestDialog returns the last dialog shown, which here is the consent dialog opened
        // during setup.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        tap(dialog.findViewById(R.id.btn_agree));

        assertTrue(MySPUtilsName.getSP("User_Fx", false));
        assertFalse(dialog.isShowing());
        Intent next = waitForNextActivity(controller.get());
        assertEquals(LoginMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void cancelFinishesWithoutConsent() {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // Cancel is tapped on the same kind of dialog, so consent is never given.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel));

        assertTrue(activity.isFinishing());
        assertFalse(MySPUtilsName.getSP("User_Fx", false));
    }

    /**
     * Idles the main looper and checks the activity's started intents up to 600 times with 50 ms
     * sleeps, about 30 seconds. It returns the first intent found and throws an AssertionError if
     * none comes. getNextStartedActivity removes the intent it returns.
     */
    static Intent waitForNextActivity(android.app.Activity activity) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no activity started");
    }
}
