/*
 * Walks the H5 test path: the settings screen's H5 test button shows a dialog of choices, and the
 * second choice's ok button starts H5TestActivity. That screen's first list action then starts
 * CordovaBaseActivity with the typed address as its "url" extra. Each started intent is built into
 * the next activity by hand.
 */
package com.talvifen.cordova;

import com.talvifen.testing.Taps;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvifen.building.inspection.ui.BISettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import torbetro.yongsheng.com.R;

/** The H5 test page: settings → H5 test → "enter a URL" → the typed page opens in the H5 container. */
@RunWith(RobolectricTestRunner.class)
public class H5TestActivityTest {

    @Test
    public void aTypedUrlOpensInTheH5Container() {
        // An external directory is added before the settings screen is built.
        ShadowEnvironment.addExternalDir("sdcard");
        BISettingActivity settings = Robolectric.buildActivity(BISettingActivity.class).setup().get();
        settings.onH5TestClicked(null);
        ShadowLooper.idleMainLooper();

        Dialog choices = ShadowDialog.getLatestDialog();
        RecyclerView list = choices.findViewById(R.id.recycler);
        // The list gets measured and laid out so a view holder exists for position 1.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        Taps.tap(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_ok));
        ShadowLooper.idleMainLooper();
        Intent testPage = shadowOf(settings).getNextStartedActivity();
        assertEquals(H5TestActivity.class.getName(), testPage.getComponent().getClassName());

        H5TestActivity page = Robolectric.buildActivity(H5TestActivity.class, testPage).setup().get();
        LinearLayout input = page.findViewById(R.id.view_indicator_p);
        ((EditText) input.getChildAt(0)).setText("https://h5.example/dev/index.html");
        ListView actions = page.findViewById(R.id.listView);
        // List item 0 is the action that opens the typed URL.
        actions.performItemClick(actions.getAdapter().getView(0, null, actions), 0, 0);

        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(CordovaBaseActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://h5.example/dev/index.html", opened.getStringExtra("url"));
    }
}
