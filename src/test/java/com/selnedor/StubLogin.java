package com.selnedor;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.example.stubserver.StubServer;
import com.talvifen.model.QpiUser;
import com.talvifen.net.http.LoginNet;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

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
        int refreshes = permissionRefreshes();
        LoginNet.loginForPw(RuntimeEnvironment.getApplication(), account, password, user, code -> {
            result[0] = code;
            done[0] = true;
        });
        idleUntil(() -> done[0]);
        assertTrue("no login answer", done[0]);
        assertNull(result[0]);
        // The login goes on to fetch the user's permissions on a pool thread, which tells when it
        // has them: that ends here, not in the middle of the test (or of the next one).
        idleUntil(() -> permissionRefreshes() > refreshes);
    }

    private static int permissionRefreshes() {
        int refreshes = 0;
        for (Object sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().toArray()) {
            refreshes += "torbetro.yongsheng.com.refresh_permission".equals(((Intent) sent).getAction()) ? 1 : 0;
        }
        return refreshes;
    }

    private static void idleUntil(BooleanSupplier done) {
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
