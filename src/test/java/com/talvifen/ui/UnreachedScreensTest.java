/*
 * Checks a fixed list of activities, services and receivers against the manifest and runs each far
 * enough to catch a crash. One test builds each activity through resume with a shared set of
 * extras and a last-known GPS fix, then tears it down. Another calls the report page's JavaScript
 * share method from a separate thread and expects a dialog. A third looks up each service and
 * receiver, and creates each service.
 */
package com.talvifen.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.webkit.WebView;

import com.talvifen.attendance.ui.QPIAttendanceSelectProjectActivity;
import com.talvifen.data.model.QPIAttachmentBean;
import com.talvifen.feedback.ui.DictionaryListActivity;
import com.talvifen.receiver.AlarmBroadcastReceiver;
import com.talvifen.receiver.BatteryChangedBroadcastReceiver;
import com.talvifen.receiver.DownAppNotificationReceiver;
import com.talvifen.receiver.PhoneTalkNotificationReceiver;
import com.talvifen.receiver.WIFIChangeBroadcastReceiver;
import com.talvifen.service.AppUpdateVersionService;
import com.talvifen.service.HelperService;
import com.talvifen.service.PhoneTalkService;
import com.talvifen.service.QPIAutoSyncService;
import com.talvifen.service.QPITimeChangeListenService;
import com.talvifen.service.QPIVPNService;
import com.talvifen.ui.quetion.feedback.FunctionActivity;
import com.talvifen.ui.quetion.feedback.ModuleActivity;
import com.talvifen.ui.quetion.feedback.QuestionFeedbackActivity;
import com.talvifen.ui.quetion.feedback.QuestionSubmitActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.FutureTask;

import torbetro.yongsheng.com.R;

/** Screens, services and receivers that nothing in the app starts: each is registered and opens from its intent. */
@RunWith(RobolectricTestRunner.class)
public class UnreachedScreensTest {

    @Test
    public void screensOpenFromTheirIntent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // One empty attachment gives the photo screens a non-empty list to show.
        QPIAttachmentBean photo = new QPIAttachmentBean();
        ArrayList<QPIAttachmentBean> photos = new ArrayList<>(Collections.singletonList(photo));
        // the device has a fix (without a city code, as the location stand-in gives it) for the screens that locate
        Location here = new Location(LocationManager.GPS_PROVIDER);
        // The fix is dated now; the shadow hands it back as the GPS provider's last known
        // location.
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        Class<?>[] screens = {QPILoginActivity.class, QPILoginOtherActivity.class, RegisterDeviceActivity.class,
                QPIVpnSettingActivity.class, QPIAuthorizeCommonActivity.class, QPIAuthorizeApplyActivity.class,
                WebViewAutoActivity.class, QPIFilterActivity.class, QPISortActivity.class,
                QPITaskAndStandardActivity.class, QPIPersonActivity.class, QPIPersonQuickSearchActivity.class,
                QPIExitActivity.class, PhotoGalleryActivityOld.class,
                QPIPicturePreviewActivity.class, QPIOfflineMapActivity.class, OfficeActivity.class,
                TbsVideoActivity.class, QuestionFeedbackActivity.class, QuestionSubmitActivity.class,
                FunctionActivity.class, ModuleActivity.class, StartActivity.class, DictionaryListActivity.class,
                QPIAttendanceSelectProjectActivity.class};
        for (Class<?> screen : screens) {
            // Every screen gets the same three extras. The two file paths point into the app's
            // files directory, and nothing here writes those files.
            Intent intent = new Intent(app, screen)
                    .putExtra("photoList", photos)
                    .putExtra("OFFICE_URL", app.getFilesDir() + "/manual.pdf")
                    .putExtra("VIDEO_URL", app.getFilesDir() + "/guide.mp4");
            // A null resolution means the activity is not declared in the manifest.
            assertNotNull(screen.getName(), app.getPackageManager().resolveActivity(intent, 0));
            // The cast is unchecked; setup() runs create, start, post-create and resume, then
            // makes the window visible.
            ActivityController<Activity> opened = Robolectric.buildActivity((Class<Activity>) screen, intent).setup();
            shadowOf(Looper.getMainLooper()).idle();
            // A screen destroyed during startup fails here, with its class name as the message.
            assertFalse(screen.getName(), opened.get().isDestroyed());
            // left as the user leaves it, so that nothing it registered outlives it (the location listener)
            opened.pause().stop().destroy();
        }
    }

    /** The report page's share, which the page calls on the WebView's bridge thread, offers the share choices. */
    @Test
    public void theReportPagesShareOffersItsChoices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Built with a URL under the activity's own extra key.
        WebViewAutoActivity web = Robolectric.buildActivity(WebViewAutoActivity.class, new Intent(app, WebViewAutoActivity.class)
                .putExtra(WebViewAutoActivity.WEB_VIEW_URL, "https://h5.example/report")).setup().get();
        // The bridge is the object registered with the WebView under the name Android.
        Object bridge = shadowOf((WebView) web.findViewById(R.id.webview)).getJavascriptInterface("Android");
        Method share = bridge.getClass().getMethod("shareDialyByApp", String.class, String.class);
        // setAccessible lets the reflective call through even when the bridge's class is not
        // public.
        share.setAccessible(true);
        // The call runs on its own thread, as the bridge thread would run it, so anything it does
        // on the UI must be posted to the main looper.
        FutureTask<Object> call = new FutureTask<>(() -> share.invoke(bridge, "Daily", "https://h5.example/daily"));
        new Thread(call).start();
        // get() waits for the call and rethrows any failure wrapped in an ExecutionException,
        // which fails the test.
        call.get();
        // Idling runs what the call posted to the main looper before the dialog is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void servicesAndReceiversAreRegistered() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Class<?>[] services = {QPIAutoSyncService.class, QPITimeChangeListenService.class, QPIVPNService.class,
                AppUpdateVersionService.class, HelperService.class, PhoneTalkService.class};
        for (Class<?> service : services) {
            // getServiceInfo throws NameNotFoundException for an undeclared service, which fails
            // the test before the assertion.
            assertNotNull(app.getPackageManager().getServiceInfo(new ComponentName(app, service), 0));
            // create() runs onCreate only; onStartCommand is not called.
            Robolectric.buildService((Class<Service>) service).create();
        }
        Class<?>[] receivers = {DownAppNotificationReceiver.class, PhoneTalkNotificationReceiver.class,
                AlarmBroadcastReceiver.class, BatteryChangedBroadcastReceiver.class, WIFIChangeBroadcastReceiver.class};
        for (Class<?> receiver : receivers) {
            // Receivers are only looked up here, never created or sent a broadcast.
            assertNotNull(app.getPackageManager().getReceiverInfo(new ComponentName(app, receiver), 0));
        }
    }
}
