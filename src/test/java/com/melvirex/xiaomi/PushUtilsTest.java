package com.melvirex.xiaomi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.example.stubserver.StubServer;
import com.talvifen.application.QPIApplication;
import com.talvifen.mqtt.MQTTHelper;
import com.talvifen.util.sp.MySPUtilsName;

import okio.Okio;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Push start and the binding of the device token to the user on the message proxy. */
@RunWith(RobolectricTestRunner.class)
public class PushUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startProxy() {
        StubServer.start();
    }

    @Before
    public void loggedInWithAToken() {
        MySPUtilsName.saveSP("userAccount", "zhanggong");
        MySPUtilsName.saveSP("account_pn", "zhanggong");
        MySPUtilsName.saveSP("isLoginOffline", false);
        MySPUtilsName.saveSP("channel_id", "device-token-1");
    }

    @Test
    public void startingPushBindsTheDeviceTokenToTheUser() throws Exception {
        MQTTHelper.startWork(app);
        PushUtils.startPushService(app);
        waitForBind();
        // the binding that the proxy keeps names the phone, not the MQTT account
        assertNotEquals("zhanggong", device("zhanggong").getString("did"));
        assertTrue(MySPUtilsName.getSP("isLoginBindPush", false));

        PushUtils.stopPushService(app);
        assertFalse(MySPUtilsName.getSP("isLoginBindPush", true));
    }

    /** At each start of the app the push service registers it and hands the same device token, which is bound. */
    @Test
    public void eachStartRegistersForPushWithTheSameTokenAndBindsIt() throws Exception {
        QPIApplication.getApplication().delayInit();
        waitForBind();
        String token = MySPUtilsName.getSP("channel_id", "");
        assertTrue(MySPUtilsName.getSP("isLoginBindPush", false));
        assertEquals(token, device("zhanggong").getString("deviceid"));

        QPIApplication.getApplication().delayInit();
        waitForBind();
        assertEquals(token, MySPUtilsName.getSP("channel_id", ""));
        assertTrue(MySPUtilsName.getSP("isLoginBindPush", false));
    }

    @Test
    public void noBindWithoutATokenOrDuringABindAndARefusalIsNotKept() throws Exception {
        MySPUtilsName.saveSP("channel_id", "");
        PushUtils.bindPush(app);
        MySPUtilsName.saveSP("channel_id", "device-token-1");
        MySPUtilsName.saveSP("isBinding", true);
        PushUtils.bindPush(app);
        assertFalse(MySPUtilsName.isContain("isLoginBindPush"));

        // the proxy refuses an account it does not know
        MySPUtilsName.saveSP("isBinding", false);
        MySPUtilsName.saveSP("account_pn", "nobody");
        PushUtils.bindPush(app);
        waitForBind();
        assertFalse(MySPUtilsName.getSP("isLoginBindPush", true));
    }

    /** The answer comes on the main looper; the fake clock stands still, so count the waits. */
    private static void waitForBind() throws InterruptedException {
        for (int i = 0; i < 3000 && MySPUtilsName.getSP("isBinding", true); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The device record that the message proxy keeps for the account. */
    private static JSONObject device(String account) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL("http://api.qpi-host.example/MQTTProxy/redis_Redis_getDeviceInfo.do").openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        http.getOutputStream().write(("message=" + URLEncoder.encode("{\"userid\":\"" + account + "\"}", "UTF-8")).getBytes(StandardCharsets.UTF_8));
        return new JSONObject(Okio.buffer(Okio.source(http.getInputStream())).readUtf8()).getJSONArray("data").getJSONObject(0);
    }
}
