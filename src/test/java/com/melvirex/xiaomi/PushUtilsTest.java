package com.melvirex.xiaomi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.example.stubserver.StubServer;
import com.talvifen.util.sp.MySPUtilsName;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        PushUtils.startPushService(app);
        waitForBind();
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
        for (int i = 0; i < 1000 && MySPUtilsName.getSP("isBinding", true); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
