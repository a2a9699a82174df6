/*
 * Robolectric tests of the H5 getFaceInfo call. faceInfo() invokes the plugin from an H5Page and
 * opens the photo picker the call started. It answers the picker's camera request by writing a
 * JPEG to the output URI it supplied, then returns the answer the page received. The test first
 * expects a refusal while no stored face matches, then adds a user whose face matches. In a
 * finally block it adds that user again without the face.
 */
package com.talvifen.client;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.evrador.easyphotos.ui.EasyPhotosActivity;
import com.example.stubserver.StubServer;
import com.selnedor.StubLogin;
import com.talvifen.cordova.H5Page;
import com.talvifen.util.Phone;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.OutputStream;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class FaceClientTest {
    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Before
    public void device() {
        Phone.ready();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /** H5 getFaceInfo: a front-camera shot is sent to the face server; the page gets the photo and the person found. */
    private static PluginResult faceInfo() throws Exception {
        H5Page page = new H5Page("https://h5.example/home");
        H5Page.Answer info = page.call("EbeiPlugins", "getFaceInfo");
        // The picker is built from the intent that the plugin call started.
        EasyPhotosActivity camera = Robolectric.buildActivity(EasyPhotosActivity.class, Phone.nextScreen(page.activity)).setup().get();
        Intent capture = shadowOf(camera).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The picture is written to the location given in the capture intent's EXTRA_OUTPUT, where
        // the picker expects the camera to save it.
        try (OutputStream out = camera.getContentResolver().openOutputStream((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            ImageIO.write(new BufferedImage(960, 1280, BufferedImage.TYPE_INT_RGB), "jpg", out);
        }
        // RESULT_OK is delivered with no data, so the picker must read the photo from the URI it
        // supplied.
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        return Phone.answer(info);
    }

    @Test
    public void theFaceShotGoesToTheServerAndItsAnswerToThePage() throws Exception {
        StubLogin.login();
        // No stored face matches the shot yet, so the first call must end in an error.
        PluginResult refused = faceInfo();
        assertEquals(PluginResult.Status.ERROR.ordinal(), refused.getStatus());
        assertEquals("未匹配到人员", refused.getStrMessage());

        // A user whose stored face is that of this dark, even shot (the app scales the photo, and
        // Robolectric's graphics leave a scaled picture blank): hash 0.
        String user = "{\"staffId\":10031,\"staffName\":\"赵工\",\"businessAccountDomain\":\"facetest\"";
        StubServer.addUser(user + ",\"face\":\"0000000000000000\"}");
        PluginResult found;
        try {
            found = faceInfo();
        } finally {
            // Runs even when faceInfo throws, adding the same user again without the face field.
            StubServer.addUser(user + "}");
        }
        // The message is passed as the assertion text, so a non-OK status shows what the page
        // received.
        assertEquals(found.getMessage(), PluginResult.Status.OK.ordinal(), found.getStatus());
        // The message is a JSON array; its first entry holds the person as a JSON string under
        // data, along with the photo's ids.
        JSONObject face = new JSONArray(found.getMessage()).getJSONObject(0);
        assertEquals("赵工", new JSONObject(face.getString("data")).getString("staffName"));
        // Both ids must name the same uploaded photo.
        assertEquals(face.getString("fileId"), face.getString("imageId"));
    }
}
