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
import org.junit.After;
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
    private static boolean busy;

    @BeforeClass
    public static void server() {
        StubServer.start();
        StubServer.route("POST", "/base/baidu/face/liveness2", exchange -> {
            if (busy) {
                StubServer.send(exchange, 503, "text/plain", new byte[0]);
                return;
            }
            uploads.add("liveness2");
            StubServer.json(exchange, StubServer.result(200, "success", null));
        });
        StubServer.route("POST", "/base/crmStaff/staff/faceIdentify", exchange -> {
            uploads.add("faceIdentify");
            StubServer.json(exchange, StubServer.result(222207, "人脸未注册", null));
        });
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
        ShadowCamera.addCameraInfo(0, front);
    }

    /** H5 faceLiveIn: the face shot is checked by the server; the page gets the outcome. */
    private static H5Page.Answer faceLiveIn(H5Page page) throws Exception {
        H5Page.Answer checked = page.call("EbeiPlugins", "faceLiveIn");
        FaceCameraActivity camera = Robolectric.buildActivity(FaceCameraActivity.class,
                shadowOf(page.activity).getNextStartedActivity()).setup().get();
        SurfaceView preview = camera.findViewById(R.id.camera_surface);
        for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(preview.getHolder());
        }
        camera.findViewById(R.id.btn_ok).performClick();
        Phone.answer(checked);
        assertTrue(camera.isFinishing());
        return checked;
    }

    @Test
    public void faceLiveInAnswersThePageWithTheCheckedFacePhotoOrTheServerBeingBusy() throws Exception {
        busy = true;
        PluginResult refused = faceLiveIn(new H5Page("https://h5.example/home")).last();
        assertEquals(PluginResult.Status.ERROR.ordinal(), refused.getStatus());
        assertEquals("当前人数较多，请稍后再试", refused.getStrMessage());

        busy = false;
        Phone.forgetTaps(); // the user tries again a while later
        PluginResult answer = faceLiveIn(new H5Page("https://h5.example/home")).last();
        assertEquals(answer.getMessage(), PluginResult.Status.OK.ordinal(), answer.getStatus());
        JSONObject face = new JSONArray(answer.getMessage()).getJSONObject(0);
        assertTrue(new File(face.getString("bigimageUrl")).isFile());
        assertTrue(face.getString("base64ImageData").length() > 0);
        assertEquals(java.util.Arrays.asList("liveness2", "faceIdentify"), uploads);
    }
}
