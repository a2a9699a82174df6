/*
 * Tests the QR scanner reached from a page's scanQRCode call and from the scanner client, with
 * codes drawn by ZXing instead of a real camera or photo. frameShowing draws a code into a preview
 * frame that is handed straight to the camera's preview callback. photoShowing writes a code image
 * that FakeMediaStore lists as the only album photo. Each test builds the scanner from the intent
 * its caller started, feeds it a code, and checks that the decoded text reached the caller and
 * that the scanner finished.
 */
package com.galtevik.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.talvifen.cordova.H5Page;

import org.apache.cordova.PluginResult;
import com.talvifen.util.Phone;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import androidx.recyclerview.widget.RecyclerView;

import com.evrador.easyphotos.models.album.FakeMediaStore;

import client.activity.BGAPhotoPickerActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QRCodeScanActivityTest {
    @Before
    public void device() {
        // Before each test a back-facing camera is registered as id 0 with orientation 90, so the
        // scanner has a camera to open.
        Phone.ready();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
    }

    /** A camera preview frame (NV21) that shows the code in its luminance plane. */
    public static byte[] frameShowing(String text, int width, int height) throws Exception {
        // The matrix is made at the frame's own size, so each matrix cell maps onto exactly one
        // luminance byte with no scaling.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height,
                java.util.Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        // NV21 holds a full-size Y plane followed by an interleaved VU plane of half that size, so
        // a 640 × 480 frame needs 307200 + 153600 = 460800 bytes.
        byte[] nv21 = new byte[width * height * 3 / 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Dark cells become luminance 0 and light cells 255, and the row-major index y *
                // width + x follows the Y plane's layout.
                nv21[y * width + x] = (byte) (m.get(x, y) ? 0 : 255);
            }
        }
        // Setting every chroma byte to 128 gives no colour, so the frame is grey-scale.
        java.util.Arrays.fill(nv21, width * height, nv21.length, (byte) 128);
        return nv21;
    }

    /** A photo of the code, as the album holds it. */
    static File photoShowing(String text) throws Exception {
        // The image is 400 × 400 pixels, black cells on white, saved as a JPEG under a fixed name
        // in the app's external DCIM directory, so each call overwrites the same file.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
        BufferedImage img = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 400; y++) {
            for (int x = 0; x < 400; x++) {
                img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        File photo = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("DCIM"), "IMG_0001.jpg");
        ImageIO.write(img, "jpg", photo);
        return photo;
    }

    /** H5 scanQRCode: the page's plugin call opens the scanner; the code the camera sees is its answer. */
    @Test
    public void scanQRCodeAnswersThePageWithTheCodeTheCameraSees() throws Exception {
        H5Page page = new H5Page("https://h5.example/home");
        H5Page.Answer scanned = page.call("EbeiPlugins", "scanQRCode");

        Intent next = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(QRCodeScanActivity.class.getName(), next.getComponent().getClassName());
        QRCodeScanActivity scan = Robolectric.buildActivity(QRCodeScanActivity.class, next).setup().get();
        // The scanner view's camera field is read by reflection, which gives the test the preview
        // size and a shadow to push frames through.
        Camera camera = ReflectionHelpers.getField(scan.findViewById(R.id.zbarView), "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(frameShowing("ROOM-1203", size.width, size.height));
        PluginResult answer = Phone.answer(scanned);

        assertEquals(PluginResult.Status.OK.ordinal(), answer.getStatus());
        assertEquals("ROOM-1203", answer.getStrMessage());
        // Only one result may reach the call, so the scanner must not answer it twice.
        assertEquals(1, scanned.results.size());
        assertTrue(scan.isFinishing());
    }

    /** The scanner's album entry: a code in a picked album photo is read like one the camera sees. */
    @Test
    public void aCodeInAPickedAlbumPhotoIsRead() throws Exception {
        // The album holds a single photo, so the picker's first grid cell is that photo.
        FakeMediaStore.install(photoShowing("METER-77"));
        AppCompatActivity page = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<String> read = new ArrayList<>();
        // The listener records the tag and the result joined by a colon, so the expected entry is
        // "meter:METER-77".
        QRCodeClient.getClient().setDefault().setOpenPhoto(true).setScanTag("meter")
                .setScanResultListener(page, bean -> read.add(bean.getTag() + ":" + bean.getResult()))
                .startScan(page);
        QRCodeScanActivity scan = Robolectric.buildActivity(QRCodeScanActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();

        // The right-hand entry opens the photo picker, which is built here from the intent the
        // scanner started.
        scan.findViewById(R.id.line_zbar_right).performClick();
        BGAPhotoPickerActivity picker = Robolectric.buildActivity(BGAPhotoPickerActivity.class, shadowOf(scan).getNextStartedActivity()).setup().get();
        RecyclerView grid = picker.findViewById(R.id.bga_pp_rv_content);
        // The grid gets its children only after the looper runs, so idling must come before the
        // first child is clicked.
        ShadowLooper.idleMainLooper();
        grid.getChildAt(0).performClick();
        picker.findViewById(R.id.bga_pp_tv_submit).performClick();
        // Reading the picked photo ends after the click. The loop waits up to 3000 × 10 ms,
        // running the main looper for whatever is posted to it, until the listener has a result.
        for (int i = 0; i < 3000 && read.isEmpty(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }

        assertEquals(java.util.Collections.singletonList("meter:METER-77"), read);
        assertTrue(scan.isFinishing());
    }
}
