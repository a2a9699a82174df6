/*
 * Robolectric tests of downloading building-inspection tasks from StubServer. The server is
 * started once for the class, and BITestData logs a user in before each test. The first test goes
 * from the category list to the task list and checks the tasks saved to the provider. The second
 * opens the task list directly for category 2, ticks a building, and loads its rooms and problems
 * through a confirmation dialog. Both poll adapters or toasts with waitFor because downloads
 * finish asynchronously.
 */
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
import com.talvifen.application.QPIApplication;
import com.talvifen.building.inspection.BITestData;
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

import torbetro.yongsheng.com.R;

/** Data management → a category: the user's tasks are downloaded and listed, then a chosen building's rooms and problems. */
@RunWith(RobolectricTestRunner.class)
public class LoadTasksTest {

    /**
     * One server instance serves every test in the class; each test still logs in anew.
     */
    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Before
    public void setUp() {
        BITestData.logIn();
    }

    @Test
    public void theUsersTasksAreDownloadedAndListedWithTheirBuildings() {
        BIChooseCategoryActivity category = Robolectric.buildActivity(BIChooseCategoryActivity.class).setup().get();
        ListView categories = category.findViewById(R.id.listView);
        // All six categories must be loaded before an item can be clicked.
        waitFor(() -> categories.getAdapter().getCount() == 6);
        // Position 1 is the category whose intent must carry PROBLEM_CATEGORY "2".
        categories.performItemClick(null, 1, 1);
        Intent intent = shadowOf(category).getNextStartedActivity();
        assertEquals("2", intent.getStringExtra("PROBLEM_CATEGORY"));

        // The category screen's own intent is passed on, so the task list receives exactly the
        // extras that screen set.
        BILoadTaskActivity tasks = Robolectric.buildActivity(BILoadTaskActivity.class, intent).setup().get();
        // The pull-to-refresh widget wraps the real ListView, which getRefreshableView returns.
        ListView list = ((PullToRefreshPinnedSelectionListView) tasks.findViewById(R.id.pullPinnedListView))
                .getRefreshableView();
        waitFor(() -> list.getAdapter().getCount() == 2);
        // Row 1 of the two adapter rows is the one that must show the building name.
        assertNotNull(findText(list.getAdapter().getView(1, null, list), "1号楼"));
        // The data file's three tasks of the user are kept; the list shows the one of the category.
        String userId = MySPUtilsName.getSP("userId", "");
        assertEquals(3, count(QPIPhoneProvider.BI_TASK_URI, "userId=?", userId));
        // roomNum 4 agrees with the four rooms of building B2001-1 counted in the other test.
        assertEquals(1, count(QPIPhoneProvider.BI_TASK_URI, "taskId='T2001-1' AND userId=? AND roomNum='4'", userId));
    }

    @Test
    public void aChosenBuildingsRoomsAndProblemsAreDownloaded() {
        String userId = MySPUtilsName.getSP("userId", "");

        // The intent is built by hand with category 2, so this test does not go through the
        // category screen.
        Intent intent = new Intent(tasksContext(), BILoadTaskActivity.class);
        intent.putExtra("PROBLEM_CATEGORY", "2");
        BILoadTaskActivity tasks = Robolectric.buildActivity(BILoadTaskActivity.class, intent).setup().get();
        ListView list = ((PullToRefreshPinnedSelectionListView) tasks.findViewById(R.id.pullPinnedListView))
                .getRefreshableView();
        waitFor(() -> list.getAdapter().getCount() == 2);
        // Tick the building, then load its rooms with their problems (without records).
        View building = list.getAdapter().getView(1, null, list);
        // The click ticks the building in the row built at position 1.
        list.performItemClick(building, 1, 1);
        // Loading is started from the button bar by its text, then confirmed in the dialog it
        // opens by the load_task text.
        tap(tasks.findViewById(R.id.btnLayout), tasks.getString(R.string.load_room_and_problem));
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                tasks.getString(R.string.load_task));

        waitFor(() -> tasks.getString(R.string.sync_complete).equals(ShadowToast.getTextOfLatestToast()));
        // The building's four rooms, with their states in the task, and its three problems of the category.
        assertEquals(4, count(QPIPhoneProvider.BI_APARTMENT_URI, "biApartmentBuildingId='B2001-1' AND biApartmentUserId=?", userId));
        assertEquals(1, count(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI,
                "biApartmentId='R2001-101' AND taskId='T2001-1' AND apartmentStatus='1' AND userId=?", userId));
        // The building's problems are matched by their id prefix P2001-.
        assertEquals(3, count(QPIPhoneProvider.BI_PROBLEM_URI, "biProblemId LIKE 'P2001-%' AND biProblemUserId=?", userId));
    }

    /**
     * The application context is enough to resolve the intent's target component.
     */
    private static Context tasksContext() {
        return QPIApplication.getContext();
    }
}
