/*
 * Drives the H5 showMusicFlowPopup command against the process-wide MusicPlayClient. With an
 * unvalidated network the command answers ERROR and the player stays paused. Once the network is
 * validated and the user signed in, the chosen recording plays, the floating dialog shows its
 * score, and tapping the endorse view sets the press flag. A custom MediaPlayer shadow keeps the
 * playback speed, and the media info provider gives every source a fixed duration. Setup and
 * teardown clear recorded taps, and teardown destroys the shared player so no state carries into
 * the next test.
 */
package com.talvifen.client.floatview.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.widget.TextView;

import com.example.stubserver.StubServer;
import com.selnedor.StubLogin;
import com.talvifen.util.Phone;
import com.talvifen.cordova.H5Page;

import org.apache.cordova.PluginResult;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.util.DataSource;

import torbetro.yongsheng.com.R;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MusicPlayClientTest.SpeedMediaPlayer.class)
public class MusicPlayClientTest {
    /** The device's player also keeps its playback speed (Robolectric's has no playback params). */
    @Implements(MediaPlayer.class)
    public static class SpeedMediaPlayer extends ShadowMediaPlayer {
        /**
         * Starts at normal speed, so a read before any set still returns params.
         */
        private PlaybackParams params = new PlaybackParams().setSpeed(1f);

        @Implementation
        protected PlaybackParams getPlaybackParams() {
            return params;
        }

        @Implementation
        protected void setPlaybackParams(PlaybackParams params) {
            this.params = params;
        }
    }

    @BeforeClass
    public static void server() {
        // Started once before all tests of the class, not per test.
        StubServer.start();
    }

    @After
    public void leave() {
        Phone.forgetTaps();
        // the player is a process-wide singleton: closed, as the float's close does
        MusicPlayClient.getService().onDestroy();
    }

    @Before
    public void device() {
        Phone.forgetTaps();
        // Every data source reports a 90000 ms duration and no preparation delay, so playback can
        // start without waiting.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(90000, 0));
    }

    /**
     * A fresh capabilities object has no VALIDATED capability, so passing false leaves the active
     * network unvalidated and true adds it.
     */
    private static void network(boolean validated) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        if (validated) {
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        }
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Polls up to 3000 times at 10 ms, about 30 seconds, draining the main looper each round
        // so posted callbacks run. It returns quietly on timeout and leaves the next assertion to
        // fail.
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    /** H5 showMusicFlowPopup: the chosen recording plays in the floating player, its AI score shows, and a thumbs-up is saved. */
    @Test
    public void theMeetingRecordingPlaysWithItsScoreAndCanBeEndorsed() throws Exception {
        // Two recordings of one project; current picks the second by URL, so the player should
        // report morningConferenceId 12.
        String list = "[{\"url\":\"https://files.example/a.mp3\",\"name\":\"晨会一\",\"morningConferenceId\":\"11\",\"projectId\":\"P1\"},"
                + "{\"url\":\"https://files.example/b.mp3\",\"name\":\"晨会二\",\"morningConferenceId\":\"12\",\"projectId\":\"P1\"}]";
        String current = "{\"url\":\"https://files.example/b.mp3\"}";
        H5Page page = new H5Page("https://h5.example/home");

        network(false);
        // Called before login and on an unvalidated network, the command is refused and playback
        // never starts.
        assertEquals(PluginResult.Status.ERROR.ordinal(), Phone.answer(page.call("EbeiPlugins", "showMusicFlowPopup", current, list)).getStatus());
        assertEquals(MusicPlayClient.PLAYSTATE.PAUSE, MusicPlayClient.getService().getPlayState());

        network(true);
        StubLogin.login();
        assertEquals("播放录音成功", Phone.answer(page.call("EbeiPlugins", "showMusicFlowPopup", current, list)).getStrMessage());
        // The score text fills in after the dialog appears, so the wait covers both the dialog and
        // a non-empty score.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_score)).getText().length() > 0);

        assertEquals(MusicPlayClient.PLAYSTATE.PLAYING, MusicPlayClient.getService().getPlayState());
        assertEquals("12", MusicPlayClient.getService().getMorningConferenceId());
        Dialog player = ShadowDialog.getLatestDialog();
        assertTrue(player.isShowing());
        assertEquals("15分", ((TextView) player.findViewById(R.id.tv_score)).getText().toString());

        // Tapping the endorse view sends the thumbs-up; isPress turns true only once that
        // completes, hence the wait.
        player.findViewById(R.id.view_pre_on).performClick();
        waitFor(() -> MusicPlayClient.getService().isPress());
        assertTrue(MusicPlayClient.getService().isPress());
    }
}
