/*
 * Fetches the inspection tasks of the account passed in as "userAccount" and lists each as
 * project/task name with its start and end dates. Tapping a task returns it to the caller under
 * the "task" extra with RESULT_OK and closes the screen. The fetch runs once from onCreate. The
 * inner RoomAdapter reads mTasks directly, so replacing that list and notifying the adapter is
 * what redraws the rows.
 */
package com.talvifen.building.inspection.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.threadmanage.RxJavaCall;
import com.selnedor.utility.ParseTool;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import torbetro.yongsheng.com.R;

public class BIChooseTaskActivity extends BaseActivity {

    private Context mContext;
    private ListView mListView;
    private BaseAdapter mAdapter;
    private List<BITask> mTasks = new ArrayList<BITask>();
    private ProgressDialog mProgressDialog = null;
    /**
     * Sent as the userAccount query parameter. It is null if the launching intent lacks that
     * extra.
     */
    private String mDirectorAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_view_full);
        initView();
        loadList();
    }

    private void initView() {
        mContext = this;
        Intent intent = getIntent();
        if (intent != null) {
            mDirectorAccount = intent.getStringExtra("userAccount");
        }
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.select_inspect_task);
        mListView = findViewById(R.id.listView);
        mAdapter = new RoomAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BITask room = mTasks.get(position);
                Intent intent = new Intent();
                intent.putExtra("task", room);
                // The result is set before finish so the caller's onActivityResult receives the
                // chosen task.
                BIChooseTaskActivity.this.setResult(RESULT_OK, intent);
                finish();
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
    }

    private void loadList() {
        mProgressDialog = PublicFunctions.showProgressDialog(mContext,
                "", getString(R.string.please_wait_for_a_sec),
                true, false, null);
        RxJavaCall rxJavaCall = new RxJavaCall<Object>() {
            private String msg;
            private String flag;
            // Filled off the main thread and copied into mTasks only in finishTask, so the adapter
            // never sees a half-built list.
            private List<BITask> tasks = new ArrayList<BITask>();

            @Override
            public Object runTask() {
                try {
                    Map<String, String> parameter = new HashMap<String, String>();
                    parameter.put("userAccount", mDirectorAccount);
                    ParseTool parseTool = new ParseTool();
                    String json = parseTool
                            .getUrlDataOfGet("https://api.example/mkf/rest/syncTaskInfo/getCheckTasks", parameter, false);
                    if (!PublicFunctions.isStringNullOrEmpty(json)) {
                        JSONObject jsonObject = new JSONObject(json);
                        flag = jsonObject.optString("result");
                        msg = jsonObject.optString("msg");
                        JSONArray array = jsonObject.optJSONArray("tasks");
                        if (array != null) {
                            for (int i = 0; i < array.length(); i++) {
                                BITask room = new BITask();
                                // Each array element is parsed by BITask itself. A non-object
                                // element throws JSONException and stops the loop, keeping the
                                // tasks parsed so far.
                                room.initWithJson(array.getJSONObject(i));
                                tasks.add(room);
                            }
                        }
                    }
                } catch (ClientProtocolException e1) {
                    e1.printStackTrace();
                } catch (IOException e1) {
                    e1.printStackTrace();
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void finishTask(Object result) {
                if (!BIChooseTaskActivity.this.isFinishing()) {
                    PublicFunctions.dismissDialog(mProgressDialog);
                }
                // Unlike the other pickers, there is no result-code check: whatever was parsed,
                // possibly nothing, replaces the list.
                mTasks.clear();
                mTasks.addAll(tasks);
                mAdapter.notifyDataSetChanged();
                // Only one toast is shown, in priority order: no network, then any server message,
                // then an empty task list. For example, with the network up, an empty "msg" and
                // zero tasks, the no-task message appears.
                if (!PublicFunctions.isNetworkAvailable(mContext)) {
                    ToastUtils.showToast(R.string.no_network);
                } else if (!PublicFunctions.isStringNullOrEmpty(msg)) {
                    ToastUtils.showToast(msg);
                } else if (tasks.size() == 0) {
                    ToastUtils.showToast(R.string.current_account_has_no_task);
                }
            }
        };
        rxJavaCall.start();
    }

    /**
     * Views over mTasks by position. Item ids are the positions themselves.
     */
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
            ViewHolder viewHolder = null;
            // The text size is set only when a row is inflated, because recycled rows keep the
            // size already applied.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.view_list_person_online_item, null);
                viewHolder = new ViewHolder();
                viewHolder.nameText = convertView.findViewById(R.id.tv_name);
                viewHolder.timeText = convertView.findViewById(R.id.tv_project);
                viewHolder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.homepage_title_textsize));
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            BITask task = mTasks.get(position);
            viewHolder.nameText.setText(task.getProjectName() + "/" + task.getTaskName());
            // The row shows both dates, shortened by getDisplayTime and separated by the
            // leaverequest_spacing string.
            viewHolder.timeText.setText(getDisplayTime(task.getStartTime()) +
                    getString(R.string.leaverequest_spacing) +
                    getDisplayTime(task.getEndTime()));

            return convertView;
        }

        private String getDisplayTime(String time) {
            // Strings of 10 or more characters are cut to their first 10, so a 19-character
            // timestamp keeps only its date part. Shorter strings are returned unchanged.
            return time.length() > 9 ? time.substring(0, 10) : time;
        }

        class ViewHolder {
            TextView nameText;
            TextView timeText;
        }
    }
}
