/*
 * Robolectric tests of the capture screens QPIMediaActivity, VideoActviity and
 * MediaRecorderActivity, with ShootingCamera installed as the Camera shadow so taking a picture
 * yields real JPEG bytes. Each test builds its screen from an intent and fires surfaceCreated by
 * hand where a preview is needed. It then clicks take or record, and use, and reads the result
 * intent for the file type and for paths under QPIConstants.getFileDir().
 */
package com.talvifen.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.viewpager.widget.ViewPager;

import com.talvifen.util.QPIConstants;

import com.talvifen.util.Phone;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import torbetro.yongsheng.com.R;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShootingCamera.class)
public class QPIMediaActivityTest {

    @Before
    public void device() {
        Phone.ready();
        // Camera and audio permissions together cover the photo, video and voice screens tested
        // here.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * Fires surfaceCreated on every callback registered on the preview with the given id, since
     * Robolectric creates no surface; call it before any take or record.
     */
    private static void surfaceReady(Activity activity, int id) {
        SurfaceView preview = activity.findViewById(id);
        for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(preview.getHolder());
        }
    }

    /** The feedback screen's camera: each shot is kept in the attachment folder; "use" hands their paths back. */
    @Test
    public void photosTakenAreHandedBackAsAttachmentPaths() throws Exception {
        // hideVideo and hideVoice are both set, so the screen opens with only the photo mode.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QPIMediaActivity.class)
                .putExtra("hideVideo", true).putExtra("hideVoice", true);
        QPIMediaActivity media = Robolectric.buildActivity(QPIMediaActivity.class, intent).setup().get();
        surfaceReady(media, R.id.camera_preview);
        media.findViewById(R.id.camera_take).performClick();
        // lastShot is read right after the take so the saved file can be compared with it byte for
        // byte.
        byte[] shot = ShootingCamera.lastShot;
        media.findViewById(R.id.camera_use).performClick();

        assertTrue(media.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(media).getResultCode());
        Intent result = shadowOf(media).getResultIntent();
        assertEquals(QPICameraFragment.FILE_TYPE_PHOTO, result.getIntExtra("fileType", 0));
        ArrayList<String> paths = result.getStringArrayListExtra(QPIConstants.PHOTOS_KEY);
        assertEquals(1, paths.size());
        // The file's parent must be the attachment folder itself, not a subfolder of it.
        assertEquals(new File(QPIConstants.getFileDir()), new File(paths.get(0)).getParentFile());
        assertArrayEquals(shot, Files.readAllBytes(new File(paths.get(0)).toPath()));
    }

    /** A drag to another mode while the last one is still starting leaves the pager on the mode shown. */
    @Test
    public void aModeDraggedToDuringASwitchIsNotShownOnThePager() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QPIMediaActivity.class).putExtra("mediaType", 7);
        QPIMediaActivity media = Robolectric.buildActivity(QPIMediaActivity.class, intent).setup().get();
        ViewPager pager = media.findViewById(R.id.viewpager_mode);
        // Two switches are made without idling the looper, so the second comes while the first is
        // still starting.
        pager.setCurrentItem(0);
        pager.setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        // The fragment in the container and the pager position are checked separately, because the
        // test expects them to differ after the switches.
        assertTrue(media.getSupportFragmentManager().findFragmentById(R.id.media_container) instanceof VideoFragment);
        assertEquals(0, pager.getCurrentItem());
    }

    /** The problem screen's video and voice buttons: a recorded take's path comes back to the caller. */
    @Test
    public void videoAndVoiceTakesComeBackAsMediaPaths() {
        VideoActviity video = Robolectric.buildActivity(VideoActviity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoActviity.class)).setup().get();
        surfaceReady(video, R.id.video_preview);
        // The first click starts recording and the second stops it; use then hands the file back.
        video.findViewById(R.id.video_record).performClick();
        video.findViewById(R.id.video_record).performClick();
        video.findViewById(R.id.video_use).performClick();
        Intent videoResult = shadowOf(video).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(video).getResultCode());
        assertTrue(videoResult.getStringExtra("mediapath").startsWith(QPIConstants.getFileDir()));
        assertTrue(videoResult.getStringExtra("mediapath").endsWith(".mp4"));

        MediaRecorderActivity voice = Robolectric.buildActivity(MediaRecorderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MediaRecorderActivity.class)).setup().get();
        // Idling runs the work posted during creation before any button is clicked.
        ShadowLooper.idleMainLooper();
        voice.findViewById(R.id.start).performClick();
        voice.findViewById(R.id.start).performClick();
        voice.findViewById(R.id.use).performClick();
        Intent voiceResult = shadowOf(voice).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(voice).getResultCode());
        // The voice screen must return file type 277.
        assertEquals(277, voiceResult.getIntExtra("fileType", 0));
        assertTrue(voiceResult.getStringExtra("mediapath").endsWith(".amr"));
        assertTrue(voice.isFinishing());
    }

    /** A key that the voice screen does not use, such as volume, is passed on and the screen stays. */
    @Test
    public void theVoiceScreenPassesOnKeysItDoesNotUse() {
        MediaRecorderActivity voice = Robolectric.buildActivity(MediaRecorderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MediaRecorderActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        // Only a key-down event is sent; the screen must not finish on it.
        voice.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(voice.isFinishing());
    }
}
