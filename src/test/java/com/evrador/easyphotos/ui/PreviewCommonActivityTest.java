/*
 * Tests the preview screen opened by the page's previewFile call. The screen is built from the
 * intent the call started, shows its position in the title, and saves the shown photo to the
 * public pictures directory from its "more" menu. The save finishes after the click returns, so
 * the test polls the shadow media scanner before reading the directory.
 */
package com.evrador.easyphotos.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.talvifen.cordova.H5Page;
import com.talvifen.util.QPIConstants;

import com.talvifen.util.Phone;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.nio.file.Files;

import torbetro.yongsheng.com.R;

@RunWith(RobolectricTestRunner.class)
public class PreviewCommonActivityTest {

    @Before
    public void device() {
        Phone.ready();
    }

    /** H5 previewFile: the attachments open at the chosen one, and "more > save" copies it into the gallery. */
    @Test
    public void previewOpensAtTheChosenPhotoAndSavesItToTheGallery() throws Exception {
        // The two files hold different bytes, and only the second has four, so the saved copy
        // shows which one was chosen.
        File dir = new File(QPIConstants.getFileDir());
        dir.mkdirs();
        File first = new File(dir, "a.jpg");
        File second = new File(dir, "b.jpg");
        Files.write(first.toPath(), new byte[]{1, 2, 3});
        Files.write(second.toPath(), new byte[]{4, 5, 6, 7});
        H5Page page = new H5Page("https://h5.example/home");
        // filePath names the second of the two listed files, so the preview should open at
        // position 2 of 2.
        page.call("EbeiPlugins", "previewFile", "{\"filePath\":\"" + second + "\",\"files\":[{\"filePath\":\"" + first + "\"},{\"filePath\":\"" + second + "\"}]}");
        Intent next = Phone.nextScreen(page.activity);
        assertEquals(PreviewCommonActivity.class.getName(), next.getComponent().getClassName());
        PreviewCommonActivity preview = Robolectric.buildActivity(PreviewCommonActivity.class, next).setup().get();
        assertEquals("2/2", ((TextView) preview.findViewById(R.id.ep_tv_title)).getText().toString());

        preview.findViewById(R.id.ep_iv_more).performClick();
        // The save entry is found by its text inside the dialog that the more button opened.
        Phone.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), preview.getString(R.string.save_picture_to_gallery));
        // A thread copies it, then has the media scanner index it.
        for (int i = 0; i < 3000 && ShadowMediaScannerConnection.getSavedPaths().isEmpty(); i++) {
            Thread.sleep(10);
        }
        // Polling stops once the scanner has a path, or after 3000 waits of 10 ms, about 30
        // seconds. Exactly one file must then be in the pictures directory, holding the second
        // file's bytes.
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, saved.length);
        assertArrayEquals(new byte[]{4, 5, 6, 7}, Files.readAllBytes(saved[0].toPath()));
    }
}
