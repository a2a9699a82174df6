/*
 * Runs the watermark result screen over a generated camera shot. The test writes a gray 600 by 800
 * JPEG. It hands the JPEG's path, the native-watermark flag and a completion callback to the
 * shared WaterClient service. It then builds the activity with no intent, so the activity's input
 * comes from that service. After the preview loads, the test taps complete. It checks that the
 * activity finishes, that the callback ran and that the output file from getTransPath lies in a
 * Pictures folder at screen width.
 */
package com.talvifen.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.widget.ImageView;

import com.talvifen.view.water.WaterClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicBoolean;

import torbetro.yongsheng.com.R;

@RunWith(RobolectricTestRunner.class)
public class WaterResultActivityTest {

    /** As the H5 takeWaterPhoto hands a camera shot over: the watermarked photo is saved and reported. */
    @Test
    public void savesTheWatermarkedPhoto() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The shadow application reports this permission as granted.
        shadowOf(app).grantPermissions("android.permission.MANAGE_EXTERNAL_STORAGE");
        File photo = new File(app.getFilesDir(), "shot_20240101.jpg");
        Bitmap shot = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.GRAY);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        AtomicBoolean reported = new AtomicBoolean();
        // These setters must run before the activity is built, because the activity gets no intent
        // and its input is this service's state.
        WaterClient.getService().setPhotoPath(photo.getPath());
        WaterClient.getService().setWaterNative(true);
        WaterClient.getService().setBackWater(() -> reported.set(true));

        Activity result = Robolectric.buildActivity(WaterResultActivity.class).setup().get();
        // Polls every 20 ms, at most 1500 times (about 30 seconds), until the preview image has a
        // drawable.
        for (int i = 0; i < 1500 && ((ImageView) result.findViewById(R.id.image)).getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        result.findViewById(R.id.activity_complete).performClick();
        // Idling runs the work the tap posted before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(result.isFinishing());
        assertTrue(reported.get());
        File saved = new File(WaterClient.getService().getTransPath());
        // The saved file's parent directory name must end in Pictures.
        assertTrue(saved.getParent().endsWith("Pictures"));
        // Fitted to the screen's width, as the preview showed it.
        assertEquals(result.getResources().getDisplayMetrics().widthPixels, BitmapFactory.decodeFile(saved.getPath()).getWidth());
    }
}
