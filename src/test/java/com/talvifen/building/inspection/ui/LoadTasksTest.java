package com.talvifen.building.inspection.ui;

import static com.talvifen.building.inspection.BITestData.count;
import static com.talvifen.building.inspection.BITestData.findText;
import static com.talvifen.building.inspection.BITestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.example.stubserver.StubServer;
import com.talvifen.building.inspection.BITestData;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.pulltorefresh.PullToRefreshPinnedSelectionListView;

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

/** Data management → a category: with nothing on the phone, the user's tasks are downloaded and listed. */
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
}
