/*
 * Builds the ad-tool home screen: it reads up to three stored slot ids, keeps the non-empty ones
 * in a fixed order, and hands them to RitListAdapter for the list view. A slot whose id is missing
 * or empty gets no row, so the list can hold zero to three entries.
 */
package com.bytedance.tools.ui;

import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bytedance.tools.R;
import com.bytedance.tools.model.RitInfo;
import com.bytedance.tools.toolbar.ToolbarHelper;
import com.bytedance.tools.ui.adapter.RitListAdapter;
import com.talvifen.util.sp.MySPUtilsName;

import java.util.ArrayList;
import java.util.List;

/**
 * Ad tool home: lists the ad slots that the app has stored (cold splash, hot splash, banner);
 * a row opens ToolRitDetailActivity.
 */
public class ToolsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tools);
        Toolbar toolbar = findViewById(R.id.toolbar);
        ToolbarHelper.setupToolbar(this, toolbar, getString(R.string.tools_title));
        ListView listView = findViewById(R.id.rit_list);
        listView.setAdapter(new RitListAdapter(this, loadRits()));
    }

    private List<RitInfo> loadRits() {
        List<RitInfo> rits = new ArrayList<>();
        // Order here fixes row order: cold start, hot start, then banner. Each id is read through
        // MySPUtilsName.getSP with an empty-string default, which addRit filters out.
        addRit(rits, MySPUtilsName.getSP("app_ad_id", ""), "coldStart");
        addRit(rits, MySPUtilsName.getSP("app_hot_ad_id", ""), "hotStart");
        addRit(rits, MySPUtilsName.getSP("banner_app_ad_id", ""), "banner");
        return rits;
    }

    /**
     * Adds a row only when the id is neither null nor empty, so an unset key leaves no blank
     * entry. The type string is stored exactly as given.
     */
    private static void addRit(List<RitInfo> rits, String id, String type) {
        if (id != null && id.length() > 0) {
            rits.add(new RitInfo(id, type));
        }
    }
}
