/*
 * Exercises the ad tool screens in order: the slot list built from two stored ids, the detail
 * screen for one row, and the feedback screen. Each next screen is built from the intent the
 * previous one started. Feedback must start nothing while its input is empty, then share the typed
 * text and finish.
 */
package com.bytedance.tools.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bytedance.tools.R;
import com.bytedance.tools.ui.ui.ToolRitDetailActivity;
import com.talvifen.util.sp.MySPUtilsName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The ad tool screens, opened from their intent: slot list, slot detail, feedback. */
@RunWith(RobolectricTestRunner.class)
public class ToolsActivityTest {

    @Test
    public void listsTheStoredSlotsOpensOneAndSendsFeedback() {
        // Two ids are saved under separate keys so the list is expected to hold two rows.
        MySPUtilsName.saveSP("app_ad_id", "111033");
        MySPUtilsName.saveSP("banner_app_ad_id", "15349");
        ToolsActivity tools = Robolectric.buildActivity(ToolsActivity.class).setup().get();
        ListView slots = tools.findViewById(R.id.rit_list);
        assertEquals(2, slots.getAdapter().getCount());

        // The row view comes straight from the adapter, since the list is never laid out, and its
        // root handles the click.
        View row = slots.getAdapter().getView(1, null, slots);
        row.findViewById(R.id.item_rit_root).performClick();
        Intent detail = shadowOf(tools).getNextStartedActivity();
        ToolRitDetailActivity slot = Robolectric.buildActivity(ToolRitDetailActivity.class, detail).setup().get();
        assertEquals("15349", ((TextView) slot.findViewById(R.id.rit_detail_id)).getText().toString());
        // The detail screen shows "banner" as the type of the slot saved under banner_app_ad_id.
        assertEquals("banner", ((TextView) slot.findViewById(R.id.rit_detail_type)).getText().toString());

        tools.findViewById(R.id.feedback).performClick();
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class,
                shadowOf(tools).getNextStartedActivity()).setup().get();
        // With an empty input, submit starts nothing.
        feedback.findViewById(R.id.feedback_submit).performClick();
        assertEquals(null, shadowOf(feedback).getNextStartedActivity());
        ((EditText) feedback.findViewById(R.id.feedback_input)).setText("banner slot shows nothing");
        feedback.findViewById(R.id.feedback_submit).performClick();
        // Submit wraps an ACTION_SEND in a chooser, carrying the typed text as EXTRA_TEXT.
        Intent chooser = shadowOf(feedback).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("banner slot shows nothing", send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(feedback.isFinishing());
    }
}
