/*
 * Drives LoginNet.loginForPw against StubServer twice: first with a wrong password, then with the
 * right one. After each attempt it checks what is left in shared preferences and in the users
 * table. The login helper turns the asynchronous callback into a return value by running the main
 * looper until the callback sets a flag, so the test method can assert step by step. The refused
 * attempt runs first, so the empty userAccount preference shows that a refusal saves no account
 * before the successful login writes one.
 */
package com.talvifen.net.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;

import com.example.stubserver.StubServer;
import com.talvifen.model.QpiUser;
import com.talvifen.net.EbeiErrorCode;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.sp.MySPUtilsName;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/** Password login through LoginNet's own client against the business server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginNetTest {

    /**
     * Started once for the class, before any test, so the requests LoginNet sends have a server to
     * answer them.
     */
    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Test
    public void passwordLoginStoresTheUserAndAWrongPasswordIsRefused() {
        android.content.Context context = RuntimeEnvironment.getApplication();

        // A wrong password comes back through the callback as an EbeiErrorCode with the server's
        // code 400 and its message, not as an exception.
        EbeiErrorCode refused = login(context, "zhanggong", "wrong");
        assertNotNull(refused);
        assertEquals("400", refused.getErrorCode());
        assertEquals("用户名或密码错误", refused.getErrorMsg());
        // The empty default reads back, so the refused login stored no account.
        assertEquals("", MySPUtilsName.getSP("userAccount", ""));

        // Null from the helper means success. Only then are the account, a non-empty client token
        // and one users row with loginStatus 1 expected.
        assertNull(login(context, "zhanggong", "Qpi@2024"));
        assertEquals("zhanggong", MySPUtilsName.getSP("userAccount", ""));
        assertTrue(MySPUtilsName.getSP("client_token", "").length() > 0);
        // Try-with-resources closes the cursor even when the count assertion fails.
        try (Cursor users = context.getContentResolver().query(QPIPhoneProvider.USERS_URI, null,
                "userAccount=? AND loginStatus=?", new String[]{"zhanggong", "1"}, null)) {
            assertEquals(1, users.getCount());
        }
    }

    /** The login's result: null on success, else the error that LoginNet hands back. */
    private static EbeiErrorCode login(android.content.Context context, String account, String password) {
        // The lambda cannot assign local variables, so it writes into an AtomicReference and a
        // one-element array that the loop below reads.
        AtomicReference<EbeiErrorCode> result = new AtomicReference<>();
        boolean[] done = new boolean[1];
        QpiUser user = new QpiUser();
        user.setUserAccount(account);
        user.setPassword(password);
        LoginNet.loginForPw(context, account, password, user, code -> {
            result.set(code);
            done[0] = true;
        });
        // The answer comes on the main looper; the fake clock stands still, so count the waits.
        for (int i = 0; i < 3000 && !done[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The real sleep gives the network thread time to post its answer; 3000 rounds of
                // 10 ms cap the wait near 30 s.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Fails here if the loop ran out, rather than returning a null that would read as a
        // successful login.
        assertTrue("no answer", done[0]);
        return result.get();
    }
}
