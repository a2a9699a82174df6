/*
 * Shows the logged-in user's inspection tasks from the local content provider and passes the
 * chosen one to BIDispachRoomActivity. loadList queries BI_TASK_URI for this user and two problem
 * categories; when nothing is found locally it syncs tasks from the server and queries again.
 * Tasks whose start-to-end window covers the current time are preferred over the full list. When
 * exactly one task remains it is opened automatically, and a successful return from that screen
 * closes this one as well, so a single-choice list is skipped.
 */
package com.talvifen.building.inspection.task;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talvifen.activitys.BaseActivity;
import com.talvifen.building.inspection.model.BITask;
import com.talvifen.building.inspection.util.bisync.BISync;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.util.threadmanage.RxJavaCall;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import torbetro.yongsheng.com.R;

public class BIDispachTaskActivity extends BaseActivity {

    private List<BITask> mTasks = new ArrayList<>();
    private ListView mListView;
    private BaseAdapter mAdapter;
    private Context mContext;
    private String mUserId;
    /**
     * Kept as a field so loadList's finishTask can dismiss it.
     */
    private ProgressDialog mProgressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_view_full);
        initView();
        loadList();
    }

    private void initView() {
        mContext = this;
        mUserId = MySPUtilsName.getSP("userId", "");
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.select_inspect_task);
        mListView = findViewById(R.id.listView);
        mAdapter = new RoomAdapter();

        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                BITask task = mTasks.get(position);
                Intent intent = new Intent(mContext, BIDispachRoomActivity.class);
                intent.putExtra("task", task);
                // Request code 1 is the one onActivityResult checks.
                startActivityForResult(intent, 1);
                SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With a single task the list was opened automatically, so a successful result closes this
        // screen too; with several tasks the user stays to pick another.
        if (resultCode == RESULT_OK && requestCode == 1 && mTasks.size() == 1) {
            this.finish();
        }
    }

    private void loadList() {
        mProgressDialog = PublicFunctions.showProgressDialog(mContext, "", getString(R.string.please_wait_for_a_sec), true, false, null);
        new RxJavaCall<Object>() {
            private List<BITask> tasks = new ArrayList<>();
            private List<BITask> currentTasks = new ArrayList<>();

            @Override
            public Object runTask() {
                ContentResolver resolver = mContext.getContentResolver();
                // Rows are limited to the logged-in user and the two listed categories, sorted by
                // start time with the newest first.
                String where = "userId=?";
                where += " AND biProblemCategory IN ('3','1')";
                String[] whereArgs = new String[]{mUserId};
                String order = "startTime desc";
                Cursor cursor = resolver.query(QPIPhoneProvider.BI_TASK_URI, null, where, whereArgs, order);
                boolean noPermission = false;
                // A null or empty cursor both count as nothing local; the empty cursor is closed
                // and nulled so later code sees only the cursor from the retry.
                if (cursor == null || cursor.getCount() <= 0) {
                    noPermission = true;
                    if (cursor != null) {
                        cursor.close();
                        cursor = null;
                    }
                }
                if (noPermission) {// nothing found locally: sync tasks from the server and query again
                    try {
                        // Any sync or retry failure is swallowed; the cursor then stays null, the
                        // list ends empty and finishTask shows the no_delivery_room message.
                        new BISync(mContext, null).loadDataTasksFromServer();
                        cursor = resolver.query(QPIPhoneProvider.BI_TASK_URI, null, where, whereArgs, order);
                    } catch (Exception e) {

                    }
                }
                if (cursor != null) {
                    // Rewinds to before the first row so the loop's first moveToNext lands on row
                    // 0.
                    cursor.moveToPosition(-1);
                    while (cursor.moveToNext()) {
                        BITask task = new BITask();
                        task.initWithCursor(cursor);
                        String currentTime = PublicFunctions.getCurrentTime();
                        tasks.add(task);
                        // Times are compared as strings with inclusive bounds, which orders them
                        // correctly only when both share the same fixed-width format. Example:
                        // three tasks of which one spans now gives currentTasks of one, so only
                        // that task is shown and then opened automatically.
                        if (currentTime.compareTo(task.getStartTime()) >= 0 && currentTime.compareTo(task.getEndTime()) <= 0) {
                            currentTasks.add(task);
                        }
                    }
                    cursor.close();
                }
                // When no task spans the current time, every task found is shown instead.
                if (currentTasks.size() > 0) {
                    tasks = currentTasks;
                }
                return null;
            }

            @Override
            public void finishTask(Object resultCode) {
                if (!isFinishing()) {
                    PublicFunctions.dismissDialog(mProgressDialog);
                }
                // The list is replaced even when empty, so stale rows never remain.
                mTasks.clear();
                mTasks.addAll(tasks);
                mAdapter.notifyDataSetChanged();
                if (mTasks.size() == 0) {
                    ToastUtils.showToast(R.string.no_delivery_room);
                }
                if (mTasks.size() == 1) {
                    // Runs the item click listener for row 0 as if it were tapped, starting the
                    // room screen; the null view is what the analytics call receives.
                    mListView.performItemClick(null, 0, 0);
                }
            }
        }.start();
    }

    class RoomAdapter extends BaseAdapter {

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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.view_list_load_probem_item, null);
                holder = new ViewHolder();
                holder.nameText = convertView.findViewById(R.id.tv_name);
                // Sets the size in pixels from a dimension resource, which already resolves the
                // density.
                holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.homepage_common_textsize));
                // These buttons are hidden only on inflation; recycled rows keep that state.
                convertView.findViewById(R.id.btn_check_inspect).setVisibility(View.GONE);
                convertView.findViewById(R.id.btn_checkbox).setVisibility(View.GONE);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            BITask task = mTasks.get(position);
            // Label joins project name, task name and room count, followed by the unit text.
            holder.nameText.setText(task.getProjectName() + "/" + task.getTaskName() + "/" + task.getRoomNum() + getString(R.string.unit_tao));
            return convertView;
        }

        class ViewHolder {
            TextView nameText;
        }
    }
}
