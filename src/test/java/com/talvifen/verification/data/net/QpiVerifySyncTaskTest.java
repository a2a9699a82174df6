package com.talvifen.verification.data.net;

import static com.talvifen.building.inspection.BITestData.count;
import static com.talvifen.building.inspection.BITestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.example.stubserver.StubServer;
import com.sun.net.httpserver.HttpExchange;
import com.talvifen.application.QPIApplication;
import com.talvifen.building.inspection.BITestData;
import com.talvifen.building.inspection.ui.BIChooseCategoryActivity;
import com.talvifen.model.QpiUser;
import com.talvifen.net.http.LoginNet;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.sp.MySPUtilsName;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import torbetro.yongsheng.com.R;

/**
 * "My distribution tasks" in data management: the QPI verification sync checks the session, takes
 * the base data and projects, then the user's commissioned, followed, processed and closed problems.
 */
@RunWith(RobolectricTestRunner.class)
public class QpiVerifySyncTaskTest {

    private final List<String> commissionVersions = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    private static void xml(HttpExchange exchange, String body) throws IOException {
        StubServer.send(exchange, 200, "text/xml;charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
    }

    @Before
    public void setUp() {
        BITestData.signIn();
        BITestData.online();
        AtomicReference<Object> login = new AtomicReference<>();
        LoginNet.loginForPw(QPIApplication.getContext(), "zhanggong", "Qpi@2024", new QpiUser(),
                code -> login.set(code == null ? "ok" : code));
        waitFor(() -> login.get() != null);
        assertEquals("ok", login.get());
        // The base data, empty but well formed.
        StubServer.route("GET", "/mkf/sync_SyncCommonData_getDictDetailInfoTI.do", exchange -> xml(exchange, "<list></list>"));
        StubServer.route("GET", "/mkf/rest/baseDataInfo/getReplyTimeSetting",
                exchange -> StubServer.json(exchange, StubServer.result(200, "success", "48")));
        StubServer.route("POST", "/mkf/sync_SyncQuesTask_getCrmServerTypesTI.do",
                exchange -> xml(exchange, "<result><list></list></result>"));
        StubServer.route("GET", "/mkf/sync_SyncQuesTask_getEmergencyDegreeListTI.do", exchange -> xml(exchange, "<list></list>"));
        // One commissioned problem, in one version page; nothing followed, processed or closed.
        StubServer.route("POST", "/mkf/rest/syncTaskInfo/getMyCommission", exchange -> {
            String version = StubServer.params(exchange).get("version");
            commissionVersions.add(version);
            StubServer.json(exchange, "20261201000000000".equals(version) ? "{\"maxVersion\":\"\"}"
                    : "{\"maxVersion\":\"20261201000000000\",\"myCommissionList\":[{\"quesTaskId\":\"c1\","
                    + "\"quesTaskState\":\"1\",\"biProblemCategory\":\"5\",\"description\":\"Door scratched\"}]}");
        });
        StubServer.route("POST", "/mkf/rest/syncTaskInfo/getMyFollowUp", exchange -> StubServer.json(exchange, "{\"maxVersion\":\"\"}"));
        StubServer.route("POST", "/mkf/rest/syncTaskInfo/getMyProcessed", exchange -> StubServer.json(exchange, "{\"maxVersion\":\"\"}"));
        StubServer.route("GET", "/mkf/rest/houseInfo/getClosedQuesTaskList", exchange -> StubServer.json(exchange, "[]"));
    }

    @Test
    public void theSyncButtonBringsTheUsersCommissionedProblems() {
        String userId = MySPUtilsName.getSP("userId", "");
        BIChooseCategoryActivity category = Robolectric.buildActivity(BIChooseCategoryActivity.class).setup().get();
        ListView list = category.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter().getCount() == 6);
        // Row 5, "my distribution tasks", syncs through its button.
        View row = list.getAdapter().getView(5, null, list);
        assertEquals(category.getString(R.string.my_distribution_task),
                ((android.widget.TextView) row.findViewById(R.id.tvContent)).getText().toString());
        row.findViewById(R.id.btn_operate).performClick();

        waitFor(() -> category.getString(R.string.sync_complete).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, count(QPIPhoneProvider.BI_PROBLEM_URI, "biProblemId='c1' AND biProblemUserId=?", userId));
        assertEquals("20261201000000000", commissionVersions.get(commissionVersions.size() - 1));
        // The user's projects came down with it, and the sync time is shown.
        assertTrue(count(QPIPhoneProvider.PROJECT_TABLE_URI, "userId=?", userId) > 0);
        assertTrue(MySPUtilsName.isContain("data_manage_crm_tasks"));
        String shown = ((android.widget.TextView) list.getAdapter().getView(5, null, list).findViewById(R.id.tvTime))
                .getText().toString();
        assertTrue(shown, shown.contains(MySPUtilsName.getSP("data_manage_crm_tasks", "")) && !shown.contains("%"));
    }
}
