/*
 * Tests the incoming intercom call. A push body handed to MyCustomMessageService leads RtcClient
 * to start RtcJoinerMainActivity, or the system permission request when camera and microphone are
 * missing. RtcClient's service is shared across tests, so appRunning resets it and brings the app
 * up with consent before each test, and closeApp tears down the ToolsActivity the calls are
 * started from. The replay tests store a pending call under callParams_ plus the user id and bring
 * the app back to the foreground. With the overlay denied, whether the call screen opens depends
 * on StubServer's answer for the room, which arrives from another thread.
 */
package com.talvifen.rtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.bytedance.tools.ui.ToolsActivity;
import com.example.stubserver.StubServer;
import com.melvirex.MyCustomMessageService;
import com.talvifen.application.QPIApplication;
import com.talvifen.util.permission.PermissionUtils;
import com.talvifen.util.sp.MySPUtilsName;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import torbetro.yongsheng.com.R;

/** The building-intercom call: from a push to the call screen, and the pending-call check. */
@RunWith(RobolectricTestRunner.class)
public class RtcCallTest {
    /**
     * A push whose body.text is itself JSON, escaped inside the outer string: the address in
     * atcUserId is later shown as tv_address and atcUserNick as tv_name, and extra.type is
     * rtc_message.
     */
    private static final String CALL = "{\"msg_id\":\"c1\",\"display_type\":\"notification\",\"body\":{\"title\":\"Intercom\","
            + "\"text\":\"{\\\"atcHouseId\\\":\\\"room-9\\\",\\\"atcUserId\\\":\\\"B2-1203\\\",\\\"atcUserNick\\\":\\\"Owner Li\\\"}\"},"
            + "\"extra\":{\"type\":\"rtc_message\"}}";

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<ToolsActivity> running;

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    /** The app runs, with consent given, and the ring tone can be played. */
    @Before
    public void appRunning() {
        // ShadowMediaPlayer needs media info for any data source it is given; one empty MediaInfo
        // for every source covers whatever the ring tone uses.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // Clears call state left by an earlier test, since a ringing call keeps new ones from
        // being put through.
        RtcClient.getService().reset();
        MySPUtilsName.saveSP("User_Fx", true);
        QPIApplication.getApplication().delayInit();
        // The foreground activity that calls are started from. The application's queue is cleared
        // so earlier starts are not mistaken for the call.
        running = Robolectric.buildActivity(ToolsActivity.class).setup();
        shadowOf(app).clearNextStartedActivities();
    }

    @After
    public void closeApp() {
        running.pause().stop().destroy();
    }

    @Test
    public void anIntercomPushRingsOnTheCallScreenWhichClosesWhenTheRoomRefuses() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        push(CALL);

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The call screen opens directly and no notification is posted while the app is in front.
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
        Intent call = shadowOf(running.get()).getNextStartedActivity();
        assertEquals(RtcJoinerMainActivity.class.getName(), call.getComponent().getClassName());

        // A second call while this one rings is not put through.
        push(CALL);
        // Null means nothing was started for the second push.
        assertNull(shadowOf(running.get()).getNextStartedActivity());

        ActivityController<RtcJoinerMainActivity> screen = Robolectric.buildActivity(RtcJoinerMainActivity.class, call).setup();
        assertEquals("Owner Li", ((TextView) screen.get().findViewById(R.id.tv_name)).getText().toString());
        assertEquals("B2-1203", ((TextView) screen.get().findViewById(R.id.tv_address)).getText().toString());
        screen.get().findViewById(R.id.view_talk).performClick();
        // The answer to the tap is handled on the main looper, so it is idled before checking that
        // the screen is finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.get().isFinishing());
        // Destroying the screen frees the line, which the third push shows by starting a new call
        // screen.
        screen.pause().stop().destroy();

        // The line is free again.
        push(CALL);
        assertEquals(RtcJoinerMainActivity.class.getName(),
                shadowOf(running.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPhoneCallTakenWhileTheIntercomRingsClosesTheCallScreen() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        push(CALL);
        Intent call = shadowOf(running.get()).getNextStartedActivity();
        ActivityController<RtcJoinerMainActivity> screen = Robolectric.buildActivity(RtcJoinerMainActivity.class, call).setup();

        // OFFHOOK means a phone call was taken; the broadcast is handled on the main looper and
        // finishes the ringing screen.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_OFFHOOK));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
    }

    @Test
    public void withoutCameraAndMicrophoneTheyAreAskedForFirst() {
        push(CALL);
        Intent ask = shadowOf(running.get()).getNextStartedActivity();
        // With no permissions granted, the system permission request is started instead. No call
        // screen follows it and the call bean is not kept.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", ask.getAction());
        assertNull(shadowOf(running.get()).getNextStartedActivity());
        assertNull(RtcClient.getService().getRtcPushBean());
    }

    @Test
    public void aCallPushedWhileNoScreenIsOpenIsReplayedOnItsScreenWhenTheAppComesBack() {
        // The pending call is kept under this user id, as callParams_42.
        MySPUtilsName.saveSP("userId", "42");
        // With the overlay allowed, the replay is read right after the 2 s idle, without polling
        // for a server answer.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // The app leaves the foreground before the push, so no screen is open when the push
        // arrives.
        running.pause().stop().destroy();
        // Activities that earlier tests left open would count as a screen.
        for (Activity open; (open = QPIApplication.getTopActivity()) != null; ) {
            QPIApplication.removeActivity(open);
        }
        push(CALL);

        // Anything started while the app was gone is dropped, so the intent read after the restart
        // is the replay.
        shadowOf(app).clearNextStartedActivities();
        running = Robolectric.buildActivity(ToolsActivity.class).setup();
        // The replay check runs 2 s after the app comes back, so the fake clock is moved by 2 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(RtcJoinerMainActivity.class.getName(), call.getComponent().getClassName());
        ActivityController<RtcJoinerMainActivity> screen = Robolectric.buildActivity(RtcJoinerMainActivity.class, call).setup();
        assertEquals("Owner Li", ((TextView) screen.get().findViewById(R.id.tv_name)).getText().toString());
        // Once its screen is open, the call is no longer kept for a replay.
        assertFalse(MySPUtilsName.isContain("callParams_42"));
        screen.pause().stop().destroy();
    }

    @Test
    public void withoutTheOverlayAPendingCallIsReplayedOnlyWhileTheRoomIsOpen() throws Exception {
        ShadowSettings.setCanDrawOverlays(false);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);

        storePendingCall(8); // the data file's room 8 has closed
        comeBack();
        // Only 100 tries for the closed room, where nothing should start; the open room below gets
        // 3000 to allow for the server's answer.
        assertNull(awaitRoomCheck(100));

        storePendingCall(7); // room 7 is still open
        comeBack();
        assertEquals(RtcJoinerMainActivity.class.getName(), awaitRoomCheck(3000).getComponent().getClassName());
    }

    /** Asked for, the overlay opens its own settings page, and drawing allowed there counts as granted. */
    @Test
    public void theOverlayIsAskedForOnItsSettingsPage() {
        // Drawing is denied at first, so request() has to go through the overlay settings page.
        ShadowSettings.setCanDrawOverlays(false);
        List<String> granted = new ArrayList<>();
        PermissionUtils.permission(Manifest.permission.SYSTEM_ALERT_WINDOW).callback(new PermissionUtils.FullCallback() {
            @Override
            public void onGranted(List<String> permissionsGranted) {
                granted.addAll(permissionsGranted);
            }

            @Override
            public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
            }
        }).request();
        // PermissionUtils starts its own PermissionActivity; building it from that intent makes it
        // carry out the request.
        Activity asking = Robolectric.buildActivity(PermissionUtils.PermissionActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        Intent settings = shadowOf(asking).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        // Drawing is allowed before the result comes back, so the check made on return finds it
        // granted.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(asking).receiveResult(settings, Activity.RESULT_OK, null);
        assertEquals(Collections.singletonList(Manifest.permission.SYSTEM_ALERT_WINDOW), granted);
    }

    /**
     * Writes the pending call the way the app keeps it, as JSON under callParams_ plus userId 42,
     * with the room id that StubServer answers for.
     */
    private void storePendingCall(int roomId) {
        MySPUtilsName.saveSP("userId", "42");
        MySPUtilsName.saveSP("callParams_42", "{\"type\":\"rtc_message\",\"roomId\":" + roomId + "}");
    }

    /** The app goes to the background and comes back; the call check runs 2 s later. */
    private void comeBack() {
        // Pause and stop, then restart and resume, replay the return to the foreground; the queue
        // is cleared in between so only what the return starts is read.
        running.pause().stop();
        shadowOf(app).clearNextStartedActivities();
        running.restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * The room state comes from the server on another thread, the answer on the main looper: the
     * screen that it starts, or null if none within the tries.
     */
    private Intent awaitRoomCheck(int tries) throws InterruptedException {
        Intent started = null;
        // Stops at the first started intent. At about 10 ms a try, 100 tries wait about 1 s and
        // 3000 about 30 s.
        for (int i = 0; i < tries && started == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(app).getNextStartedActivity();
        }
        return started;
    }

    /**
     * Starts the push service with the body extra, then runs the main looper so whatever the
     * service posts is handled before the caller checks.
     */
    private void push(String body) {
        Intent intent = new Intent(app, MyCustomMessageService.class);
        intent.putExtra("body", body);
        Robolectric.buildService(MyCustomMessageService.class, intent).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
