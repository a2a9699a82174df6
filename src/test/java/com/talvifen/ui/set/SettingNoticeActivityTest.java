package com.talvifen.ui.set;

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

import com.talvifen.ui.PDFActivity;
import com.talvifen.util.sp.MySPUtilsName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import torbetro.yongsheng.com.R;

@RunWith(RobolectricTestRunner.class)
public class SettingNoticeActivityTest {

    @Test
    public void soundSwitchAfterConfirmAndHelpManual() {
        ShadowBuild.setManufacturer("HUAWEI");
        Activity settings = Robolectric.buildActivity(SettingNoticeActivity.class).setup().get();
        View sound = settings.findViewById(R.id.switch_button_sound);
        long now = SystemClock.uptimeMillis();
        sound.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();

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
    }
}
