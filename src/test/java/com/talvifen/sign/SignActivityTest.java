package com.talvifen.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.talvifen.util.Phone;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileInputStream;

import torbetro.yongsheng.com.R;

@RunWith(RobolectricTestRunner.class)
public class SignActivityTest {

    @Before
    public void device() {
        Phone.ready();
    }

    private static void stroke(SketchPadView pad, float x0, float y, float x1) {
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, y, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x1, y, 0));
    }

    /** The problem screen starts the pad for a result; submit returns the path of a PNG of the strokes. */
    @Test
    public void submitSavesTheDrawnSignatureAsPngAndReturnsItsPath() throws Exception {
        ActivityController<SignActivity> c = Robolectric.buildActivity(SignActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SignActivity.class)).setup();
        SignActivity activity = c.get();
        SketchPadView pad = activity.findViewById(R.id.sketchpad);
        stroke(pad, 20, 40, 200);
        activity.findViewById(R.id.btnTextRight).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String path = shadowOf(activity).getResultIntent().getStringExtra("path");
        assertTrue(path, path.endsWith(".png"));
        assertEquals(path, SignActivity.signImagePath.getValue());
        byte[] head = new byte[8];
        try (FileInputStream in = new FileInputStream(path)) {
            assertEquals(8, in.read(head));
        }
        assertEquals((byte) 0x89, head[0]);
        assertEquals("PNG", new String(head, 1, 3, "US-ASCII"));
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertEquals(pad.getWidth(), saved.getWidth());
        assertEquals(pad.getHeight(), saved.getHeight());
    }
}
