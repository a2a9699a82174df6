package com.talvifen.building.inspection.problem;

import static com.talvifen.building.inspection.BITestData.findText;
import static com.talvifen.building.inspection.BITestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.example.stubserver.StubServer;
import com.talvifen.application.QPIApplication;
import com.talvifen.building.inspection.BITestData;
import com.talvifen.building.inspection.model.BITask;
import com.talvifen.building.inspection.task.BITaskOverviewTypeActivity;
import com.talvifen.pulltorefresh.PullToRefreshListView;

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

/** The supervision, warning and overview reports the H5 pages open, filled from the server. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    private final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Before
    public void setUp() {
        BITestData.signIn();
        BITestData.online();
    }

    private void serve(String method, String path, String answer) {
        StubServer.route(method, path, exchange -> {
            requests.add(StubServer.params(exchange));
            StubServer.json(exchange, answer);
        });
    }

    /** Taps the list's first row and returns the problem detail it opens from the web. */
    private static Intent openFirstRow(Activity report, ListView list) {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
        int row = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Intent detail = shadowOf(report).getNextStartedActivity();
        assertEquals(BIProblemDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("torbetro.yongsheng.com.ACTION_FROM_WEB", detail.getAction());
        return detail;
    }

    @Test
    public void serviceSupervisionListsTheFilteredProblems() {
        serve("GET", "/mkf/rest/houseInfo/getQuesTaskListForAppeal",
                "[{\"quesTaskId\":\"p9\",\"quesTaskState\":\"1\",\"biProblemCategory\":\"2\",\"description\":\"Leaking pipe\"}]");
        // What openNativePage("serviceSupervision") hands on.
        Intent intent = new Intent(QPIApplication.getContext(), BIProblemServiceSuperviseActivity.class);
        intent.putExtra("projectId", "p1");
        intent.putExtra("stateId", "1");
        intent.putExtra("PROBLEM_CATEGORY", "2");
        intent.putExtra("queryType", "1");
        intent.putExtra("startTime", "2026-12-01");
        intent.putExtra("endTime", "2026-12-31");
        BIProblemServiceSuperviseActivity report = Robolectric.buildActivity(BIProblemServiceSuperviseActivity.class, intent).setup().get();
        ListView list = ((PullToRefreshListView) report.findViewById(R.id.listView)).getRefreshableView();
        assertEquals("p9", openFirstRow(report, list).getStringExtra("PROBLEM ID"));
        Map<String, String> asked = requests.get(requests.size() - 1);
        assertEquals("p1", asked.get("projectId"));
        assertEquals("1", asked.get("quesTaskState"));
        assertEquals("2", asked.get("biProblemCategory"));
    }

    @Test
    public void problemWarningListsTheWarnedProblems() {
        serve("GET", "/mkf/rest/syncTaskInfo/getQuestionTaskWarning",
                "{\"totalPage\":1,\"items\":[{\"recordId\":\"p9\",\"typeName\":\"Leak\",\"projectName\":\"Garden\"}]}");
        Intent intent = new Intent(QPIApplication.getContext(), BIProblemWarningActivity.class);
        intent.putExtra("reportType", "3");
        intent.putExtra("projectId", "p1");
        intent.putExtra("genDate", "2026-12-15");
        intent.putExtra("warnType", "1");
        intent.putExtra("warnFrom", "1");
        intent.putExtra("warnTo", "3");
        BIProblemWarningActivity report = Robolectric.buildActivity(BIProblemWarningActivity.class, intent).setup().get();
        ListView list = ((PullToRefreshListView) report.findViewById(R.id.listView)).getRefreshableView();
        assertEquals("p9", openFirstRow(report, list).getStringExtra("PROBLEM ID"));
        // Opened from the web the list is the user's own (project filters belong to the report home).
        Map<String, String> asked = requests.get(requests.size() - 1);
        assertEquals(BITestData.USER_ID, asked.get("followUpProcessorIds"));
        // Warning type 1 is the repair category.
        assertEquals("5", asked.get("biProblemCategory"));
    }

    @Test
    public void taskOverviewCountsTheTasksProblemsByBuilding() {
        serve("POST", "/mkf/rest/questionTaskInfo/getCheckRepairReportByUserOrBuilder",
                "{\"result\":\"1\",\"data\":[{\"buildingName\":\"Block 1\",\"state\":["
                        + "{\"stateName\":\"Waiting\",\"stateCount\":2},{\"stateName\":\"Closed\",\"stateCount\":3}]}]}");
        BITask task = new BITask();
        task.setTaskId("t1");
        task.setTaskName("Handover check");
        task.setProblemCategory("2");
        Intent intent = new Intent(QPIApplication.getContext(), BITaskOverviewTypeActivity.class);
        intent.putExtra("task", task);
        BITaskOverviewTypeActivity types = Robolectric.buildActivity(BITaskOverviewTypeActivity.class, intent).setup().get();
        ListView typeList = types.findViewById(R.id.listView);
        // Row 0: by building.
        typeList.performItemClick(null, 0, 0);
        Intent overviewIntent = shadowOf(types).getNextStartedActivity();
        assertEquals("5", overviewIntent.getStringExtra("queryUser"));
        BIProblemTaskOverviewActivity overview = Robolectric.buildActivity(BIProblemTaskOverviewActivity.class, overviewIntent).setup().get();
        String row = "Block 1  " + overview.getString(R.string.total_task) + " 5, Waiting 2, Closed 3";
        waitFor(() -> findText(overview.findViewById(R.id.listView), row) != null);
        assertEquals("t1", requests.get(0).get("checkTaskId"));
        assertEquals("5", requests.get(0).get("queryUser"));
    }
}
