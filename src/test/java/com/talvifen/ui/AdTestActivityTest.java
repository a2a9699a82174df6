/*
 * Opens AdTestActivity and presses its seven ad buttons in turn, idling the main looper ten times
 * after each so that answers posted back can run. After all seven, the ad frame rey_all must have
 * no child views and the screen must still be open; that is how a "no ad" answer shows.
 */
package com.talvifen.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import torbetro.yongsheng.com.R;

/** The ad SDK test screen: each button asks its ad client; every SDK answers "no ad". */
@RunWith(RobolectricTestRunner.class)
public class AdTestActivityTest {

    @Test
    public void everyAdButtonAnswersNoAdAndTheScreenStays() {
        AdTestActivity screen = Robolectric.buildActivity(AdTestActivity.class).setup().get();
        int[] buttons = {R.id.btn_load, R.id.btn_show, R.id.btn_loadAndShow, R.id.btn_banner,
                R.id.btn_top_banner, R.id.btn_banner_cancel, R.id.btn_top_banner_cancel};
        for (int button : buttons) {
            screen.findViewById(button).performClick();
            // Ten idle rounds give callbacks that post further work a chance to finish before the
            // next button is pressed.
            for (int i = 0; i < 10; i++) {
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        ViewGroup adFrame = screen.findViewById(R.id.rey_all);
        assertEquals(0, adFrame.getChildCount());
        assertFalse(screen.isFinishing());
    }
}
