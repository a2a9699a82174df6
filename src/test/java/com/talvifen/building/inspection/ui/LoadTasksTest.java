package com.talvifen.building.inspection.ui;

import static com.talvifen.building.inspection.BITestData.count;
import static com.talvifen.building.inspection.BITestData.findText;
import static com.talvifen.building.inspection.BITestData.tap;
import static com.talvifen.building.inspection.BITestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.example.stubserver.StubServer;
import com.sun.net.httpserver.HttpExchange;
import com.talvifen.application.QPIApplication;
import com.talvifen.building.inspection.BITestData;
import com.talvifen.model.QpiUser;
import com.talvifen.net.http.LoginNet;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.pulltorefresh.PullToRefreshPinnedSelectionListView;
import com.talvifen.util.sp.MySPUtilsName;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import torbetro.yongsheng.com.R;

/** Data management → a category: the user's tasks are downloaded and listed, then a chosen building's rooms and problems. */
@RunWith(RobolectricTestRunner.class)
public class LoadTasksTest {

    private final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Before
    public void setUp() {
        BITestData.signIn();
        BITestData.online();
        // The task list comes in pages by version: the first page carries the version of its
        // last task, and the page after it is empty.
        StubServer.route("GET", "/mkf/rest/houseInfo/getHouseCheckTaskList", exchange -> {
            Map<String, String> params = StubServer.params(exchange);
            requests.add(params);
            String page = "20120408000000000".equals(params.get("version"))
                    ? "[{\"taskId\":\"t1\",\"taskName\":\"Handover check\",\"biProblemCategory\":\"2\","
                    + "\"projectId\":\"p1\",\"projectName\":\"Garden\",\"roomNum\":\"2\",\"createDate\":\"2026-12-01\","
                    + "\"buildingList\":[{\"buildingId\":\"b1\",\"location\":\"Block 1\"}],"
                    + "\"maxVersion\":\"20261201000000000\",\"size\":1}]"
                    : "[]";
            StubServer.json(exchange, page);
        });
    }

    @Test
    public void theUsersTasksAreDownloadedAndListedWithTheirBuildings() {
        BIChooseCategoryActivity category = Robolectric.buildActivity(BIChooseCategoryActivity.class).setup().get();
        ListView categories = category.findViewById(R.id.listView);
        waitFor(() -> categories.getAdapter().getCount() == 6);
        categories.performItemClick(null, 1, 1);
        Intent intent = shadowOf(category).getNextStartedActivity();
        assertEquals("2", intent.getStringExtra("PROBLEM_CATEGORY"));

        BILoadTaskActivity tasks = Robolectric.buildActivity(BILoadTaskActivity.class, intent).setup().get();
        ListView list = ((PullToRefreshPinnedSelectionListView) tasks.findViewById(R.id.pullPinnedListView))
                .getRefreshableView();
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertNotNull(findText(list.getAdapter().getView(1, null, list), "Block 1"));
        assertEquals(1, count(QPIPhoneProvider.BI_TASK_URI, "taskId='t1' AND userId=? AND taskName='Handover check'",
                BITestData.USER_ID));
        // Two pages asked for, as this user.
        assertEquals(2, requests.size());
        assertEquals(BITestData.USER_ID, requests.get(0).get("userId"));
        assertEquals("20261201000000000", requests.get(1).get("version"));
    }

    private static void xml(HttpExchange exchange, String body) throws IOException {
        StubServer.send(exchange, 200, "text/xml;charset=UTF-8", body.getBytes("UTF-8"));
    }

    /** The room download: base data again, then the building's rooms, their states, checks, deliveries and problems. */
    private static void serveRoomDownload() {
        StubServer.route("GET", "/mkf/sync_SyncCommonData_getDictDetailInfoTI.do", exchange -> xml(exchange, "<list></list>"));
        StubServer.route("GET", "/mkf/rest/baseDataInfo/getReplyTimeSetting",
                exchange -> StubServer.json(exchange, StubServer.result(200, "success", "48")));
        StubServer.route("POST", "/mkf/sync_SyncQuesTask_getCrmServerTypesTI.do",
                exchange -> xml(exchange, "<result><list></list></result>"));
        StubServer.route("GET", "/mkf/sync_SyncQuesTask_getEmergencyDegreeListTI.do", exchange -> xml(exchange, "<list></list>"));
        StubServer.route("POST", "/mkf/rest/houseInfo/getRoomList", exchange -> StubServer.json(exchange,
                "b1".equals(StubServer.params(exchange).get("buildingId"))
                        ? "{\"buildinglist\":[{\"roomid\":\"a101\",\"roomName\":\"101\",\"blockid\":\"b1\","
                        + "\"blockName\":\"Block 1\",\"unitid\":\"un1\",\"unitName\":\"1\",\"floorid\":\"f1\","
                        + "\"floorName\":\"1\",\"projectid\":\"p1\",\"renovation\":\"1\"}]}" : "{\"buildinglist\":[]}"));
        StubServer.route("POST", "/mkf/rest/houseInfo/getHouseStateList", exchange -> StubServer.json(exchange,
                "{\"houseAddrInfos\":[{\"houseAddrInfoId\":\"a101\",\"houseState\":\"1\"}]}"));
        StubServer.route("POST", "/mkf/rest/buildCheckRecordInfo/getCheckStandard", exchange -> StubServer.json(exchange,
                "{\"status\":200,\"totalCount\":0,\"data\":[]}"));
        StubServer.route("POST", "/mkf/sync_SyncQuesTask_getBuildCheckRecordListTI.do", exchange -> xml(exchange, "<list></list>"));
        StubServer.route("GET", "/mkf/rest/houseInfo/getBuildingQuesTaskList", exchange -> StubServer.json(exchange,
                "[{\"quesTaskId\":\"p5\",\"houseCheckTaskId\":\"t1\",\"houseAddrInfoId\":\"a101\",\"quesTaskState\":\"1\","
                        + "\"biProblemCategory\":\"2\",\"description\":\"Window seal\",\"maxVersion\":\"20261202000000000\",\"size\":1}]"));
    }

    @Test
    public void aChosenBuildingsRoomsAndProblemsAreDownloaded() {
        serveRoomDownload();
        AtomicReference<Object> login = new AtomicReference<>();
        LoginNet.loginForPw(tasksContext(), "zhanggong", "Qpi@2024", new QpiUser(),
                code -> login.set(code == null ? "ok" : code));
        waitFor(() -> login.get() != null);
        String userId = MySPUtilsName.getSP("userId", "");

        Intent intent = new Intent(tasksContext(), BILoadTaskActivity.class);
        intent.putExtra("PROBLEM_CATEGORY", "2");
        BILoadTaskActivity tasks = Robolectric.buildActivity(BILoadTaskActivity.class, intent).setup().get();
        ListView list = ((PullToRefreshPinnedSelectionListView) tasks.findViewById(R.id.pullPinnedListView))
                .getRefreshableView();
        waitFor(() -> list.getAdapter().getCount() == 2);
        // Tick the building, then load its rooms with their problems (without records).
        View building = list.getAdapter().getView(1, null, list);
        list.performItemClick(building, 1, 1);
        tap(tasks.findViewById(R.id.btnLayout), tasks.getString(R.string.load_room_and_problem));
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                tasks.getString(R.string.load_task));

        waitFor(() -> tasks.getString(R.string.sync_complete).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, count(QPIPhoneProvider.BI_APARTMENT_URI, "biApartmentId='a101' AND biApartmentUserId=?", userId));
        assertEquals(1, count(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI, "biApartmentId='a101' AND taskId='t1' AND userId=?", userId));
        assertEquals(1, count(QPIPhoneProvider.BI_PROBLEM_URI, "biProblemId='p5' AND biProblemUserId=?", userId));
    }

    private static Context tasksContext() {
        return QPIApplication.getContext();
    }
}
