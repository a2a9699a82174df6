/*
 * Robolectric tests that start CaptureActivity and QPICameraActivity from a plain intent, after
 * checking that the package manager resolves the intent, which shows each screen is declared.
 * Before every test, device() readies the phone and mounts external storage. It also gives every
 * media source a 200 ms duration with no preparation delay and grants the camera permission.
 */
package com.talvifen.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.galtevik.scan.QRCodeScanActivityTest;
import com.talvifen.camera.scan.CameraManager;

import com.talvifen.util.Phone;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import torbetro.yongsheng.com.R;

/** Screens that nothing in the app opens: they are registered and work when started from their intent. */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    @Before
    public void device() {
        Phone.ready();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(200, 0));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    private static <T extends Activity> T open(Class<T> screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // A null resolution means the screen is not declared, and the test fails here before
        // building it.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The legacy scanner shows the code the camera sees as "FORMAT:text". */
    @Test
    public void theLegacyScannerShowsTheCodeTheCameraSees() throws Exception {
        CaptureActivity capture = open(CaptureActivity.class);
        SurfaceView preview = capture.findViewById(R.id.preview_view);
        // Robolectric does not create surfaces, so the test fires surfaceCreated on each callback
        // the screen registered on its preview.
        for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(preview.getHolder());
        }
        Camera camera = CameraManager.get().getCamera();
        // The frame is built at the camera's own preview size, so the decoder reads it with
        // matching dimensions.
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(QRCodeScanActivityTest.frameShowing("PARCEL-5521", size.width, size.height));
        TextView result = capture.findViewById(R.id.txtResult);
        // Decoding finishes off the main thread; the loop checks up to 3000 times, 10 ms apart
        // (about 30 s), idling the main looper each time so the posted result reaches the text
        // view.
        for (int i = 0; i < 3000 && result.getText().length() == 0; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // The expected text is the format name, a colon, then the decoded content.
        assertEquals("QR_CODE:PARCEL-5521", result.getText().toString());
    }

    /** The stand-alone camera screen hosts the photo camera. */
    @Test
    public void theCameraScreenOpensWithThePhotoCamera() {
        QPICameraActivity camera = open(QPICameraActivity.class);
        assertTrue(camera.findViewById(R.id.camera_take).isShown());
    }
}
