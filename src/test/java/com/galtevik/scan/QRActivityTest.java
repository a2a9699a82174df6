/*
 * Tests the watermark photo flow started by the page's takeWaterPhoto call. The camera screen's
 * shutter leads to the watermark result screen, whose complete button writes the marked photo into
 * the public pictures directory. Camera behaviour comes from the ShootingCamera shadow named in
 * the config. The photo's paths are read from the shared WaterClient service between the two
 * screens.
 */
package com.galtevik.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;

import com.talvifen.camera.ShootingCamera;
import com.talvifen.cordova.H5Page;
import com.talvifen.ui.WaterResultActivity;
import com.talvifen.view.water.WaterClient;

import com.talvifen.util.Phone;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShootingCamera.class)
public class QRActivityTest {

    @Before
    public void device() {
        Phone.ready();
        // CAMERA is granted before each test so the camera screen may open.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /** H5 takeWaterPhoto: the shot goes to the watermark screen, whose "complete" saves the marked photo to the gallery. */
    @Test
    public void aWatermarkPhotoIsTakenMarkedAndSavedToTheGallery() throws Exception {
        H5Page page = new H5Page("https://h5.example/home");
        page.call("EbeiPlugins", "takeWaterPhoto");
        QRActivity camera = Robolectric.buildActivity(QRActivity.class, shadowOf(page.activity).getNextStartedActivity()).setup().get();
        // After the shutter, the camera screen must finish and start the watermark screen; the
        // shot's path is read from WaterClient, not from the intent.
        camera.findViewById(R.id.btn_qr_shutter).performClick();
        Intent next = Phone.nextScreen(page.activity);
        assertTrue(camera.isFinishing());
        assertEquals(WaterResultActivity.class.getName(), next.getComponent().getClassName());
        File shot = new File(WaterClient.getService().getPhotoPath());
        assertTrue(shot.isFile());

        WaterResultActivity water = Robolectric.buildActivity(WaterResultActivity.class, next).setup().get();
        // Runs what setup posted to the main looper before complete is pressed.
        ShadowLooper.idleMainLooper();
        water.findViewById(torbetro.yongsheng.com.R.id.activity_complete).performClick();
        // Saving does not finish within the click. The loop sleeps and runs the main looper up to
        // 3000 times, about 30 seconds, until the screen finishes.
        for (int i = 0; i < 3000 && !water.isFinishing(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // The saved copy keeps the shot's file name, and WaterClient must report its path as the
        // transformed path.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), shot.getName());
        assertTrue(saved.getPath(), saved.isFile());
        assertEquals(saved.getPath(), WaterClient.getService().getTransPath());
    }
}
