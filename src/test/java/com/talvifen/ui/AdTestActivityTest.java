package com.talvifen.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import torbetro.yongsheng.com.R;

@RunWith(RobolectricTestRunner.class)
public class AdTestActivityTest {

    /** From the user centre's ad-test row: every ad button asks its client; with no ad served nothing is shown. */
    @Test
    public void everyButtonAsksAndNoAdIsShown() throws Exception {
        Activity adTest = Robolectric.buildActivity(AdTestActivity.class).setup().get();
        int[] buttons = {R.id.btn_load, R.id.btn_show, R.id.btn_loadAndShow, R.id.btn_banner,
                R.id.btn_banner_cancel, R.id.btn_top_banner, R.id.btn_top_banner_cancel};
        for (int button : buttons) {
            adTest.findViewById(button).performClick();
        }
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertEquals(0, ((ViewGroup) adTest.findViewById(R.id.rey_all)).getChildCount());
        assertFalse(adTest.isFinishing());
    }
}
