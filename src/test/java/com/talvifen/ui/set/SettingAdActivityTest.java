/*
 * Checks that one tap on SettingAdActivity's switch unchecks it and stores false under
 * "app_ad_switch" in shared preferences.
 */
package com.talvifen.ui.set;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Checkable;

import com.talvifen.util.sp.MySPUtilsName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import torbetro.yongsheng.com.R;

@RunWith(RobolectricTestRunner.class)
public class SettingAdActivityTest {

    /** Settings' ad row: the switch starts on and a tap turns personalised ads off. */
    @Test
    public void tapTurnsPersonalisedAdsOff() {
        Activity settings = Robolectric.buildActivity(SettingAdActivity.class).setup().get();
        Checkable adSwitch = settings.findViewById(R.id.switch_button);
        long now = SystemClock.uptimeMillis();
        // A lone ACTION_UP at (1, 1) with no ACTION_DOWN before it is dispatched, so the switch
        // has to react to that event alone.
        settings.findViewById(R.id.switch_button).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        // Idling the main looper runs work the tap posted, such as the preference write, before
        // anything is asserted.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(adSwitch.isChecked());
        // The default of true makes this fail both when the key was never written and when it
        // holds true.
        assertFalse(MySPUtilsName.getSP("app_ad_switch", true));
    }
}
