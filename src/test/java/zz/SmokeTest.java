package zz;

import android.app.Activity;
import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    static final String[] NAMES = {
        "com.talvifen.camera.QPIMediaActivity", "com.talvifen.camera.VideoActviity", "com.talvifen.camera.MediaRecorderActivity",
        "com.talvifen.camera.QPICameraActivity", "com.talvifen.camera.CaptureActivity", "com.talvifen.sign.SignActivity",
        "com.talvifen.faceplatform.FaceLivenessActivity", "com.talvifen.faceplatform.BaiduFaceTestActivity", "client.face.FaceCameraActivity",
        "client.activity.PhotoPickerPActivity", "client.activity.BGAPhotoPickerActivity", "client.activity.BGAPhotoPickerPreviewActivity",
        "client.activity.BGATakePhotoActivity", "com.evrador.easyphotos.ui.EasyPhotosActivity", "com.evrador.easyphotos.ui.PreviewActivity",
        "com.galtevik.scan.QRCodeScanActivity", "com.galtevik.scan.QRActivity", "com.altato.ocr.OcrCarScanActivity"};

    @Test
    public void all() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("sdcard");
        for (String n : NAMES) {
            try {
                Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(n);
                Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
                Robolectric.buildActivity(c, i).setup();
                System.out.println("SMOKE OK " + n);
            } catch (Throwable t) {
                System.out.println("SMOKE FAIL " + n + " : " + t);
                Throwable c = t; while (c.getCause() != null) c = c.getCause();
                System.out.println("   root " + c);
                for (StackTraceElement e : c.getStackTrace()) { if (n.contains("XX") || !e.getClassName().startsWith("org.robolectric") && !e.getClassName().startsWith("android") && !e.getClassName().startsWith("java") && !e.getClassName().startsWith("sun") && !e.getClassName().startsWith("jdk")) System.out.println("     at " + e); }
            }
        }
    }
}
