/*
 * Runs the H5 faceLiveIn plugin call end to end against a stub server. The page's call starts the
 * face camera activity, faceCamera() builds it from that intent and fires the preview surface
 * callbacks, and a shutter tap sends the shot for checking. The page's answer, read through
 * Phone.answer, is a PluginResult carrying a JSON array with the saved photo path and base64 data.
 * ShootingCamera stands in as the camera shadow so a test can make the next shot broken. device()
 * registers one front camera and grants the camera permission before each test.
 */
package com.talvifen.faceplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.example.stubserver.StubServer;
import com.selnedor.StubLogin;
import com.talvifen.camera.ShootingCamera;
import com.talvifen.cordova.H5Page;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import com.talvifen.util.Phone;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import client.face.FaceCameraActivity;
import torbetro.yongsheng.com.R;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShootingCamera.class)
public class FaceCropClientTest {

    @BeforeClass
    public static void server() {
        // Started once for the class; both tests log in and send their shot to it.
        StubServer.start();
    }

    @After
    public void leave() {
        Phone.forgetTaps();
    }

    @Before
    public void device() {
        Phone.ready();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Camera id 0 is registered as a front camera, the only camera the shadow reports.
        ShadowCamera.addCameraInfo(0, front);
    }

    /** The face camera that H5 faceLiveIn opens, its preview showing. */
    private static FaceCameraActivity faceCamera(H5Page page) {
        // The activity is built from the intent the page's activity started, so page.call must
        // come first.
        FaceCameraActivity camera = Robolectric.buildActivity(FaceCameraActivity.class,
                shadowOf(page.activity).getNextStartedActivity()).setup().get();
        SurfaceView preview = camera.findViewById(R.id.camera_surface);
        // Robolectric creates no real surface, so each registered holder callback is told by hand
        // that the surface exists, as a device would do when the preview appears.
        for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(preview.getHolder());
        }
        return camera;
    }

    /** H5 faceLiveIn: the face shot is checked by the server; the page gets the outcome. */
    private static H5Page.Answer faceLiveIn(H5Page page) throws Exception {
        H5Page.Answer checked = page.call("EbeiPlugins", "faceLiveIn");
        FaceCameraActivity camera = faceCamera(page);
        camera.findViewById(R.id.btn_ok).performClick();
        Phone.answer(checked);
        assertTrue(camera.isFinishing());
        return checked;
    }

    /** The shot passes the liveness check, and no user has its face yet (registration may go on). */
    @Test
    public void faceLiveInAnswersThePageWithTheCheckedFacePhoto() throws Exception {
        StubLogin.login();
        PluginResult answer = faceLiveIn(new H5Page("https://h5.example/home")).last();
        // The message is passed as the assertion text so a failing status shows what the plugin
        // answered.
        assertEquals(answer.getMessage(), PluginResult.Status.OK.ordinal(), answer.getStatus());
        JSONObject face = new JSONArray(answer.getMessage()).getJSONObject(0);
        assertTrue(new File(face.getString("bigimageUrl")).isFile());
        assertTrue(face.getString("base64ImageData").length() > 0);
    }

    /** A shot that cannot be decoded: the user is told, and the camera takes the next shot to the check. */
    @Test
    public void aBrokenShotIsToldAndTheNextShotIsChecked() throws Exception {
        StubLogin.login();
        H5Page page = new H5Page("https://h5.example/home");
        H5Page.Answer checked = page.call("EbeiPlugins", "faceLiveIn");
        FaceCameraActivity camera = faceCamera(page);
        View preview = camera.findViewById(R.id.camera_surface);
        // The shadow camera's next picture is made undecodable.
        ShootingCamera.nextBroken = true;
        // As on a phone, bytes that are no image decode to no picture.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        camera.findViewById(R.id.btn_ok).performClick();
        // Sleeps and drains the main looper, up to 3000 rounds of 10 ms (about 30 seconds), until
        // the preview is enabled again after the broken shot.
        for (int i = 0; i < 3000 && !preview.isEnabled(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("拍照失败", ShadowToast.getTextOfLatestToast());
        Phone.forgetTaps();
        camera.findViewById(R.id.btn_ok).performClick();
        // The pending answer from the single page call receives the outcome of the second shot, so
        // one plugin call survives a failed shot.
        PluginResult answer = Phone.answer(checked);
        assertEquals(answer.getMessage(), PluginResult.Status.OK.ordinal(), answer.getStatus());
    }
}
