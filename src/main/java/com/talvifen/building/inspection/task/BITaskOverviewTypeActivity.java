/*
 * Lists report types for one task passed in from the task overview and opens
 * BIProblemTaskOverviewActivity for the chosen report. Three reports are always listed, and three
 * delivery reports are added when the task's category is "3". The chosen item's id is sent either
 * as the intent action, for delivery ids, or as a "queryUser" extra, on a copy of the incoming
 * intent.
 */
package com.talvifen.building.inspection.task;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talvifen.activitys.BaseActivity;
import com.talvifen.building.inspection.model.BITask;
import com.talvifen.building.inspection.model.OptionItem;
import com.talvifen.building.inspection.problem.BIProblemTaskOverviewActivity;
import com.talvifen.util.PublicFunctions;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import torbetro.yongsheng.com.R;

public class BITaskOverviewTypeActivity extends BaseActivity {

    private BITask mTask;

    private ListView mListView;
    private BaseAdapter mAdapter;
    /**
     * Shared with CommonListAdapter; it is filled in initData after the adapter is attached, so
     * initData ends with notifyDataSetChanged.
     */
    private List<OptionItem> mList;

    private Context mContext;

    public BITaskOverviewTypeActivity() {
        mList = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_view_full);
        mContext = this;

        Intent intent = getIntent();
        if (intent != null) {
            // Reads the task stored under the "task" key by the overview list.
            mTask = (BITask) intent.getSerializableExtra("task");
        }

        initView();
        initData();
    }

    private void initView() {

        TextView titleText = findViewById(R.id.tvTitle);
        titleText.setText("报表种类");

        mListView = findViewById(R.id.listView);
        mAdapter = new CommonListAdapter(mContext, mList);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                OptionItem item = mList.get(position);
                // Starts from a copy of the incoming intent, then points it at the problem
                // overview screen.
                Intent intent = PublicFunctions.getIntentFromClone(getIntent());
                intent.setClass(mContext, BIProblemTaskOverviewActivity.class);
                String queryUser = item.getId();
                // delivery reports are selected by action, the others by query user
                if (queryUser.contains("delivery")) {
                    intent.setAction(queryUser);
                } else {
                    intent.putExtra("queryUser", queryUser);
                }
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
    }

    private void initData() {

        // The ids "5", "2" and "1" are sent unchanged as the queryUser extra.
        mList.add(new OptionItem("5", "楼栋任务处理情况统计"));
        mList.add(new OptionItem("2", "承建商任务处理情况统计"));
        mList.add(new OptionItem("1", "处理人任务处理情况统计"));

        // "3" is the delivery category code that the overview list assigns to its first tab.
        if ("3".equals(mTask.getProblemCategory())) {
            mList.add(new OptionItem("deliveryDaily", "每日到访交付报修情况统计"));
            mList.add(new OptionItem("deliveryBuilding", "楼栋到访交付报修情况统计"));
            mList.add(new OptionItem("deliveryUser", "人员每日陪同验房情况统计"));
        }

        mAdapter.notifyDataSetChanged();
    }


}
