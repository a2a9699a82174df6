/*
 * Tests the two-pane area and project picker in its two launch modes, against projects inserted
 * through the content provider before each test. Setup stores u1 as the current user and adds
 * three of its projects, plus one owned by u2 in area a2. With a positionId extra, tapping a
 * project starts the stage chooser for a result. With isSelectProject, tapping a project finishes
 * the picker and returns that project serialized in the result. A shared polling helper waits
 * until a list has rows.
 */
package com.talvifen.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.talvifen.building.inspection.task.BIChooseStageActivity;
import com.talvifen.model.Project;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.sp.MySPUtilsName;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import torbetro.yongsheng.com.R;

@RunWith(RobolectricTestRunner.class)
public class QPIProjectSelectionTwoActivityTest {

    @Before
    public void projects() {
        MySPUtilsName.saveSP("userId", "u1");
        project("u1", "p1", "North Garden", "a1", "North");
        project("u1", "p2", "North Park", "a1", "North");
        project("u1", "p3", "South Bay", "a2", "South");
        // p9 sits in area a2 with p3, so the South list holding a single row shows that another
        // user's projects are left out.
        project("u2", "p9", "Another user's", "a2", "South");
    }

    private void project(String userId, String id, String name, String areaId, String area) {
        ContentValues values = new ContentValues();
        values.put("projectId", id);
        values.put("projectName", name);
        values.put("projectAreaId", areaId);
        values.put("projectArea", area);
        values.put("userId", userId);
        RuntimeEnvironment.getApplication().getContentResolver().insert(QPIPhoneProvider.PROJECT_TABLE_URI, values);
    }

    /** As the H5 page's selectProject opens it: a tap opens the delivery stages of that project. */
    @Test
    public void areaThenProjectOpensItsStages() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QPIProjectSelectionTwoActivity.class);
        intent.putExtra("positionId", "pos1");
        Activity picker = Robolectric.buildActivity(QPIProjectSelectionTwoActivity.class, intent).setup().get();
        ListView areas = picker.findViewById(R.id.areaListView);
        ListView projects = picker.findViewById(R.id.listView);
        loaded(areas);

        // There are two areas, North and South; the first is shown, so North's two projects fill
        // the project list.
        assertEquals(2, areas.getAdapter().getCount());
        assertEquals(2, projects.getAdapter().getCount());
        // performItemClick goes through the list's item click listener, the same path a user tap
        // takes.
        shadowOf(areas).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Only p3 appears, since p9 belongs to u2.
        assertEquals(1, projects.getAdapter().getCount());
        shadowOf(projects).performItemClick(0);

        // In this mode the picker starts the stage chooser for a result, so the test reads the
        // recorded started intent.
        ShadowActivity.IntentForResult next = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(BIChooseStageActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals("p3", next.intent.getStringExtra("projectId"));
    }

    /** As ProblemTaskUtil.selectProject opens it to pick: the chosen project goes back. */
    @Test
    public void pickingReturnsTheProject() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QPIProjectSelectionTwoActivity.class);
        // This flag turns a project tap from opening stages into returning the project.
        intent.putExtra("isSelectProject", true);
        Activity picker = Robolectric.buildActivity(QPIProjectSelectionTwoActivity.class, intent).setup().get();
        ListView projects = picker.findViewById(R.id.listView);
        // This test taps a project without choosing an area, so it waits on the project list
        // itself.
        loaded(projects);

        // Row 1 is expected to be p2, the second project of the first area.
        shadowOf(projects).performItemClick(1);

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The key is a literal with spaces; it must match the key the activity writes the extra
        // under.
        Project chosen = (Project) shadowOf(picker).getResultIntent().getSerializableExtra("QPI SELECTED PROJECT LIST ID EXTRA NAME");
        assertEquals("p2", chosen.getProjectId());
    }

    private static void loaded(ListView list) throws InterruptedException {
        // Polls every 20 ms, at most 1500 times (about 30 seconds), idling the main looper so rows
        // posted from loading reach the adapter.
        for (int i = 0; i < 1500 && list.getAdapter().getCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A last idle runs anything posted during the final poll.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
