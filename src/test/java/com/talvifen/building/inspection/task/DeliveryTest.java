package com.talvifen.building.inspection.task;

import static com.talvifen.building.inspection.BITestData.findText;
import static com.talvifen.building.inspection.BITestData.insert;
import static com.talvifen.building.inspection.BITestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.example.stubserver.StubServer;
import com.talvifen.application.QPIApplication;
import com.talvifen.building.inspection.BITestData;
import com.talvifen.building.inspection.model.BIApartment;
import com.talvifen.building.inspection.model.BITask;
import com.talvifen.building.inspection.problem.BIProblemReviewActivity;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.testing.Taps;
import com.talvifen.pulltorefresh.PullToRefreshListView;
import com.talvifen.ui.QPIProjectSelectionTwoActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import torbetro.yongsheng.com.R;

/** House delivery: project → stage → building → room, and the screens behind the project picker's flags. */
@RunWith(RobolectricTestRunner.class)
public class DeliveryTest {

    private final List<String> asked = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Before
    public void setUp() {
        BITestData.signIn();
        BITestData.online();
        // The user's one area and project, as the base-data download stores them.
        insert(QPIPhoneProvider.AREA_URI, "areaId", "a1", "areaName", "East", "userId", BITestData.USER_ID);
        insert(QPIPhoneProvider.PROJECT_TABLE_URI, "projectId", "p1", "projectName", "Garden", "projectAreaId", "a1",
                "projectArea", "East", "userId", BITestData.USER_ID);
        serve("/mkf/rest/baseDataInfo/getBuildingQuesRangeList", "projectId",
                "[{\"quesRangeId\":\"s1\",\"quesRangeName\":\"Phase 1\"}]");
    }

    /** Answers path with {status 200, data}, noting the value of param the app sent. */
    private void serve(String path, String param, String data) {
        StubServer.route("*", path, exchange -> {
            asked.add(path + "?" + param + "=" + StubServer.params(exchange).get(param));
            StubServer.json(exchange, "{\"status\":200,\"code\":\"200\",\"message\":\"ok\",\"data\":" + data + "}");
        });
    }

    /** The project picker with the flag; with one project it goes on by itself. */
    private static Intent pickProject(String flag) {
        Intent intent = new Intent(QPIApplication.getContext(), QPIProjectSelectionTwoActivity.class);
        if (flag != null) {
            intent.putExtra(flag, true);
        }
        QPIProjectSelectionTwoActivity picker = Robolectric.buildActivity(QPIProjectSelectionTwoActivity.class, intent).setup().get();
        waitFor(() -> shadowOf(picker).peekNextStartedActivity() != null);
        return shadowOf(picker).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The first stage of the project's stage list. */
    private Intent pickStage(Intent stages) {
        BIChooseStageActivity stage = open(BIChooseStageActivity.class, stages);
        ListView list = stage.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        return shadowOf(stage).getNextStartedActivity();
    }

    @Test
    public void aRoomIsReachedByStageAndBuildingAndOpensItsDeliveryPlan() {
        serve("/mkf/rest/buildingInfo/buildingDetailList", "quesRangeId",
                "[{\"buildingId\":\"b1\",\"buildingLocation\":\"Block 1\"}]");
        serve("/mkf/rest/baseDataInfo/getHouseAddrInfoListToPage", "buildingId",
                "[{\"houseAddrInfoId\":\"a101\",\"houseRoom\":\"101\",\"houseFloor\":\"1\",\"houseCell\":\"1\",\"deliveryStatus\":\"0\"}]");
        StubServer.route("POST", "/mkf/rest/houseInfo/getAllRoomInfo", exchange -> StubServer.json(exchange,
                "{\"houseTypeInfo\":[],\"roomInfo\":[{\"roomid\":\"a101\",\"roomName\":\"101\",\"blockid\":\"b1\","
                        + "\"blockName\":\"Block 1\",\"unitName\":\"1\",\"floorName\":\"1\",\"projectid\":\"p1\",\"renovation\":\"1\"}],"
                        + "\"roomStatusInfo\":[],\"buildCkRecordInfo\":[],\"checkTaskInfo\":{\"checkTaskId\":\"t3\","
                        + "\"checkTaskName\":\"Delivery\",\"checkTaskCategory\":\"3\",\"checkTaskEnd\":\"2099-12-31 18:00:00\"},"
                        + "\"buildingDirectorInfo\":{\"directorId\":\"u9\",\"directorName\":\"Wang\"}}"));

        BIChooseBulidingByStageActivity buildings = open(BIChooseBulidingByStageActivity.class, pickStage(pickProject(null)));
        ListView buildingList = ((PullToRefreshListView) buildings.findViewById(R.id.listview)).getRefreshableView();
        waitFor(() -> buildingList.getAdapter().getCount() == 1);
        buildingList.performItemClick(buildingList.getAdapter().getView(0, null, buildingList), 0, 0);

        BIChooseRoomByBuildingActivity rooms = open(BIChooseRoomByBuildingActivity.class, shadowOf(buildings).getNextStartedActivity());
        waitFor(() -> findText(rooms.getWindow().getDecorView(), "101") != null);
        findText(rooms.getWindow().getDecorView(), "101").performClick();
        waitFor(() -> shadowOf(rooms).peekNextStartedActivity() != null);
        Intent plan = shadowOf(rooms).getNextStartedActivity();
        assertEquals(BIModelFigureActivity.class.getName(), plan.getComponent().getClassName());
        assertEquals("3", plan.getStringExtra("PROBLEM_CATEGORY"));
        assertEquals("a101", ((BIApartment) plan.getSerializableExtra("APARTMENT")).getApartmentId());
        assertEquals("t3", ((BITask) plan.getSerializableExtra("apartmentTask")).getTaskId());
        assertEquals("[/mkf/rest/baseDataInfo/getBuildingQuesRangeList?projectId=p1, "
                + "/mkf/rest/buildingInfo/buildingDetailList?quesRangeId=s1, "
                + "/mkf/rest/baseDataInfo/getHouseAddrInfoListToPage?buildingId=b1]", asked.toString());
        // The room is kept on the phone for the plan.
        assertEquals(1, BITestData.count(QPIPhoneProvider.BI_APARTMENT_URI, "biApartmentId='a101'"));
    }

    @Test
    public void aDeliveryIsSavedFromItsSubmitButton() {
        BITestData.offline();
        insert(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI, "userId", BITestData.USER_ID, "taskId", "t3", "biApartmentId", "a101");
        BIDeliveryActivity delivery = open(BIDeliveryActivity.class, new Intent(QPIApplication.getContext(), BIDeliveryActivity.class)
                .putExtra("taskId", "t3").putExtra("APARTMENT ID", "a101").putExtra("PROBLEM_CATEGORY", "3"));
        waitFor(() -> ((EditText) delivery.findViewById(R.id.etEntourage)).length() > 0);
        ((EditText) delivery.findViewById(R.id.etName)).setText("Li Ming");
        Taps.tap(delivery.findViewById(R.id.view_submit));
        waitFor(delivery::isFinishing);
        assertEquals(1, BITestData.count(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI, "contactName='Li Ming' AND apartmentSync='0'"));
    }

    @Test
    public void theFlagsLeadToVacantRoomsApprovalAndPendingDeliveries() {
        assertEquals(BIVacantRoomManageActivity.class.getName(),
                pickStage(pickProject("IS_VACANT_ROOM")).getComponent().getClassName());

        StubServer.route("GET", "/mkf/rest/syncTaskInfo/getQuestionTaskApproval", exchange -> StubServer.json(exchange,
                "{\"totalPage\":1,\"items\":[{\"recordId\":\"p9\",\"typeName\":\"Leak\",\"projectName\":\"Garden\"}]}"));
        BIProblemReviewActivity approval = open(BIProblemReviewActivity.class, pickProject("isApprove"));
        waitFor(() -> findText(approval.getWindow().getDecorView(), "Leak") != null);

        serve("/mkf/rest/checkAppoint/getWaitMeProcessOnlineGroup", "projectId",
                "[{\"deliveryProcessId\":\"dp1\",\"deliveryProcessName\":\"Key handover\",\"deliveryProcessCount\":\"2\"}]");
        BIDeliveryPendingProcessActivity pending = open(BIDeliveryPendingProcessActivity.class, pickProject("isDeliveryPendingProcess"));
        waitFor(() -> findText(pending.getWindow().getDecorView(), "Key handover") != null);
    }
}
