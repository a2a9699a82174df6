/*
 * Drives the settings screen's text size dialog under Robolectric. A click on the size row opens a
 * dialog whose tab layout offers three sizes, and open() fetches that dialog as the latest one
 * shown. Confirming the preselected size only closes the dialog. Picking another tab and
 * confirming stores its index under txt_size_set, starts the launch screen and finishes settings.
 */
package com.talvifen.dialog;

import com.talvifen.testing.Taps;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;

import com.flyco.tablayout.CommonTabLayout;
import com.talvifen.building.inspection.ui.BISettingActivity;
import com.talvifen.ui.LaunchActivity;
import com.talvifen.util.sp.MySPUtilsName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import torbetro.yongsheng.com.R;

@RunWith(RobolectricTestRunner.class)
public class DialogTextSizeTest {

    /**
     * Returns whichever dialog was shown last, so it relies on the row click opening its dialog
     * synchronously; a second call yields the newly opened dialog rather than the first.
     */
    private static Dialog open(BISettingActivity settings) {
        settings.findViewById(R.id.textSizeLayout).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** Settings' text size row: the saved size is preselected; only a new size is saved, and restarts the app. */
    @Test
    public void aNewTextSizeIsSavedAndRestartsTheApp() {
        BISettingActivity settings = Robolectric.buildActivity(BISettingActivity.class).setup().get();
        Dialog sizes = open(settings);
        CommonTabLayout tabs = sizes.findViewById(R.id.tablayout);
        assertEquals(3, tabs.getTabCount());
        // With no stored size, the middle of the three tabs is the one preselected.
        assertEquals(1, tabs.getCurrentTab());
        assertEquals("大", tabs.getTitleView(2).getText().toString());

        // Confirming the unchanged size must write nothing and start no activity.
        Taps.tap(sizes.findViewById(R.id.btn_ok));
        assertFalse(sizes.isShowing());
        assertFalse(MySPUtilsName.isContain("txt_size_set"));
        assertNull(shadowOf(settings).getNextStartedActivity());

        sizes = open(settings);
        tabs = sizes.findViewById(R.id.tablayout);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(2).performClick();
        Taps.tap(sizes.findViewById(R.id.btn_ok));
        // The stored value is the tab index, 2 here; the default of 1 only applies if nothing was
        // saved.
        assertEquals(Integer.valueOf(2), MySPUtilsName.getSP("txt_size_set", 1));
        Intent restart = shadowOf(settings).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }
}
