/*
 * Tests SignActivity, the signature pad. The first test draws one horizontal stroke on the
 * SketchPadView and presses submit. It checks that the result's "path" names a PNG file as wide
 * and high as the pad, and that the same path is held in SignActivity.signImagePath. The second
 * test inserts three problem rows through QPIPhoneProvider, two for task T-7 and one for T-8, and
 * opens the pad for delivery with that task and room. It checks that the count line reports 2 and
 * that its link opens CordovaBaseActivity with a list URL for that room, task and category.
 */
package com.talvifen.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.content.ContentValues;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.talvifen.util.Phone;
import com.talvifen.building.inspection.model.BIApartment;
import com.talvifen.building.inspection.model.BITask;
import com.talvifen.cordova.CordovaBaseActivity;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.sp.MySPUtilsName;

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
        // Phone.ready runs before each test, so every sign screen is built after it.
        Phone.ready();
    }

    /**
     * Sends one down, move and up gesture along the line y, 10 ms apart, passing through the
     * midpoint. For stroke(pad, 20, 40, 200) the points are x 20, 110 and 200 at y 40, which
     * leaves a drawn line for the pad to save.
     */
    private static void stroke(SketchPadView pad, float x0, float y, float x1) {
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, y, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x1, y, 0));
    }

    /** The problem screen starts the pad for a result; submit returns the path of a PNG of the strokes. */
    @Test
    public void submitSavesTheDrawnSignatureAsPngAndReturnsItsPath() throws Exception {
        // setup() takes the activity through create, start, resume and visible before the pad is
        // looked up.
        ActivityController<SignActivity> c = Robolectric.buildActivity(SignActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SignActivity.class)).setup();
        SignActivity activity = c.get();
        SketchPadView pad = activity.findViewById(R.id.sketchpad);
        stroke(pad, 20, 40, 200);
        activity.findViewById(R.id.btnTextRight).performClick();
        // Idles the main looper so that work posted by the submit handler finishes before the
        // result is read.
        ShadowLooper.idleMainLooper();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String path = shadowOf(activity).getResultIntent().getStringExtra("path");
        assertTrue(path, path.endsWith(".png"));
        // The static signImagePath must hold the same path that came back in the result intent.
        assertEquals(path, SignActivity.signImagePath.getValue());
        byte[] head = new byte[8];
        try (FileInputStream in = new FileInputStream(path)) {
            // read must fill all 8 header bytes; a shorter file fails here.
            assertEquals(8, in.read(head));
        }
        // A PNG file begins with the byte 0x89, followed by the ASCII letters PNG.
        assertEquals((byte) 0x89, head[0]);
        assertEquals("PNG", new String(head, 1, 3, "US-ASCII"));
        Bitmap saved = BitmapFactory.decodeFile(path);
        // The decoded bitmap has the pad's own width and height, so the whole pad was saved at its
        // size.
        assertEquals(pad.getWidth(), saved.getWidth());
        assertEquals(pad.getHeight(), saved.getHeight());
    }

    /**
     * Inserts one problem row through the app's content provider, under the given id and task. The
     * row always has user u1, room A-1203 and category 1.
     */
    private static void problem(String id, String taskId) {
        ContentValues row = new ContentValues();
        row.put("biProblemId", id);
        row.put("biProblemUserId", "u1");
        row.put("taskId", taskId);
        row.put("biProblemApartmentId", "A-1203");
        row.put("biProblemCategory", "1");
        RuntimeEnvironment.getApplication().getContentResolver().insert(QPIPhoneProvider.BI_PROBLEM_URI, row);
    }

    /** Delivery's signature: the pad tells how many problems this room has in this task, and links to their list. */
    @Test
    public void deliverySignatureCountsTheRoomsProblemsAndLinksToThem() throws Exception {
        // The problem rows below carry user u1, and this stores the same value as userId.
        MySPUtilsName.saveSP("userId", "u1");
        problem("p1", "T-7");
        problem("p2", "T-7");
        // p3 belongs to task T-8, so the expected count for T-7 is 2, not 3.
        problem("p3", "T-8");
        BITask task = new BITask();
        task.setTaskId("T-7");
        task.setProblemCategory("1");
        BIApartment room = new BIApartment();
        room.setApartmentId("A-1203");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignActivity.class)
                .putExtra("isShowProblem", true).putExtra("task", task).putExtra("APARTMENT", room);
        SignActivity activity = Robolectric.buildActivity(SignActivity.class, intent).setup().get();
        TextView line = activity.findViewById(R.id.sign_commit_confirm);
        // The count line starts empty and is filled in after setup. The test therefore polls up to
        // 3000 times with 10 ms sleeps until the line has text.
        for (int i = 0; i < 3000 && line.getText().length() == 0; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("当前房间总共录入2条问题，请点击此处进行查看", line.getText().toString());

        // The line's text carries a ClickableSpan; calling onClick on the first one stands for a
        // tap on the link.
        ClickableSpan[] link = ((Spanned) line.getText()).getSpans(0, line.length(), ClickableSpan.class);
        link[0].onClick(line);
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(CordovaBaseActivity.class.getName(), list.getComponent().getClassName());
        // The url must contain room A-1203, task T-7 and category 1 as query parameters; on
        // failure, the message shows the whole url.
        assertTrue(list.getStringExtra("url"), list.getStringExtra("url").contains("internalInspectionList?roomId=A-1203&taskId=T-7&biProblemCategory=1"));
    }
}
