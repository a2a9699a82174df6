/*
 * Drives three report screens under Robolectric against the stub server, which is started once for
 * the class, with a fresh login before each test. The two list reports are built from intent
 * extras of the kind a web page would pass. Both then use openFirstRow, which waits for the
 * asynchronous load, clicks the first data row and checks that a problem-detail activity was
 * requested with the web action. The task-overview test goes one step further. It clicks the
 * overview-type list, replays the intent that click started into a second activity, and checks the
 * single summary row that comes back.
 */
package com.talvifen.building.inspection.problem;

import static com.talvifen.building.inspection.BITestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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


import torbetro.yongsheng.com.R;

/** The supervision, warning and overview reports the H5 pages open, filled from the stand-in's data. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    private String userId;

    @BeforeClass
    public static void startServer() {
        // Runs once before any test of the class, so every activity built below already has a
        // server to load from.
        StubServer.start();
    }

    @Before
    public void setUp() {
        // Logs in afresh before each test so every screen built in it finds a signed-in user.
        userId = BITestData.logIn();
    }

    /** Taps the list's first row and returns the problem detail it opens from the web. */
    private static Intent openFirstRow(Activity report, ListView list) {
        // Lists load asynchronously, so this polls until the adapter holds more entries than
        // header views; with one header, a count of 2 is the first point at which a data row
        // exists.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
        // Header views take the first adapter positions, so the header count is the position of
        // the first data row: 0 with no headers, 1 with one.
        int row = list.getHeaderViewsCount();
        // The row view is built through the adapter so the click handler receives a real view
        // along with the position and id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        // Robolectric records started activities instead of launching them; if the click started
        // nothing this is null and the next line throws.
        Intent detail = shadowOf(report).getNextStartedActivity();
        assertEquals(BIProblemDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Both the target class and the action must match, so a click that opens the detail by
        // another route fails the test.
        assertEquals("torbetro.yongsheng.com.ACTION_FROM_WEB", detail.getAction());
        return detail;
    }

    @Test
    public void serviceSupervisionListsTheFilteredProblems() {
        // What openNativePage("serviceSupervision") hands on: the project's waiting problems of the internal
        // inspection submitted by 2026-12-10 (the data file's, not those that other tests upload on their day).
        Intent intent = new Intent(QPIApplication.getContext(), BIProblemServiceSuperviseActivity.class);
        // Project, state, category, query type and date range together decide which problems the
        // server returns, and so which problem lands in the first row.
        intent.putExtra("projectId", "2001");
        intent.putExtra("stateId", "1");
        intent.putExtra("PROBLEM_CATEGORY", "2");
        intent.putExtra("queryType", "1");
        intent.putExtra("startTime", "2026-11-01");
        intent.putExtra("endTime", "2026-12-10");
        // setup() runs create, start and resume, so the screen has issued its query from these
        // extras before the list is read.
        BIProblemServiceSuperviseActivity report = Robolectric.buildActivity(BIProblemServiceSuperviseActivity.class, intent).setup().get();
        // The layout's listView is a pull-to-refresh wrapper; the inner ListView it returns is the
        // one carrying the adapter and header views.
        ListView list = ((PullToRefreshListView) report.findViewById(R.id.listView)).getRefreshableView();
        // The problem id is read under a key containing a space, which has to match the key the
        // screen writes exactly.
        assertEquals("P2001-1", openFirstRow(report, list).getStringExtra("PROBLEM ID"));
    }

    @Test
    public void problemWarningListsTheUsersOverdueRepairs() {
        // Warning type 1 is the repair category; opened from the web the list is the user's own.
        Intent intent = new Intent(QPIApplication.getContext(), BIProblemWarningActivity.class);
        intent.putExtra("reportType", "3");
        intent.putExtra("projectId", "2002");
        intent.putExtra("genDate", "2026-12-15");
        intent.putExtra("warnType", "1");
        intent.putExtra("warnFrom", "1");
        intent.putExtra("warnTo", "3");
        BIProblemWarningActivity report = Robolectric.buildActivity(BIProblemWarningActivity.class, intent).setup().get();
        ListView list = ((PullToRefreshListView) report.findViewById(R.id.listView)).getRefreshableView();
        assertEquals("P2002-2", openFirstRow(report, list).getStringExtra("PROBLEM ID"));
    }

    @Test
    public void taskOverviewCountsTheTasksProblemsByBuilding() {
        BITask task = new BITask();
        task.setTaskId("T2001-1");
        task.setTaskName("1号楼分户验收");
        task.setProblemCategory("2");
        Intent intent = new Intent(QPIApplication.getContext(), BITaskOverviewTypeActivity.class);
        intent.putExtra("task", task);
        // Only the BITask extra is supplied, so the task id, name and category set above are all
        // the screen has to build its choices from.
        BITaskOverviewTypeActivity types = Robolectric.buildActivity(BITaskOverviewTypeActivity.class, intent).setup().get();
        ListView typeList = types.findViewById(R.id.listView);
        // Row 0: by building.
        typeList.performItemClick(null, 0, 0);
        Intent overviewIntent = shadowOf(types).getNextStartedActivity();
        // The extra is compared as the string 5, so an int extra under the same key would fail
        // this check.
        assertEquals("5", overviewIntent.getStringExtra("queryUser"));
        // Robolectric does not start the next activity itself, so the captured intent is built
        // into the overview activity by hand.
        BIProblemTaskOverviewActivity overview = Robolectric.buildActivity(BIProblemTaskOverviewActivity.class, overviewIntent).setup().get();
        ListView rows = overview.findViewById(R.id.listView);
        // Polls until exactly one row has loaded, the task's only building in the server data.
        waitFor(() -> rows.getAdapter().getCount() == 1);
        // The task's one building, with its problems waiting, waiting for the close and closed.
        String row = String.valueOf(rows.getAdapter().getItem(0));
        // The row's string form is checked at both ends: the building name, two spaces and the
        // localized total label at the start, and the last two status counts at the end; the row
        // is the message, so a failure prints it.
        assertTrue(row, row.startsWith("1号楼  " + overview.getString(R.string.total_task)) && row.endsWith("待关闭 1, 已关闭 1"));
    }
}
