/*
 * Robolectric tests of the cold-start splash in LaunchActivity and of the hot-start splash
 * HotAdActivity, with StubServer started once for the class. The cold test marks the network as
 * having internet and being validated, sets User_Fx and launchShowAd, and then polls the
 * application's started activities until the launch moves on. The hot tests go through hotAdsOn,
 * which calls delayInit and turns ads on. They then set app_bg_time back by a chosen amount and
 * build a ToolsActivity so the return to the foreground is seen, and check whether HotAdActivity
 * is started. backAfterLongBackground destroys the current screen before building the next one.
 */
package com.talvifen.admanage.adscope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import com.bytedance.tools.ui.ToolsActivity;
import com.example.stubserver.StubServer;
import com.talvifen.application.QPIApplication;
import com.talvifen.ui.HotAdActivity;
import com.talvifen.ui.LaunchActivity;
import com.talvifen.ui.LoginMainActivity;
import com.talvifen.util.sp.MySPUtilsName;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** Cold- and hot-start splash ads; the ad SDK answers "no ad", so the app goes on. */
@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {

    @BeforeClass
    public static void startServer() {
        // Started once for the whole class, before any test.
        StubServer.start();
    }

    @Test
    public void coldStartWithAdsOnEndsTheSplashAndStartsTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Online, so the launch asks the server for H5 updates; none, so the ad path runs.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both internet and validated are added, so the active network counts as online for the
        // launch's update check.
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        MySPUtilsName.saveSP("User_Fx", true);
        // "YES" turns the launch ad on.
        MySPUtilsName.saveSP("launchShowAd", "YES");

        ActivityController<LaunchActivity> launch = Robolectric.buildActivity(LaunchActivity.class).setup();

        Intent next = null;
        // Polls up to 3000 times with a 10 ms sleep each, about thirty seconds, stopping at the
        // first started activity.
        for (int i = 0; i < 3000 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            next = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("the splash never ended", next);
        // This test signs nobody in, and the launch is expected to go on to the login screen.
        assertEquals(LoginMainActivity.class.getName(), next.getComponent().getClassName());
        // The flag shows the H5 update check ran before the ad path.
        assertTrue(MySPUtilsName.getSP("h5_updata_tag", false));
        // Ends the launch activity's lifecycle so it does not linger.
        launch.pause().stop().destroy();
    }

    @Test
    public void returningAfterTheBackgroundTimeOpensTheHotSplashWhichCloses() {
        Application app = hotAdsOn();
        // 31 minutes ago: 31 × 60 × 1000 = 1,860,000 ms before now.
        MySPUtilsName.saveSP("app_bg_time", System.currentTimeMillis() - 31 * 60 * 1000L);

        // ToolsActivity serves as the screen the app returns to in the foreground.
        Robolectric.buildActivity(ToolsActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        Intent hot = shadowOf(app).getNextStartedActivity();
        assertNotNull(hot);
        assertEquals(HotAdActivity.class.getName(), hot.getComponent().getClassName());
        ActivityController<HotAdActivity> splash = Robolectric.buildActivity(HotAdActivity.class, hot).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // With no ad to show, the hot splash finishes itself once the main looper has idled.
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void hotSplashIsSkippedAfterAShortBackgroundAndOnceAfterANotificationTap() {
        Application app = hotAdsOn();
        // One minute, 60,000 ms, is a short background, so no splash is started.
        MySPUtilsName.saveSP("app_bg_time", System.currentTimeMillis() - 60 * 1000L);
        ActivityController<ToolsActivity> screen = Robolectric.buildActivity(ToolsActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // A null intent means nothing was started.
        assertNull(shadowOf(app).getNextStartedActivity());

        // Long in the background, back through a notification tap: no ad this once.
        screen = backAfterLongBackground(screen, true);
        assertNull(shadowOf(app).getNextStartedActivity());
        // The notice flag is false after this return, so the skip happens only once.
        assertEquals(false, MySPUtilsName.getSP("ad_is_notice_show", true));

        // The same long background without the notice flag now starts the hot splash.
        backAfterLongBackground(screen, false);
        assertEquals(HotAdActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private static ActivityController<ToolsActivity> backAfterLongBackground(
            ActivityController<ToolsActivity> screen, boolean fromNotification) {
        // Destroying the current screen sends the app to the background before the timestamp is
        // rewritten.
        screen.pause().stop().destroy();
        MySPUtilsName.saveSP("app_bg_time", System.currentTimeMillis() - 31 * 60 * 1000L);
        MySPUtilsName.saveSP("ad_is_notice_show", fromNotification);
        ActivityController<ToolsActivity> back = Robolectric.buildActivity(ToolsActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return back;
    }

    /** Consent given (so the app tracks foreground and background), ads and a hot-start slot on. */
    private static Application hotAdsOn() {
        Application app = RuntimeEnvironment.getApplication();
        MySPUtilsName.saveSP("User_Fx", true);
        // delayInit runs after User_Fx is set, matching the consent noted above.
        QPIApplication.getApplication().delayInit();
        MySPUtilsName.saveSP("launchShowAd", "YES");
        MySPUtilsName.saveSP("app_hot_ad_remark", "adscope");
        return app;
    }
}
