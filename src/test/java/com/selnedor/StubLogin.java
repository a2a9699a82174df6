package com.selnedor;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.example.stubserver.StubServer;
import com.talvifen.model.QpiUser;
import com.talvifen.net.http.LoginNet;

import org.robolectric.RuntimeEnvironment;

/** Logs the stand-in's user in through the app's own password login, as the login screen does. */
public final class StubLogin {
    public static final String ACCOUNT = "zhanggong";
    public static final String PASSWORD = "Qpi@2024";

    private StubLogin() {
    }

    public static void login() {
        login(ACCOUNT, PASSWORD);
    }

    public static void login(String account, String password) {
        StubServer.start();
        QpiUser user = new QpiUser();
        user.setUserAccount(account);
        user.setPassword(password);
        Object[] result = new Object[1];
        boolean[] done = new boolean[1];
        LoginNet.loginForPw(RuntimeEnvironment.getApplication(), account, password, user, code -> {
            result[0] = code;
            done[0] = true;
        });
        for (int i = 0; i < 1000 && !done[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("no login answer", done[0]);
        assertNull(result[0]);
    }
}
