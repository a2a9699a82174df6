/*
 * Drives the multi-project picker against projects written through the app's content provider.
 * Each test stores three projects for user u1: two in area a1 and one in a2. It then builds the
 * activity from its own intent and waits for the area list to fill. Next it taps rows, calls the
 * confirm handler and reads the result intent the activity set. One test picks a whole area
 * through its row's box; the other picks one project and then views another area, which must not
 * add that area to the result.
 */
package com.talvifen.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.sp.MySPUtilsName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import torbetro.yongsheng.com.R;

@RunWith(RobolectricTestRunner.class)
public class QPIProjectSelectionMultiActivityTest {

    /** As the daily report's filter opens it: the area's box picks all its projects and submits them. */
    @Test
    public void areaBoxPicksTheWholeArea() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QPIProjectSelectionMultiActivity.class);
        // p3 is preselected, yet the final assertion expects exactly p1 and p2, so picking area
        // a1's box must leave p3 out of the result.
        intent.putExtra("selectProjectIds", new ArrayList<>(Arrays.asList("p3")));
        QPIProjectSelectionMultiActivity picker = openedOnThreeProjects(intent);
        ListView areas = picker.findViewById(R.id.areaListView);
        // Once loading ends, with p3 preselected, the project list shows a single row.
        assertEquals(1, ((ListView) picker.findViewById(R.id.listView)).getAdapter().getCount());

        areas.getChildAt(0).findViewById(R.id.iv_select).performClick();
        // Idling runs what the tap posted to the main looper before the confirm handler reads the
        // selection.
        shadowOf(Looper.getMainLooper()).idle();
        // The handler is called directly with a null view, so the test relies on it not using its
        // argument.
        picker.onBtnRightClicked(null);

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("a1", result.getStringExtra("selectAllAreaId"));
        assertEquals(Arrays.asList("p1", "p2"), result.getStringArrayListExtra("selectProjectIds"));
    }

    /** A project picked in one area, then another area looked at: only the picked project comes back, not that area. */
    @Test
    public void lookingAtAnotherAreaDoesNotPickIt() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QPIProjectSelectionMultiActivity.class);
        QPIProjectSelectionMultiActivity picker = openedOnThreeProjects(intent);
        ListView areas = picker.findViewById(R.id.areaListView);

        ((ListView) picker.findViewById(R.id.listView)).getChildAt(0).performClick();
        // The area tap comes after the project tap, so the check is that viewing South neither
        // drops p1 nor marks South as a whole-area pick.
        shadowOf(areas).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();
        picker.onBtnRightClicked(null);

        Intent result = shadowOf(picker).getResultIntent();
        assertNull(result.getStringExtra("selectAllAreaId"));
        assertEquals(Arrays.asList("p1"), result.getStringArrayListExtra("selectProjectIds"));
    }

    /** Two projects in area North and one in South, then the picker opened and its areas loaded. */
    private static QPIProjectSelectionMultiActivity openedOnThreeProjects(Intent intent) throws InterruptedException {
        // The current user is u1, matching the userId on every stored row.
        MySPUtilsName.saveSP("userId", "u1");
        project("p1", "North Garden", "a1", "North");
        project("p2", "North Park", "a1", "North");
        project("p3", "South Bay", "a2", "South");
        // setup() takes the activity through create, start and resume with the given intent.
        QPIProjectSelectionMultiActivity picker = Robolectric.buildActivity(QPIProjectSelectionMultiActivity.class, intent).setup().get();
        ListView areas = picker.findViewById(R.id.areaListView);
        // Area rows may arrive after setup returns. This loop polls every 20 ms, at most 1500
        // times (about 30 seconds), idling the main looper so posted results reach the adapter,
        // and it stops as soon as a row appears.
        for (int i = 0; i < 1500 && areas.getAdapter().getCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more idle runs anything posted while the last poll ran.
        shadowOf(Looper.getMainLooper()).idle();
        return picker;
    }

    /**
     * Inserts one project row for user u1 through the provider's project table URI; the column
     * keys must match the ones the provider stores.
     */
    private static void project(String id, String name, String areaId, String area) {
        ContentValues values = new ContentValues();
        values.put("projectId", id);
        values.put("projectName", name);
        values.put("projectAreaId", areaId);
        values.put("projectArea", area);
        values.put("userId", "u1");
        RuntimeEnvironment.getApplication().getContentResolver().insert(QPIPhoneProvider.PROJECT_TABLE_URI, values);
    }
}
