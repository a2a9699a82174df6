/*
 * Robolectric tests that drive audio recording from the web page's plugin calls through the
 * recording service, and that check the floating windows shown around a take. Each recording test
 * starts a take with startRecording and builds the RecordService from the intent that call
 * started. It reads the call's result only after that service has been created and given its start
 * command. Phone-state broadcasts and the audio manager's list of active recordings then move the
 * shared service between recording and paused. A finishRecording call ends the take, and the
 * service is destroyed after it.
 */
package com.evrador.audio.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.AudioRecordingConfiguration;
import android.media.MediaRecorder;
import android.telephony.TelephonyManager;

import com.talvifen.client.SuspensionWindowClient;
import com.talvifen.client.floatview.AudioFloatClient;
import com.talvifen.cordova.H5Page;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import com.talvifen.util.Phone;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import torbetro.yongsheng.com.R;

@RunWith(RobolectricTestRunner.class)
public class MusicRecordClientTest {
    /**
     * The Robolectric application: permissions are granted on it, broadcasts are sent through it,
     * and started services are read from its shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test. RECORD_AUDIO is granted so that recording can begin. Every source the
     * shadow media player opens reports a duration of 4000 ms, and a finished take's recordTime of
     * 4 is checked against that.
     */
    @Before
    public void device() {
        Phone.ready();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(4000, 0));
    }

    /**
     * Broadcasts a phone-state change carrying the given EXTRA_STATE, then idles the main looper
     * so registered receivers run before the caller reads the service state.
     */
    private void phone(String state) {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
        ShadowLooper.idleMainLooper();
    }

    /** H5 startRecording/finishRecording: the service records the microphone, pauses for a phone call, and the take becomes an attachment. */
    @Test
    public void aRecordingStartsPausesForACallAndEndsAsAnAttachment() throws Exception {
        H5Page page = new H5Page("https://h5.example/home");
        H5Page.Answer start = page.call("EbeiPlugins", "startRecording", "{\"recordType\":3}");
        Intent recorder = shadowOf(app).getNextStartedService();
        assertEquals(RecordService.class.getName(), recorder.getComponent().getClassName());
        // The service must be created before startCommand(0, 1) delivers the intent with no flags
        // and start id 1.
        ServiceController<RecordService> service = Robolectric.buildService(RecordService.class, recorder).create().startCommand(0, 1);

        PluginResult started = Phone.answer(start);
        assertEquals(PluginResult.Status.OK.ordinal(), started.getStatus());
        String path = new JSONObject(started.getMessage()).getString("path");
        // The temporary take is an .amr file under the app's file directory; the path is passed as
        // the assert message so that a failure shows it.
        assertTrue(path, path.startsWith(QPIConstants.getFileDir()) && path.endsWith(".amr"));
        assertTrue(new File(path).isFile());
        assertTrue(MusicRecordClient.getService().isRecording());

        // Ringing must move the take to OnPause, and a return to idle must put it back to
        // recording.
        phone(TelephonyManager.EXTRA_STATE_RINGING);
        assertEquals(MusicRecordClient.RecordState.OnPause, MusicRecordClient.getService().getRecordState());
        phone(TelephonyManager.EXTRA_STATE_IDLE);
        assertTrue(MusicRecordClient.getService().isRecording());

        PluginResult finished = Phone.answer(page.call("EbeiPlugins", "finishRecording", ""));
        // The service is destroyed only after finishRecording has answered.
        service.destroy();
        assertEquals(PluginResult.Status.OK.ordinal(), finished.getStatus());
        // The answer is a JSON array whose first entry describes the kept file. Its fileId names a
        // copy in the file directory, and bigimageUrl is that name under the Cordova attachment
        // prefix. The temporary file at the earlier path must be gone.
        JSONObject take = new JSONArray(finished.getMessage()).getJSONObject(0);
        assertEquals(PublicFunctions.getCordovaAttachPrefix(app) + take.getString("fileId") + ".amr", take.getString("bigimageUrl"));
        assertTrue(new File(QPIConstants.getFileDir(), take.getString("fileId") + ".amr").isFile());
        assertFalse(new File(path).exists());
        assertEquals(4, take.getLong("recordTime"));
        assertFalse(MusicRecordClient.getService().isRecording());
    }

    /** The recording's floating window over other apps asks for the overlay first: without it, no window is added. */
    @Test
    public void theRecordingWindowWaitsForTheOverlayPermission() {
        // CAMERA is granted and overlays are refused, so the missing overlay permission is the
        // only case under test.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ShadowSettings.setCanDrawOverlays(false);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SuspensionWindowClient.getService().show(activity);
        ShadowLooper.idleMainLooper();
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        // No view whose class is in the com.hjq.xtoast package may have been added; instead, show
        // must have started an activity.
        assertTrue(windows.getViews().stream().noneMatch(v -> v.getClass().getName().startsWith("com.hjq.xtoast")));
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Another app takes the microphone during a take: the take pauses, and goes on when the microphone is free again. */
    @Test
    public void aTakePausesWhileAnotherAppHoldsTheMicrophone() throws Exception {
        H5Page page = new H5Page("https://h5.example/home");
        H5Page.Answer start = page.call("EbeiPlugins", "startRecording", "{\"recordType\":3}");
        ServiceController<RecordService> service = Robolectric.buildService(RecordService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        assertEquals(PluginResult.Status.OK.ordinal(), Phone.answer(start).getStatus());
        // Active recordings are faked through the shadow audio manager: one is for this package
        // and one for another package, and both use the microphone.
        ShadowAudioManager audio = shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE));
        AudioRecordingConfiguration own = audio.createActiveRecordingConfiguration(1, MediaRecorder.AudioSource.MIC, app.getPackageName());
        AudioRecordingConfiguration other = audio.createActiveRecordingConfiguration(2, MediaRecorder.AudioSource.MIC, "other.app");

        // Once the other package's recording is listed, the take should pause. The state is polled
        // up to 50 times, 100 ms apart, about five seconds, because the pause does not happen
        // within this call.
        audio.setActiveRecordingConfigurations(Arrays.asList(own, other), false);
        for (int i = 0; i < 50 && MusicRecordClient.getService().getRecordState() != MusicRecordClient.RecordState.OnPause; i++) Thread.sleep(100);
        assertEquals(MusicRecordClient.RecordState.OnPause, MusicRecordClient.getService().getRecordState());
        // Leaving only this package's recording frees the microphone, and the take is polled back
        // to recording in the same way.
        audio.setActiveRecordingConfigurations(Collections.singletonList(own), false);
        for (int i = 0; i < 50 && !MusicRecordClient.getService().isRecording(); i++) Thread.sleep(100);
        assertTrue(MusicRecordClient.getService().isRecording());

        // Ending the take and destroying the service leaves no recording running after the test.
        Phone.answer(page.call("EbeiPlugins", "finishRecording", ""));
        service.destroy();
    }

    /** A take started right after the last one ended keeps its recording indicator on the page. */
    @Test
    public void aTakeStartedRightAfterTheLastOneEndedKeepsItsIndicator() throws Exception {
        H5Page page = new H5Page("https://h5.example/home");
        // All three calls run before the main looper is idled, so whatever they post runs only
        // afterwards; the icon view must still be present then.
        AudioFloatClient.getService().showNew(page.activity);
        AudioFloatClient.getService().hintNew();
        AudioFloatClient.getService().showNew(page.activity);
        ShadowLooper.idleMainLooper();
        assertNotNull(page.activity.findViewById(R.id.iv_float_audio_icon));
        // The indicator is hidden again, and the looper run, so it does not stay shown after the
        // test.
        AudioFloatClient.getService().hintNew();
        ShadowLooper.idleMainLooper();
    }
}
