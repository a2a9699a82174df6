/*
 * Exercises the watermarking of picked photos on a bare Activity with location permission granted.
 * The first test passes three small JPEGs to WaterUtils.transWaterPhotoList and waits for its
 * callback to deliver the marked list. The second runs WaterPhotoListClient.doWaterList with a
 * null callback on its own thread. It then waits until that thread ends and the latest dialog has
 * appeared and closed.
 */
package com.talvifen.view.water;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class WaterPhotoListTest {

    /** Photos picked for a watermark are marked one after another, each once its mark is drawn. */
    @Test
    public void eachPickedPhotoIsWatermarkedInTurn() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // Location permission is granted before any marking starts.
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ArrayList<String> photos = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            File photo = new File(page.getFilesDir(), "picked" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                // A blank 60 by 80 JPEG at quality 90.
                Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            photos.add(photo.getPath());
        }
        AtomicReference<List<String>> marked = new AtomicReference<>();
        // marked::set keeps the list that the callback receives; until then the reference stays
        // null, which is what the loop waits on.
        WaterUtils.transWaterPhotoList(photos, page, marked::set);
        for (int i = 0; i < 3000 && marked.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Equality with the input list means the callback hands back the very paths it was given,
        // in the same order.
        assertEquals(photos, marked.get());
    }

    /** Marking photos for no one to tell: the loading dialog still goes away when the marks are drawn. */
    @Test
    public void withNoCallbackTheLoadingDialogStillCloses() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        File photo = new File(page.getFilesDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<String> photos = new ArrayList<>();
        photos.add(photo.getPath());
        // doWaterList runs off the main thread here, so the test thread stays free to idle the
        // main looper while marking goes on.
        Thread marking = new Thread(() -> new WaterPhotoListClient(photos, page).doWaterList(null));
        marking.start();
        // The loop continues while the thread is alive, no dialog has appeared yet, or the latest
        // one is still showing, for about 30 seconds at most.
        for (int i = 0; i < 3000 && (marking.isAlive() || ShadowDialog.getLatestDialog() == null || ShadowDialog.getLatestDialog().isShowing()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // With a null callback nothing reports the end, so the closed dialog is the only sign that
        // marking finished.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
