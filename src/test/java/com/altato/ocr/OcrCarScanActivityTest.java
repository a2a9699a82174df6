/*
 * Tests the carScan plugin call end to end under Robolectric. The page's call starts
 * OcrCarScanActivity; the test fires the preview surface callback so the scanner opens its camera,
 * then feeds it frames. A frame showing other text must leave the page unanswered and the screen
 * open, while a plate frame answers with {"banCode":...} and closes the screen.
 */
package com.altato.ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.bradero.scanner.ScannerView;
import com.galtevik.scan.QRCodeScanActivityTest;
import com.talvifen.cordova.H5Page;

import org.apache.cordova.PluginResult;
import com.talvifen.util.Phone;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class OcrCarScanActivityTest {

    @Before
    public void device() {
        Phone.ready();
        // Granting CAMERA up front lets the scanner open its camera without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /** H5 carScan: the plate the scanner reads goes back to the page as {"banCode":...}; other codes are passed over. */
    @Test
    public void carScanAnswersThePageWithThePlateRead() throws Exception {
        H5Page page = new H5Page("https://h5.example/home");
        // The returned Answer collects whatever the plugin sends back to the page.
        H5Page.Answer scanned = page.call("EbeiPlugins", "carScan");
        OcrCarScanActivity scan = Robolectric.buildActivity(OcrCarScanActivity.class,
                shadowOf(page.activity).getNextStartedActivity()).setup().get();
        ScannerView scanner = scan.findViewById(R.id.scannerView);
        SurfaceView preview = (SurfaceView) scanner.getChildAt(0);
        // Robolectric's fake surface does not report creation on its own, so each callback is
        // called by hand to start the camera.
        for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(preview.getHolder());
        }
        // The camera is a private field, read by reflection so frames can be pushed into its
        // preview callback.
        Camera camera = ReflectionHelpers.getField(scanner, "mCamera");
        Camera.Size size = camera.getParameters().getPreviewSize();

        // Frames are built at the preview size so the decoder reads them like real camera data.
        shadowOf(camera).invokePreviewCallback(QRCodeScanActivityTest.frameShowing("ROOM-1203", size.width, size.height));
        // Decoding runs off the main thread; this polls up to 3000 times at 10 ms, about 30
        // seconds, until mDecoding clears.
        for (int i = 0; i < 3000 && (boolean) ReflectionHelpers.getField(scanner, "mDecoding"); i++) {
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
        // A code that is not a plate sends nothing and keeps the scanner running.
        assertTrue(scanned.results.isEmpty());
        assertFalse(scan.isFinishing());

        shadowOf(camera).invokePreviewCallback(QRCodeScanActivityTest.frameShowing("粤B12345", size.width, size.height));
        PluginResult answer = Phone.answer(scanned);
        assertEquals(PluginResult.Status.OK.ordinal(), answer.getStatus());
        // The answer is a JSON object whose banCode field holds the plate text exactly as read.
        assertEquals("{\"banCode\":\"粤B12345\"}", answer.getStrMessage());
        assertTrue(scan.isFinishing());
    }
}
