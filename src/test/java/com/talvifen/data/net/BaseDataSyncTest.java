package com.talvifen.data.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.example.stubserver.StubServer;
import com.talvifen.building.inspection.BITestData;
import com.talvifen.building.inspection.util.BIDownloadBaseTask;
import com.talvifen.model.QpiUser;
import com.talvifen.net.http.LoginNet;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.thread.QPIThreadPool;
import com.talvifen.util.sp.MySPUtilsName;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The sync engine's base-data download, started as the user centre's "update base data" starts it:
 * the session is checked again with its token (which hands out a new one), then projects (JSON),
 * dictionaries (XML), the reply time limit (JSON), the problem-type library and the house-check
 * table in version pages (XML) and the emergency degrees (XML) land in the local database, all
 * from the stand-in's data file.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseDataSyncTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Test
    public void updateBaseDataFillsTheLocalDatabase() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ContentResolver resolver = context.getContentResolver();
        AtomicReference<Object> login = new AtomicReference<>();
        LoginNet.loginForPw(context, "zhanggong", "Qpi@2024", new QpiUser(), code -> login.set(code == null ? "ok" : code));
        await(() -> login.get() != null);
        assertEquals("ok", login.get());
        String userId = MySPUtilsName.getSP("userId", "");
        String token = MySPUtilsName.getSP("client_token", "");

        QPIThreadPool.HTTP_THREAD_POOL.execute(new BIDownloadBaseTask(context, null));
        await(() -> MySPUtilsName.getSP("isDownloadBaseData_" + userId, false));

        assertNotEquals(token, MySPUtilsName.getSP("client_token", ""));
        assertEquals(2, count(resolver, QPIPhoneProvider.PROJECT_TABLE_URI, "userId='" + userId + "'"));
        // the data file's dictionaries, reply time, problem-type library and emergency degrees
        String[][] dictionaries = {{"postRecordppointment", "2"}, {"crmCloseReason", "4"}, {"refuseReason", "2"},
                {"requestLevel", "2"}, {"taskLevel", "3"}};
        for (String[] type : dictionaries) {
            assertEquals(type[0], Integer.parseInt(type[1]), count(resolver, QPIPhoneProvider.BI_PROJECT_CONFIG_URI,
                    "detailType='" + type[0] + "' AND userId='" + userId + "'"));
        }
        assertEquals(1, count(resolver, QPIPhoneProvider.BI_PROJECT_CONFIG_URI, "detailType='replyTime'"));
        // the house-check table of the room types of the user's house types
        assertEquals(6, count(resolver, QPIPhoneProvider.BI_HOUSE_CHECK_URI, "userId='" + userId + "'"));
        assertEquals(7, count(resolver, QPIPhoneProvider.BI_PROBLEM_TYPE_URI, null));
        // the leaves of the library are marked as such
        assertEquals(1, count(resolver, QPIPhoneProvider.BI_PROBLEM_TYPE_URI, "problemLibraryId='Q111' AND isEnd='1'"));
        assertEquals(0, count(resolver, QPIPhoneProvider.BI_PROBLEM_TYPE_URI, "problemLibraryId='Q11' AND isEnd='1'"));
        assertEquals(3, count(resolver, QPIPhoneProvider.BI_EMERGENCY_DEGREE_URI, null));
        await(() -> !MySPUtilsName.getSP("IS_SYNC_IN_PROGRESS", true));
        assertFalse(MySPUtilsName.getSP("IS_SYNC_IN_PROGRESS", true));
    }

    /** An update that finds no network ends the sync, so a later sync is not taken as still running. */
    @Test
    public void anUpdateWithoutANetworkLeavesNoSyncRunning() {
        BITestData.offline();
        new BIDownloadBaseTask(RuntimeEnvironment.getApplication(), null).run();
        assertFalse(MySPUtilsName.getSP("IS_SYNC_IN_PROGRESS", true));
    }

    private static int count(ContentResolver resolver, Uri uri, String selection) {
        try (Cursor c = resolver.query(uri, null, selection, null, null)) {
            return c.getCount();
        }
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no answer", done.getAsBoolean());
    }
}
