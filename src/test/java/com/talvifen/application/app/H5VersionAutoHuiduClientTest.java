/*
 * Tests the H5 page-package update against StubServer. A zip holding one index page for app 10007
 * is registered for a single staff id. The launch screen, made to see the network as online, must
 * fetch and unpack that zip before it opens login. Two more tests call
 * AppNet.getH5VersionNewForAppId through check, which polls the main looper until the callback
 * answers. They expect an empty answer for another app id, and for an app whose newer build the
 * phone already records.
 */
package com.talvifen.application.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import com.example.stubserver.StubServer;
import com.talvifen.ui.LaunchActivity;
import com.talvifen.ui.LoginMainActivity;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.sp.MySPUtilsName;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class H5VersionAutoHuiduClientTest {

    /**
     * Only this staff id is listed in the release, and each test saves it as userId.
     */
    private static final String STAFF = "10072";
    private static final String PAGE = "<html><body>task list 2</body></html>";

    /** Build 2 of the task pages (H5 app 10007) is released to one staff member; the stand-in serves the package. */
    @BeforeClass
    public static void release() throws Exception {
        // The zip is built in memory with one entry under an app id folder; the launch test later
        // reads the unpacked page from that path.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("10007/index.html"));
            out.write(PAGE.getBytes(StandardCharsets.UTF_8));
        }
        // Registered once for the class; the last test adds an older record for the same app on
        // top of it.
        StubServer.addData("h5Apps", "{\"appId\":\"10007\",\"appBuild\":\"2\",\"updateTimeStr\":\"20240301\",\"downloadUrl\":"
                + "\"https://h5.qpi-host.example" + StubServer.addFile("10007-2.zip", zip.toByteArray()) + "\",\"staffIds\":[" + STAFF + "]}");
    }

    /** At launch, online: the new package is fetched and unpacked before the app goes on. */
    @Test
    public void launchFetchesAndUnpacksTheNewPages() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marking the active network as validated is what makes the device count as online for the
        // launch check.
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), online);
        MySPUtilsName.saveSP("User_Fx", true);
        MySPUtilsName.saveSP("userId", STAFF);

        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Intent next = null;
        // Up to 1000 rounds of looper work plus a 10 ms sleep, about 10 seconds, for the launch
        // screen to start the next screen; otherwise next stays null and the assertion fails.
        for (int i = 0; i < 1000 && (next = shadowOf(launch).getNextStartedActivity()) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertNotNull(next);
        assertEquals(LoginMainActivity.class.getName(), next.getComponent().getClassName());
        // getFile for the app id gives the folder the package is unpacked into, and the entry's
        // own 10007 folder sits inside it.
        File index = new File(PublicFunctions.getFile(app, "10007"), "10007/index.html");
        assertEquals(PAGE, new String(Files.readAllBytes(index.toPath()), StandardCharsets.UTF_8));
    }

    /** H5's version check of one app (checkH5AppIdInfo) hears of that app only, not of the task pages' new build. */
    @Test
    public void aCheckOfOneAppAnswersOnlyThatApp() throws Exception {
        MySPUtilsName.saveSP("userId", STAFF);
        // 10001 has no release, so the answer is empty even though 10007 has a new build for this
        // staff member.
        assertEquals(0, check("10001").size());
    }

    /** A phone holding build 2 of the task pages is not offered the older build 1 that the server holds too. */
    @Test
    public void aPhoneHoldingTheNewerBuildIsNotOfferedTheOlderOne() throws Exception {
        // Adds build 1 of the same app, so the server now holds both build 1 and build 2 for this
        // staff id.
        StubServer.addData("h5Apps", "{\"appId\":\"10007\",\"appBuild\":\"1\",\"updateTimeStr\":\"20240201\",\"downloadUrl\":"
                + "\"https://h5.qpi-host.example/files/0/10007-1.zip\",\"staffIds\":[" + STAFF + "]}");
        MySPUtilsName.saveSP("userId", STAFF);
        com.talvifen.net.bean.AppVersionBean held = new com.talvifen.net.bean.AppVersionBean();
        held.setAppId("10007");
        held.setAppBuild("2");
        // Records build 2 as already downloaded, so neither build the server holds is newer than
        // what the phone has.
        H5AppClient.getService().saveDownAppH5Info(held);
        assertEquals(0, check("10007").size());
    }

    /**
     * One-element arrays let the callback hand its answer to the polling loop; the result is null
     * if no answer came within about 30 seconds.
     */
    private static java.util.List<?> check(String appId) throws InterruptedException {
        java.util.List<?>[] answer = new java.util.List<?>[1];
        boolean[] done = new boolean[1];
        com.talvifen.net.http.AppNet.getH5VersionNewForAppId(appId, versions -> {
            answer[0] = versions;
            done[0] = true;
        });
        for (int i = 0; i < 3000 && !done[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return answer[0];
    }
}
