/*
 * Tests how a raw push message becomes a notification and where a tap on it leads. push hands a
 * JSON body to MyCustomMessageService and drains the main looper, and tap replays the
 * notification's saved content intent into UmPushNotificationReceiver. Whether a tap opens login
 * or home depends on whether the app counts as running. Setup therefore removes every activity the
 * application tracks before each test. Notifications, channels and started activities are read
 * from the Robolectric shadows of the notification manager and the application.
 */
package com.melvirex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.bytedance.tools.ui.ToolsActivity;
import com.melvirex.umeng.mfr.MfrMessageActivity;
import com.selnedor.model.MessageListItem;
import com.talvifen.application.QPIApplication;
import com.talvifen.ui.LaunchActivity;
import com.talvifen.ui.LoginMainActivity;
import com.talvifen.ui.main.HomeMainActivity;
import com.talvifen.util.sp.MySPUtilsName;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** Umeng pushes: the app's own notification, and where a tap on it leads. */
@RunWith(RobolectricTestRunner.class)
public class MyCustomMessageServiceTest {
    /**
     * A notification push: body gives the title, text, sound file and after_open, and extra
     * carries the type and functionId that a tap must pass on.
     */
    private static final String ORDER = "{\"msg_id\":\"m1\",\"display_type\":\"notification\","
            + "\"body\":{\"title\":\"New order\",\"text\":\"Order 7 waits\",\"sound\":\"dai_pd.wav\",\"after_open\":\"go_custom\"},"
            + "\"extra\":{\"type\":\"crmtask\",\"functionId\":\"t7\"}}";

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** Activities that earlier tests left open would count as a running app. */
    @Before
    public void appNotRunning() {
        // Removes the top activity until none is left, so removeActivity must drop it from the
        // tracked list or the loop never ends.
        for (Activity open; (open = QPIApplication.getTopActivity()) != null; ) {
            QPIApplication.removeActivity(open);
        }
    }

    @Test
    public void pushIsNotifiedOnItsSoundChannelAndATapOpensLoginWithTheMessage() {
        push(ORDER);

        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        assertEquals(1, shown.size());
        Notification n = shown.get(0);
        assertEquals("New order", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Order 7 waits", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The channel id is the sound file's name without its extension, and the channel's sound
        // is the raw resource of that name in the app package.
        assertEquals("dai_pd", n.getChannelId());
        assertEquals("android.resource://torbetro.yongsheng.com/raw/dai_pd",
                notifications.getNotificationChannel("dai_pd").getSound().toString());

        // The app is not running: the tap opens login, which hands the message on.
        tap(n);
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginMainActivity.class.getName(), login.getComponent().getClassName());
        Bundle pushMsg = login.getBundleExtra("pushMsg");
        assertEquals("crmtask", pushMsg.getString("type"));
        assertEquals("t7", pushMsg.getString("functionId"));
        // The tap must also have stored ad_is_notice_show as true in shared preferences.
        assertTrue(MySPUtilsName.getSP("ad_is_notice_show", false));
    }

    @Test
    public void aTapWhileTheAppRunsOpensTheMessageAtHome() {
        // With User_Fx saved, delayInit run and an activity set up, the app counts as running. The
        // started-activity list is cleared so that the next one read comes from the tap.
        MySPUtilsName.saveSP("User_Fx", true);
        QPIApplication.getApplication().delayInit();
        ActivityController<ToolsActivity> running = Robolectric.buildActivity(ToolsActivity.class).setup();
        shadowOf(app).clearNextStartedActivities();
        push(ORDER);

        tap(shadowOf(notifications).getAllNotifications().get(0));
        Intent home = shadowOf(app).getNextStartedActivity();
        // The running activity is torn down before the asserts, so it is not left tracked for
        // later tests.
        running.pause().stop().destroy();
        assertEquals(HomeMainActivity.class.getName(), home.getComponent().getClassName());
        // At home, the message arrives as a serializable MessageListItem whose type and task id
        // come from extra.
        MessageListItem message = (MessageListItem) home.getSerializableExtra("message");
        assertEquals("crmtask", message.getMsgType());
        assertEquals("t7", message.getTaskId());
    }

    @Test
    public void onlyNotificationPushesAreShownAndAMissingSoundTakesTheDefaultChannel() {
        // A custom display type and a body that is not JSON must each leave no notification,
        // without an exception escaping push.
        push("{\"display_type\":\"custom\",\"custom\":\"refresh\"}");
        push("not json");
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());

        // A sound with no raw resource of that name falls back to the channel named after the
        // package.
        push("{\"display_type\":\"notification\",\"body\":{\"title\":\"T\",\"text\":\"x\",\"sound\":\"fanfare.mp3\"}}");
        assertEquals("torbetro.yongsheng.com", shadowOf(notifications).getAllNotifications().get(0).getChannelId());
    }

    @Test
    public void aVendorChannelTapOpensTheAppAndRoutesTheMessage() {
        // The vendor route starts MfrMessageActivity with the same body, and idling the looper
        // lets it run what it posted.
        Intent tap = new Intent(app, MfrMessageActivity.class);
        tap.putExtra("body", ORDER);
        Robolectric.buildActivity(MfrMessageActivity.class, tap).setup();
        shadowOf(Looper.getMainLooper()).idle();

        // The launcher screen opens, and the message goes to login as the app is not running.
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginMainActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("t7", login.getBundleExtra("pushMsg").getString("functionId"));
        assertEquals(LaunchActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Hands a raw push to the service, as the push SDK does. */
    private void push(String body) {
        Intent intent = new Intent(app, MyCustomMessageService.class);
        intent.putExtra("body", body);
        // create and then startCommand(0, 1) deliver the intent as one start; idling the looper
        // then runs whatever the service posted to the main thread.
        Robolectric.buildService(MyCustomMessageService.class, intent).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends the notification's tap intent and delivers the broadcasts that follow. */
    private void tap(Notification n) {
        // The Intent saved inside the content PendingIntent is given straight to the receiver, and
        // idling the looper then delivers what the receiver sent or started.
        Intent click = shadowOf(n.contentIntent).getSavedIntent();
        new UmPushNotificationReceiver().onReceive(app, click);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
