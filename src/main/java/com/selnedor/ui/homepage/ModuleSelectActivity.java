/*
 * Shows the modules passed in the launching intent as a grid, padded with blank placeholder
 * modules so the total is a multiple of three. Tapping a real module hands it to
 * PublicFunctions.doModuleSkip, and two specific modules also close this screen; placeholder taps
 * are ignored because the real count is recorded before padding.
 */
package com.selnedor.ui.homepage;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.talvifen.model.Module;
import com.talvifen.util.PublicFunctions;
import com.selnedor.ui.PNBaseActivity;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

import torbetro.yongsheng.com.R;

public class ModuleSelectActivity extends PNBaseActivity implements View.OnClickListener,
        OnItemClickListener {

    private ServiceAdapter mAdapter;
    private GridView mGridView;

    private ArrayList<Module> mModules;
    private int mModuleCount;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module_select);
        initViews();
    }

    private void initViews() {
        mModules = getIntent().getParcelableArrayListExtra("modules");
        if (mModules == null) {
            mModules = new ArrayList<Module>();
        }
        // Must be captured before setModules pads the list, so it counts only real modules.
        mModuleCount = mModules.size();
        setModules();
        TextView title = findViewById(R.id.tvTitle);
        if (title != null) {
            title.setText(getString(R.string.more));
        }
        Button leftButton = findViewById(R.id.btnLeft);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);
        mGridView = findViewById(R.id.gridview);
        if (mGridView != null) {
            // The adapter receives the padded list, placeholders included.
            mAdapter = new ServiceAdapter(mModules, this);
            mGridView.setAdapter(mAdapter);
            mGridView.setOnItemClickListener(this);
        }
    }

    /**
     * 根据数量设置模块，同时添加一些没用的。
     */
    private void setModules() {
        int size = mModules.size();
        // Rounds size up to the next multiple of three, e.g. 7 gives (6/3+1)*3-7 = 2 and 6 gives
        // 0; an empty list gives 3, since -1/3 is 0 in Java.
        int temp = ((size - 1) / 3 + 1) * 3 - size;
        for (int i = 0; i < temp; i++) {
            Module module = new Module();
            // A value of -1 marks the entry as a placeholder rather than a string or drawable
            // resource.
            module.setText(-1);
            module.setDrawable(-1);
            mModules.add(module);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        // Positions at or beyond mModuleCount are placeholders and do nothing.
        if (position > -1 && position < mModuleCount) {
            Module module = mModules.get(position);
            PublicFunctions.doModuleSkip(ModuleSelectActivity.this,
                    module);
            if (module.getText() == R.string.problem_track
                    || module.getText() == R.string.distribution_task) {
                // Calling super.finish() bypasses this class's finish override, so the slide
                // transition is not applied here.
                super.finish();
            }
        }
        // Runs for every tap, placeholders included.
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLeft:
                finish();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }
}
