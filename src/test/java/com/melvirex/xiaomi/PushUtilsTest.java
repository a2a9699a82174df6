package com.melvirex.xiaomi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.example.stubserver.StubServer;
import com.talvifen.mqtt.MQTTHelper;
import com.talvifen.util.sp.MySPUtilsName;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Push start and the binding of the device token to the user on the message proxy. */
@RunWith(RobolectricTestRunner.class)
public class PushUtilsTest {
    /** The "message" of each bind the proxy got. */
    private static final List<String> BINDS = new CopyOnWriteArrayList<>();
    private static volatile int answer;

    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startProxy() {
        StubServer.route("POST", "/MQTTProxy/redis_Redis_device.do", exchange -> {
            BINDS.add(StubServer.params(exchange).get("message"));
            StubServer.json(exchange, "{\"result\":" + answer + ",\"message\":\"ok\",\"data\":[]}");
        });
    }

    @Before
    public void loggedInWithAToken() {
        BINDS.clear();
        answer = 0;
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

        assertEquals(1, BINDS.size());
        JSONObject bind = new JSONObject(BINDS.get(0));
        assertEquals("zhanggong", bind.getString("userid"));
        assertEquals("device-token-1", bind.getString("deviceid"));
        assertNotEquals("zhanggong", bind.getString("did")); // the phone's own, not the MQTT account
        assertEquals("0", bind.getString("status"));
        assertEquals("1", bind.getString("powerSwitch"));
        assertTrue(MySPUtilsName.getSP("isLoginBindPush", false));

        PushUtils.stopPushService(app);
        assertFalse(MySPUtilsName.getSP("isLoginBindPush", true));
    }

    @Test
    public void noBindWithoutATokenOrDuringABindAndARefusalIsNotKept() throws Exception {
        MySPUtilsName.saveSP("channel_id", "");
        PushUtils.bindPush(app);
        MySPUtilsName.saveSP("channel_id", "device-token-1");
        MySPUtilsName.saveSP("isBinding", true);
        PushUtils.bindPush(app);
        assertEquals(0, BINDS.size());

        MySPUtilsName.saveSP("isBinding", false);
        answer = 1;
        PushUtils.bindPush(app);
        waitForBind();
        assertEquals(1, BINDS.size());
        assertFalse(MySPUtilsName.getSP("isLoginBindPush", true));
    }

    /** The answer comes on the main looper; the fake clock stands still, so count the waits. */
    private static void waitForBind() throws InterruptedException {
        for (int i = 0; i < 1000 && (BINDS.isEmpty() || MySPUtilsName.getSP("isBinding", false)); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
