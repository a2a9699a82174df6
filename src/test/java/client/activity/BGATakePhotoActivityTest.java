/*
 * Checks the take-photo flow under Robolectric: PhotoClient starts BGATakePhotoActivity, which
 * starts the camera app with an output Uri. The tests write the picture into that Uri themselves,
 * return a result, and check that the callback receives it once with its tag. The second case
 * recreates the screen between the capture request and the result, to show that the pending
 * request survives.
 */
package client.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.talvifen.cordova.H5Page;

import com.talvifen.util.Phone;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import client.PhotoClient;
import client.PhotoSelectResultBean;

@RunWith(RobolectricTestRunner.class)
public class BGATakePhotoActivityTest {

    @Before
    public void device() {
        Phone.ready();
    }

    /** PhotoClient.takePhoto (no caller in the app): the camera app's shot comes back to the caller with its tag. */
    @Test
    public void aShotFromTheCameraAppComesBackToTheCaller() throws Exception {
        // The host activity comes from the page and is the screen PhotoClient starts from and
        // reports back to.
        Activity host = new H5Page("https://h5.example/home").activity;
        List<PhotoSelectResultBean> results = new ArrayList<>();
        // The chain resets the client, sets the tag "avatar" and registers results::add before
        // takePhoto starts the photo screen.
        PhotoClient.getClient().setDefault().setPhotoResultTag("avatar").takePhotoResult(host, results::add).takePhoto(host);
        Intent start = shadowOf(host).getNextStartedActivity();
        // Proves the launch intent resolves to an activity registered with the package manager.
        assertTrue(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(start, 0).size() > 0);
        // setup runs create, start and resume, and that alone makes the screen start the capture
        // intent read next.
        BGATakePhotoActivity take = Robolectric.buildActivity(BGATakePhotoActivity.class, start).setup().get();

        Intent capture = shadowOf(take).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // These bytes go into the output Uri and must come back unchanged in the result file.
        byte[] shot = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, 1, 2, 3};
        try (OutputStream out = take.getContentResolver().openOutputStream((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(shot);
        }
        // The data intent is null because the picture travels through EXTRA_OUTPUT, not the
        // result.
        shadowOf(take).receiveResult(capture, Activity.RESULT_OK, null);
        // Runs work posted to the main looper so the result reaches the callback before the
        // checks.
        ShadowLooper.idleMainLooper();

        assertTrue(take.isFinishing());
        assertEquals(1, results.size());
        assertEquals("avatar", results.get(0).getTag());
        // The first result path must name a file holding exactly the six written bytes.
        assertArrayEquals(shot, Files.readAllBytes(new File(results.get(0).getResult().get(0)).toPath()));
    }

    /** The screen is recreated while the camera app is open: it waits for that shot instead of opening the camera again. */
    @Test
    public void aRecreatedScreenKeepsWaitingForTheOpenCamera() throws Exception {
        Activity host = new H5Page("https://h5.example/home").activity;
        List<PhotoSelectResultBean> results = new ArrayList<>();
        PhotoClient.getClient().setDefault().setPhotoResultTag("avatar").takePhotoResult(host, results::add).takePhoto(host);
        ActivityController<BGATakePhotoActivity> controller = Robolectric.buildActivity(BGATakePhotoActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        Intent capture = shadowOf(controller.get()).getNextStartedActivity();

        // recreate destroys the screen and builds a new one from saved state while the capture is
        // still pending.
        BGATakePhotoActivity take = controller.recreate().get();
        // The new screen must not start a second capture.
        assertNull(shadowOf(take).getNextStartedActivity());
        // The write goes to the Uri from before the recreate, so the new screen has to have kept
        // it.
        try (OutputStream out = take.getContentResolver().openOutputStream((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(new byte[]{1, 2, 3});
        }
        shadowOf(take).receiveResult(capture, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        // Exactly one result proves the old request was answered once, not lost or doubled.
        assertEquals(1, results.size());
    }
}
