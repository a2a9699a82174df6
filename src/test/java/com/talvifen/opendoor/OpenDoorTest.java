/*
 * Walks the door-opening call flow without a SIP stack. Starting OpenDoorService and posting true
 * to its startOpenDoorWaitActivity value leads to the ringing screen being launched. That screen's
 * talk button finishes it and starts the call screen, whose close button finishes in turn. Each
 * screen is built from the exact intent the previous step started, so the extras it reads are the
 * ones the app put there.
 */
package com.talvifen.opendoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.talvifen.opendoor.service.OpenDoorService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import torbetro.yongsheng.com.R;

/** The door-opening call screens and their service, opened from their intents (no SIP stack). */
@RunWith(RobolectricTestRunner.class)
public class OpenDoorTest {
    /**
     * The application whose shadow records the activity started by the service.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theServiceOpensTheWaitScreenWhichAnswersToTheCallScreen() {
        // The service is created and started before the value is posted, so it is running when the
        // post lands; postValue delivers on the main looper, hence the idle() before reading the
        // started activity.
        Robolectric.buildService(OpenDoorService.class).create().startCommand(0, 1);
        OpenDoorService.startOpenDoorWaitActivity.postValue(true);
        shadowOf(Looper.getMainLooper()).idle();
        Intent wait = shadowOf(app).getNextStartedActivity();
        assertEquals(OpenDoorWaitActivity.class.getName(), wait.getComponent().getClassName());

        // setup() runs create, start and resume, so tv_name is already filled when it is read.
        OpenDoorWaitActivity ringing = Robolectric.buildActivity(OpenDoorWaitActivity.class, wait).setup().get();
        assertEquals("业主来电", ((TextView) ringing.findViewById(R.id.tv_name)).getText().toString());
        // Back does not dismiss a ringing call.
        assertTrue(ringing.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // onKeyDown returned true, meaning the key was consumed, and the screen has not begun to
        // finish.
        assertFalse(ringing.isFinishing());

        ringing.findViewById(R.id.view_talk).performClick();
        assertTrue(ringing.isFinishing());
        // Read from the ringing activity's own shadow because that activity, not the application,
        // started the call screen.
        Intent answered = shadowOf(ringing).getNextStartedActivity();
        OpenDoorCallActivity call = Robolectric.buildActivity(OpenDoorCallActivity.class, answered).setup().get();
        assertEquals("呼叫正在接通", ((TextView) call.findViewById(R.id.tv_name)).getText().toString());
        call.findViewById(R.id.view_close).performClick();
        assertTrue(call.isFinishing());
    }
}
