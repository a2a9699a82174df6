/*
 * Builds a small problem type tree in the content provider through type(), then opens the category
 * picker in select-only mode for problem category 6. The level 3 rows under node C fill the left
 * list, and the first one's level 4 children fill the right list. Picking a kind finishes the
 * activity with the chosen Service and the left category's name. The second test picks a kind that
 * has children, comes back cancelled from the deeper picker, and checks that the next pick still
 * reports the left category.
 */
package com.talvifen.feedback.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.talvifen.model.Service;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.sp.MySPUtilsName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import torbetro.yongsheng.com.R;

@RunWith(RobolectricTestRunner.class)
public class CRMCategoryActivityTest {

    /** As a new complaint picks its category: categories on the left, their kinds on the right, the pick goes back. */
    @Test
    public void picksAComplaintCategory() throws Exception {
        MySPUtilsName.saveSP("userId", "u1");
        // Each call gives id, parent id, class level and description; together they build root R,
        // node C, then L1 and L2 under C and K1 under L1.
        type("R", "", "1", "投诉");
        type("C", "R", "2", "投诉建议");
        type("L1", "C", "3", "保洁");
        type("L2", "C", "3", "噪音");
        type("K1", "L1", "4", "垃圾清运");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CRMCategoryActivity.class);
        intent.putExtra("PROBLEM_CATEGORY", "6");
        intent.putExtra("isSelectedOnly", true);
        Activity picker = Robolectric.buildActivity(CRMCategoryActivity.class, intent).setup().get();
        ListView left = picker.findViewById(R.id.classify_list);
        ListView right = picker.findViewById(R.id.classify_item);
        // The lists fill asynchronously, so the test alternates draining the main looper and
        // sleeping, up to 3000 times 10 ms, until the right list has rows.
        for (int i = 0; i < 3000 && right.getAdapter().getCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One last drain runs any updates posted after the count changed.
        shadowOf(Looper.getMainLooper()).idle();

        // Two entries, matching the two level 3 rows L1 and L2.
        assertEquals(2, left.getAdapter().getCount());
        assertEquals("垃圾清运", ((Service) right.getAdapter().getItem(0)).getServiceName());
        shadowOf(right).performItemClick(0);

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("K1", ((Service) result.getSerializableExtra("Service")).getServiceId());
        // The returned name is the left category's description, not the description of the kind
        // that was picked.
        assertEquals("保洁", result.getStringExtra("mServiceName"));
    }

    /** Back from a deeper kind, the next pick keeps the category's path. */
    @Test
    public void backFromADeeperKindKeepsThePath() throws Exception {
        MySPUtilsName.saveSP("userId", "u1");
        type("R", "", "1", "投诉");
        type("C", "R", "2", "投诉建议");
        type("L1", "C", "3", "保洁");
        type("K1", "L1", "4", "垃圾清运");
        type("K2", "L1", "4", "门窗");
        type("M1", "K2", "5", "门锁");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CRMCategoryActivity.class);
        intent.putExtra("PROBLEM_CATEGORY", "6");
        intent.putExtra("isSelectedOnly", true);
        Activity picker = Robolectric.buildActivity(CRMCategoryActivity.class, intent).setup().get();
        ListView right = picker.findViewById(R.id.classify_item);
        for (int i = 0; i < 3000 && right.getAdapter().getCount() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();

        // Item 1 is K2, which has child M1, so this pick opens a deeper picker for a result
        // instead of finishing.
        shadowOf(right).performItemClick(1);
        Intent deeper = shadowOf(picker).getNextStartedActivityForResult().intent;
        // A cancelled result with no data plays the user backing out of the deeper level.
        shadowOf(picker).receiveResult(deeper, Activity.RESULT_CANCELED, null);
        // Item 0 is K1, which has no children, so this pick finishes the picker.
        shadowOf(right).performItemClick(0);

        assertEquals("保洁", shadowOf(picker).getResultIntent().getStringExtra("mServiceName"));
    }

    /**
     * Inserts one problem type row for user u1, with fullDesc equal to description and question
     * type 0; the user id matches the userId that each test saves.
     */
    private static void type(String id, String parentId, String level, String description) {
        ContentValues values = new ContentValues();
        values.put("problemLibraryId", id);
        values.put("parentId", parentId);
        values.put("classLevel", level);
        values.put("description", description);
        values.put("fullDesc", description);
        values.put("biProblemQuestionType", "0");
        values.put("userId", "u1");
        RuntimeEnvironment.getApplication().getContentResolver().insert(QPIPhoneProvider.BI_PROBLEM_TYPE_URI, values);
    }
}
