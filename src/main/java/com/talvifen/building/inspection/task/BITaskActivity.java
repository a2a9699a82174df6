/*
 * Shows the signed-in user's inspection tasks as a list and opens the building chooser for a
 * tapped task. On creation it reads the user id from shared preferences and an optional category
 * from the launching intent, binds an adapter to a shared task list, then loads rows from the
 * content provider on a worker thread. The worker fills its own list, and finishTask copies it
 * into the adapter's list and refreshes the view, so after set-up the shown list changes only in
 * that callback.
 */
package com.talvifen.building.inspection.task;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.building.inspection.model.BITask;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.util.threadmanage.RxJavaCall;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import torbetro.yongsheng.com.R;

public class BITaskActivity extends BaseFlingActivity {

    private Context mContext;
    /**
     * The adapter holds this same list instance, so it is cleared and refilled in place rather
     * than replaced; replacing it would leave the adapter showing the old list.
     */
    private List<BITask> mTasks;
    private ListView mListView;
    private BaseAdapter mListViewAdapter;

    private String mUserId;
    /**
     * When this is null or empty, loadTask adds no category condition and tasks of every category
     * are listed.
     */
    private String mProblemCategory; // 工地巡检 1
    // 行内巡检 2
    // 工程交付 3
    // 集团巡检 4
    // 日常巡检 5

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_view_full);
        initView();
    }

    private void initView() {
        mContext = this;
        mTasks = new ArrayList<>();
        // Must be set before loadTask runs, because the query selection embeds it.
        mUserId = MySPUtilsName.getSP("userId", "");

        Intent intent = getIntent();
        if (intent != null) {
            mProblemCategory = intent.getStringExtra("PROBLEM_CATEGORY");
        }

        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.task_list);
        mListView = findViewById(R.id.listView);
        // The adapter is kept in a field so finishTask can call notifyDataSetChanged after the
        // shared list is refilled.
        mListView.setAdapter(mListViewAdapter = new ListViewAdapter(mContext, mTasks));
        mListView.setDivider(getResources().getDrawable(android.R.color.transparent));
        loadTask();
    }

    private void loadTask() {
        new RxJavaCall<Object>() {

            private List<BITask> tasks;

            @Override
            public Object runTask() {
                // Built on the worker thread and kept apart from mTasks until finishTask, so the
                // adapter never reads a half-filled list.
                tasks = new ArrayList<>();

                ContentResolver cr = mContext.getContentResolver();
                // The values are placed inside quotes in the selection text. For user u1 and
                // category 2 it becomes userId='u1' AND biProblemCategory='2', and rows come back
                // ordered by endTime.
                String selection = "userId='" + mUserId + "'";
                if (!PublicFunctions.isStringNullOrEmpty(mProblemCategory)) {
                    selection += " AND biProblemCategory='" + mProblemCategory + "'";
                }
                // 获取任务列表
                Cursor c = cr.query(QPIPhoneProvider.BI_TASK_URI, null, selection, null, "endTime");
                // A null cursor leaves tasks empty, so finishTask then clears the shown list.
                if (c != null) {
                    // Moving to position -1 puts the cursor before the first row, so the first
                    // moveToNext lands on row 0 and each row is read once.
                    for (c.moveToPosition(-1); c.moveToNext(); ) {
                        BITask task = new BITask();
                        task.initWithCursor(c);
                        tasks.add(task);
                    }
                    c.close();
                }
                return null;
            }

            @Override
            public void finishTask(Object resultObject) {
                // Runs after runTask returns, which is where the shared list and the adapter are
                // updated.
                mTasks.clear();
                mTasks.addAll(tasks);
                mListViewAdapter.notifyDataSetChanged();
            }
        }.start();
    }

    @Override
    public void onBtnBackClicked(View view) {
        finish();
    }

    class ListViewAdapter extends BaseAdapter {

        private Context mContext;
        private List<BITask> mTasks;

        public ListViewAdapter(Context mContext, List<BITask> mTasks) {
            this.mContext = mContext;
            this.mTasks = mTasks;
        }

        @Override
        public int getCount() {
            return mTasks.size();
        }

        @Override
        public Object getItem(int position) {
            return mTasks.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Each row layout is inflated once, and its views are kept in a ViewHolder on the
            // view's tag; a recycled row skips inflation and the findViewById lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_bitask, null);
                holder = new ViewHolder();
                holder.tvCategory = convertView.findViewById(R.id.tv_category);
                holder.tvTime = convertView.findViewById(R.id.tv_time);
                holder.tvTaskName = convertView.findViewById(R.id.tv_taskname);
                holder.tvProjectName = convertView.findViewById(R.id.tv_project);
                holder.tvBuilding = convertView.findViewById(R.id.tv_building);
                holder.tvNumber = convertView.findViewById(R.id.tv_number);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final BITask task = mTasks.get(position);

            String problemCategory = task.getProblemCategory();
            // Only codes 1, 2, 3 and 5 set a label here. Any other code leaves the label text as
            // it was.
            if ("1".equals(problemCategory)) {
                holder.tvCategory.setText(R.string.inspect_advance);
            } else if ("2".equals(problemCategory)) {
                holder.tvCategory.setText(R.string.inspect_internal);
            } else if ("3".equals(problemCategory)) {
                holder.tvCategory.setText(R.string.inspect_delivery);
            } else if ("5".equals(problemCategory)) {
                holder.tvCategory.setText(R.string.inspect_daily);
            }

            // The start time is always shown. When an end time is present, the connector string
            // and the end time are added, for example start, then the connector, then end; an
            // empty end time shows the start only.
            String time = PublicFunctions.getDisplayTime(task.getStartTime());
            if (!PublicFunctions.isStringNullOrEmpty(task.getEndTime())) {
                time += getString(R.string.to_named_zhi) + PublicFunctions.getDisplayTime(task.getEndTime());
            }
            holder.tvTime.setText(time);
            holder.tvTaskName.setText(PublicFunctions.getDefaultIfEmpty(task.getTaskName()));
            holder.tvProjectName.setText(PublicFunctions.getDefaultIfEmpty(task.getProjectName()));
            holder.tvBuilding.setText(PublicFunctions.getDefaultIfEmpty(task.getBuildingName()));
            // A missing room count is shown as "0" followed by the unit string.
            holder.tvNumber.setText(PublicFunctions.getDefaultIfEmpty(task.getRoomNum(), "0") + getString(R.string.unit_tao));
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The task is passed both as its id and as the whole object. The whole-object
                    // extra compiles only if BITask is Serializable or Parcelable.
                    Intent intent = new Intent(mContext, BIChooseBuildingActivity.class);
                    intent.putExtra("PROBLEM_CATEGORY", task.getProblemCategory());
                    intent.putExtra("taskId", task.getTaskId());
                    intent.putExtra("task", task);
                    startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView tvCategory;
            TextView tvTime;
            TextView tvTaskName;
            TextView tvProjectName;
            TextView tvBuilding;
            TextView tvNumber;
        }
    }
}
