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
import com.sun.net.httpserver.HttpExchange;
import com.talvifen.building.inspection.util.BIDownloadBaseTask;
import com.talvifen.model.QpiUser;
import com.talvifen.net.http.LoginNet;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.thread.QPIThreadPool;
import com.talvifen.util.sp.MySPUtilsName;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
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
 * dictionaries (XML), the reply time limit (JSON), the problem-type library in version pages (XML)
 * and the emergency degrees (XML) land in the local database.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseDataSyncTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
        StubServer.route("GET", "/mkf/sync_SyncCommonData_getDictDetailInfoTI.do", exchange -> {
            String type = StubServer.params(exchange).get("dictCode");
            xml(exchange, "<list><taskSource><detailid>" + type + "-1</detailid><detailName>" + type
                    + " one</detailName><detailCode>c1</detailCode></taskSource></list>");
        });
        StubServer.route("GET", "/mkf/rest/baseDataInfo/getReplyTimeSetting",
                exchange -> StubServer.json(exchange, StubServer.result(200, "success", "48")));
        // the library in pages: what changed after the version that the client names
        StubServer.route("POST", "/mkf/sync_SyncQuesTask_getCrmServerTypesTI.do", exchange -> {
            String version = StubServer.params(exchange).get("version");
            String latest = "20240101000000000";
            xml(exchange, "<result><list>" + (version.compareTo(latest) < 0
                    ? type("q1", "", "1", version, latest) + type("q2", "q1", "2", version, latest) : "") + "</list></result>");
        });
        StubServer.route("GET", "/mkf/sync_SyncQuesTask_getEmergencyDegreeListTI.do", exchange -> xml(exchange, "<list>"
                + "<emergencyDegreeList><emergencyDegreeId>1</emergencyDegreeId><emergencyDegreeName>紧急</emergencyDegreeName></emergencyDegreeList>"
                + "<emergencyDegreeList><emergencyDegreeId>2</emergencyDegreeId><emergencyDegreeName>非常紧急</emergencyDegreeName></emergencyDegreeList>"
                + "</list>"));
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
        for (String type : new String[]{"postRecordppointment", "crmCloseReason", "refuseReason", "requestLevel", "taskLevel"}) {
            assertEquals(type, 1, count(resolver, QPIPhoneProvider.BI_PROJECT_CONFIG_URI,
                    "detailType='" + type + "' AND detailName='" + type + " one'"));
        }
        assertEquals(1, count(resolver, QPIPhoneProvider.BI_PROJECT_CONFIG_URI, "detailType='replyTime' AND detailCode='48'"));
        assertEquals(2, count(resolver, QPIPhoneProvider.BI_PROBLEM_TYPE_URI, null));
        // the leaf of the library is marked as one
        assertEquals(1, count(resolver, QPIPhoneProvider.BI_PROBLEM_TYPE_URI, "problemLibraryId='q2' AND isEnd='1'"));
        assertEquals(2, count(resolver, QPIPhoneProvider.BI_EMERGENCY_DEGREE_URI, null));
        await(() -> !MySPUtilsName.getSP("IS_SYNC_IN_PROGRESS", true));
        assertFalse(MySPUtilsName.getSP("IS_SYNC_IN_PROGRESS", true));
    }

    private static String type(String id, String parent, String level, String min, String max) {
        return "<quesLib><quesId>" + id + "</quesId><parentId>" + parent + "</parentId><classLevel>" + level
                + "</classLevel><quesState>1</quesState><isRoughcast>1</isRoughcast><isHardbound>0</isHardbound>"
                + "<minVersion>" + min + "</minVersion><maxVersion>" + max + "</maxVersion><size>2</size></quesLib>";
    }

    private static void xml(HttpExchange exchange, String body) throws IOException {
        StubServer.send(exchange, 200, "text/xml;charset=UTF-8",
                ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + body).getBytes(StandardCharsets.UTF_8));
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
