/*
 * Shows the current user's positions as a list, marks the default position with a check icon, and
 * returns the tapped position to the caller as the "position" extra with RESULT_OK. onCreate
 * builds the views and adapter first, then loadData fills the shared list and notifies the
 * adapter. The adapter reads mList and positionD directly from the activity rather than holding
 * its own copies.
 */
package com.talvifen.building.inspection.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talvifen.activitys.BaseActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.model.QPIPosition;
import com.talvifen.ui.customviews.CommonTitleBar;
import com.talvifen.util.PublicFunctions;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import torbetro.yongsheng.com.R;

/**
 * Description:用作选取岗位
 */
public class ChoosePositionActivity extends BaseActivity {

    private ListView mListView;
    private CommonTitleBar titleBar;
    private MyAdapter mAdapter;
    private Context mContext;
    /**
     * Backing list for the adapter. It is filled once in loadData and never replaced, so the
     * adapter keeps reading the same instance.
     */
    private List<QPIPosition> mList = new ArrayList<>();
    /**
     * The user's default position, compared by id in getView to decide which row shows the check
     * icon; when it is null no row is marked.
     */
    private QPIPosition positionD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_view_full);
        // initView has to run before loadData, because loadData calls notifyDataSetChanged on the
        // adapter created in initView.
        initView();
        loadData();
    }

    private void initView() {
        mContext = this;
        titleBar = findViewById(R.id.view_title);
        mListView = findViewById(R.id.listView);
        titleBar.setTitle("岗位列表");
        titleBar.initRightView(new ArrayList());
        mListView.setDivider(null);
        mAdapter = new MyAdapter();
        mListView.setAdapter(mAdapter);
    }

    private void loadData() {
        positionD = QPIApplication.getQpiUser().getDefaultPosition();
        ArrayList<QPIPosition> list = QPIApplication.getQpiUser().getPositions();
        // A null position list leaves mList empty, so the screen simply shows no rows.
        if(list!=null){
            mList.addAll(list);
        }
        mAdapter.notifyDataSetChanged();
    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public QPIPosition getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // The row is inflated without a parent, so the ListView does not apply the root's
                // layout attributes from the row layout.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.view_list_community_item, null);
                holder = new ViewHolder();
                // Text size, colour, hidden title and check icon are set only when a row is first
                // created. Recycled rows keep them, so only the name and icon visibility are
                // rebound below.
                convertView.setTag(holder);
                holder.tvName = convertView.findViewById(R.id.tvName);
                holder.tvName.setTextSize(14);
                holder.tvName.setTextColor(getResources().getColor(R.color.ebei_text_common_grey));
                convertView.findViewById(R.id.tvTitle).setVisibility(View.GONE);
                holder.tvArrow = convertView.findViewById(R.id.tvArrow);
                holder.tvArrow.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_check_select_blue), null, null, null);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final QPIPosition item =  getItem(position);
            holder.tvName.setText(item.getRoutePathName());
            // The default's id goes through getDefaultIfEmpty before equals is called on it, and
            // the item's id is the argument. A null item id therefore just compares as not equal.
            // Example: a default id of "12" shows the check only on the row whose id is "12".
            if(positionD!=null && PublicFunctions.getDefaultIfEmpty(positionD.getPositionId()).equals(item.getPositionId())){
                holder.tvArrow.setVisibility(View.VISIBLE);
            }else{
                // Both branches set visibility because rows are recycled. Without the else, a
                // reused row would keep a check from the item it showed before.
                holder.tvArrow.setVisibility(View.GONE);
            }
            // A new listener is set on every bind so it captures this row's item. Tapping returns
            // that item and closes the screen at once.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent();
                    intent.putExtra("position",item);
                    setResult(Activity.RESULT_OK,intent);
                    finish();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView tvName;
            TextView tvArrow;
        }
    }

}
