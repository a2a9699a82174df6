/*
 * Exercises the app's self-update path against StubServer. A release record naming one staff id is
 * registered once for the class. The home screen's version check must then show a dialog, and
 * confirming it must start AppCheckVersionService, whose download ends in an install intent
 * through the file provider. Other tests check that AppUpdateVersionService started without an
 * intent stops without notifying, and that two FileDownService downloads of the same url and file
 * complete once. The tests poll the main looper with short sleeps because the downloads post their
 * results back to it.
 */
package com.talvifen.application.app;

import static com.talvifen.testing.Taps.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.example.stubserver.StubServer;
import com.network.retrofit.net.callback.DownloadCallBack;
import com.network.retrofit.net.file.FileDownService;
import com.talvifen.application.QPIApplication;
import com.talvifen.service.AppCheckVersionService;
import com.talvifen.service.AppUpdateVersionService;
import com.talvifen.ui.main.HomeMainActivity;
import com.talvifen.util.sp.MySPUtilsName;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import torbetro.yongsheng.com.R;

@RunWith(RobolectricTestRunner.class)
public class AppCheckVersionUtilsTest {

    /**
     * The release record lists only this staff id, and the first test saves it as userId so the
     * release applies to the signed-in user.
     */
    private static final String STAFF = "10071";
    /**
     * ISO-8859-1 maps each character to one byte, so the downloaded file can be compared with this
     * array byte for byte.
     */
    private static final byte[] APK = "PK\3\4 torbetro 2.0".getBytes(StandardCharsets.ISO_8859_1);

    /** Version 2.0 is released to one staff member (a grey release); the stand-in serves its package. */
    @BeforeClass
    public static void release() {
        // Registered once for the whole class, so every test sees this release; the value addFile
        // returns is appended to the host to form downloadUrl.
        StubServer.addData("appRelease", "{\"appVersion\":\"2\",\"appBuild\":\"2.0\",\"versionDesc\":\"巡检离线同步\",\"forceUpdate\":0,"
                + "\"downloadUrl\":\"https://update.qpi-host.example" + StubServer.addFile("torbetro-2.0.apk", APK) + "\",\"staffIds\":[" + STAFF + "]}");
    }

    /** After consent, home checks the version; agreeing downloads the package and hands it to the installer. */
    @Test
    public void newVersionIsDownloadedAndInstalled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The flag is saved before delayInit so initialisation runs with it set; userId is saved
        // after it and before home opens, so the version check sees the listed staff id.
        MySPUtilsName.saveSP("User_Fx", true);
        QPIApplication.getApplication().delayInit();
        MySPUtilsName.saveSP("userId", STAFF);
        Robolectric.buildActivity(HomeMainActivity.class).setup();
        Dialog dialog = null;
        // Up to 3000 rounds of looper work plus a 10 ms sleep, about 30 seconds, for the dialog to
        // appear; if none does, dialog stays null and the next line throws.
        for (int i = 0; i < 3000 && (dialog = ShadowDialog.getLatestDialog()) == null; i++) {
            idle();
        }
        assertEquals("最新版本:2.0", ((TextView) dialog.findViewById(R.id.tvVersion)).getText().toString());
        // Confirming the dialog queues the download service, which the next line takes from the
        // shadow application's started services.
        tap(dialog.findViewById(R.id.btn_ok));

        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(AppCheckVersionService.class.getName(), download.getComponent().getClassName());
        // Robolectric does not run the service by itself, so it is built with the captured intent
        // and given one start command with start id 1.
        Robolectric.buildService(AppCheckVersionService.class, download).create().startCommand(0, 1);
        Intent install = null;
        // getNextStartedActivity takes the activity it returns off the list, so each round looks
        // only at activities started since the last look.
        for (int i = 0; i < 3000 && (install = shadowOf(app).getNextStartedActivity()) == null; i++) {
            idle();
        }
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer reads the package through a content uri, so the intent must grant read
        // permission; the authority checked next is the app's file provider.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("torbetro.yongsheng.com.fileprovider", install.getData().getAuthority());
        // The package is expected in the torbetro folder of the external files dir, under the name
        // that ends the install uri.
        File apk = new File(app.getExternalFilesDir(""), "torbetro/" + install.getData().getLastPathSegment());
        assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));
    }

    /** Restarted by the system without its intent, the notification download fetches no package and stops. */
    @Test
    public void restartWithoutVersionDownloadsNothing() {
        Application app = RuntimeEnvironment.getApplication();
        // No intent is given to the service controller, so the start command carries none of the
        // version data a download would need.
        AppUpdateVersionService update = Robolectric.buildService(AppUpdateVersionService.class).create().startCommand(0, 1).get();
        // A count of zero means no progress notification was posted.
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
        assertTrue(shadowOf(update).isStoppedBySelf());
    }

    /** Asked for twice at once, as a double tap does, the same package is downloaded only once. */
    @Test
    public void theSamePackageAskedForTwiceIsDownloadedOnce() throws Exception {
        MySPUtilsName.saveSP("User_Fx", true);
        QPIApplication.getApplication().delayInit();
        String url = "https://update.qpi-host.example" + StubServer.addFile("torbetro-twice.apk", APK);
        // A separate folder and file name keep this download apart from the first test's package.
        String dir = RuntimeEnvironment.getApplication().getExternalFilesDir("twice").getPath();
        // Atomic because onCompleted may be called from a download thread rather than the test
        // thread.
        AtomicInteger completed = new AtomicInteger();
        DownloadCallBack callBack = new DownloadCallBack() {
            @Override
            public void onExisted(String url, String savePath) {
            }

            @Override
            public void onProgress(String url, String savePath, int progress) {
            }

            @Override
            public void onCompleted(String url, String savePath, long contentSize) {
                completed.incrementAndGet();
            }

            @Override
            public void onError(String url, String savePath, String errorMsg) {
            }
        };
        // The two calls run back to back with the same url, folder and name, and one callback
        // counts the completions of both.
        new FileDownService(url, dir, "torbetro-twice.apk").setDownloadCallBack(callBack).downFile();
        new FileDownService(url, dir, "torbetro-twice.apk").setDownloadCallBack(callBack).downFile();
        // First waits up to about 30 seconds for one completion, then runs 100 more rounds so that
        // a second completion, if any, would arrive before the count is checked.
        for (int i = 0; i < 3000 && completed.get() == 0; i++) {
            idle();
        }
        for (int i = 0; i < 100; i++) {
            idle();
        }
        assertEquals(1, completed.get());
        assertArrayEquals(APK, Files.readAllBytes(new File(dir, "torbetro-twice.apk").toPath()));
    }

    /**
     * Runs the main looper's pending work, then sleeps 10 ms so background threads get time to
     * post more.
     */
    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(10);
    }
}
