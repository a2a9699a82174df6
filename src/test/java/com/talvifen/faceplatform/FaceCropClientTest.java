package com.talvifen.faceplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.example.stubserver.StubServer;
import com.talvifen.camera.ShootingCamera;
import com.talvifen.cordova.H5Page;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import com.talvifen.util.Phone;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import client.face.FaceCameraActivity;
import torbetro.yongsheng.com.R;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShootingCamera.class)
public class FaceCropClientTest {

    private static final List<String> uploads = new ArrayList<>();

    @BeforeClass
    public static void server() {
        StubServer.start();
        StubServer.route("POST", "/base/baidu/face/liveness2", exchange -> {
            uploads.add("liveness2");
            StubServer.json(exchange, StubServer.result(200, "success", null));
        });
        StubServer.route("POST", "/base/crmStaff/staff/faceIdentify", exchange -> {
            uploads.add("faceIdentify");
            StubServer.json(exchange, StubServer.result(222207, "人脸未注册", null));
        });
    }

    @Before
    public void device() {
        Phone.ready();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
    }

    /** H5 faceLiveIn: the face shot passes the liveness check, is not yet registered, and goes back to the page. */
    @Test
    public void faceLiveInAnswersThePageWithTheCheckedFacePhoto() throws Exception {
        H5Page page = new H5Page();
        page.call("faceLiveIn");
        FaceCameraActivity camera = Robolectric.buildActivity(FaceCameraActivity.class,
                shadowOf(page.activity).getNextStartedActivity()).setup().get();
        SurfaceView preview = camera.findViewById(R.id.camera_surface);
        for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(preview.getHolder());
        }
        camera.findViewById(R.id.btn_ok).performClick();
        PluginResult answer = page.awaitAnswer();

        assertEquals(answer.getMessage(), PluginResult.Status.OK.ordinal(), answer.getStatus());
        JSONObject face = new JSONArray(answer.getMessage()).getJSONObject(0);
        assertTrue(new File(face.getString("bigimageUrl")).isFile());
        assertTrue(face.getString("base64ImageData").length() > 0);
        assertEquals(java.util.Arrays.asList("liveness2", "faceIdentify"), uploads);
        assertTrue(camera.isFinishing());
    }
}
