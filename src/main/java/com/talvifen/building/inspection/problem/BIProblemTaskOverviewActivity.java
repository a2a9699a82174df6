/*
 * Shows one inspection task's problem report as a plain text list: onCreate reads the task,
 * queryUser and intent action, binds an ArrayAdapter to mRows and calls loadData. loadData posts
 * to one of two endpoints, chosen by whether the action starts with "delivery", and turns each
 * data object into one string through stateRow or deliveryRow. finishTask then swaps the built
 * rows into mRows and refreshes the adapter, or shows the server message when result is not "1".
 */
package com.talvifen.building.inspection.problem;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talvifen.activitys.BaseActivity;
import com.talvifen.building.inspection.model.BITask;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.threadmanage.RxJavaCall;
import com.selnedor.utility.ParseTool;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import torbetro.yongsheng.com.R;

/**
 * Processing overview of one inspection task, opened from BITaskOverviewTypeActivity with the
 * task in "task". With "queryUser" ("5" buildings, "2" builders, "1" handlers) it lists each
 * group's problem counts by state; with a delivery action (deliveryDaily, deliveryBuilding,
 * deliveryUser) it lists the delivery repair report rows. One line a row: the name, then each
 * count.
 */
public class BIProblemTaskOverviewActivity extends BaseActivity {

    /**
     * Endpoint for state counts grouped by building, builder or user; it is sent queryUser.
     */
    private static final String URL_BY_USER =
            "https://crm.service.example/mkf/rest/questionTaskInfo/getCheckRepairReportByUserOrBuilder";
    /**
     * Endpoint for delivery repair report rows; it is sent the action as queryType.
     */
    private static final String URL_DELIVERY =
            "https://crm.service.example/mkf/rest/questionTaskReportInfo/getDeliveryRepair";

    /**
     * The adapter's backing list, replaced as a whole in finishTask.
     */
    private final List<String> mRows = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    private BITask mTask;
    private String mQueryUser;
    private String mAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_view_full);
        Intent intent = getIntent();
        mTask = (BITask) intent.getSerializableExtra("task");
        // A missing extra falls back to an empty task, so later calls on mTask do not throw
        // NullPointerException.
        if (mTask == null) {
            mTask = new BITask();
        }
        mQueryUser = intent.getStringExtra("queryUser");
        mAction = intent.getAction();
        ((TextView) findViewById(R.id.tvTitle)).setText(PublicFunctions.getDefaultIfEmpty(mTask.getTaskName()));
        ListView listView = findViewById(R.id.listView);
        // Each row string goes into tv_name; the adapter keeps mRows itself, so changes to that
        // list only need notifyDataSetChanged.
        mAdapter = new ArrayAdapter<>(this, R.layout.bi_item_common_list, R.id.tv_name, mRows);
        listView.setAdapter(mAdapter);
        loadData();
    }

    private boolean isDelivery() {
        // Null-safe, so an intent without an action takes the queryUser path; deliveryDaily,
        // deliveryBuilding and deliveryUser all match.
        return mAction != null && mAction.startsWith("delivery");
    }

    private void loadData() {
        final ProgressDialog dialog = PublicFunctions.showProgressDialog(this, "",
                getString(R.string.please_wait_for_a_sec), true, false, null);
        new RxJavaCall<Object>() {
            // Rows are collected apart from mRows and copied over only in finishTask.
            private final List<String> rows = new ArrayList<>();
            // Stays false unless the reply's result is "1", including on an empty reply or an
            // exception, which sends finishTask down its message path.
            private boolean ok;
            private String msg;

            @Override
            public Object runTask() {
                try {
                    Map<String, String> params = new HashMap<>();
                    params.put("checkTaskId", mTask.getTaskId());
                    params.put("categoryValue", mTask.getProblemCategory());
                    String url;
                    if (isDelivery()) {
                        params.put("queryType", mAction);
                        url = URL_DELIVERY;
                    } else {
                        params.put("queryUser", mQueryUser);
                        url = URL_BY_USER;
                    }
                    String result = new ParseTool().getUrlDataOfPost(url, params);
                    // An empty reply returns before ok is set, leaving the shown list unchanged.
                    if (PublicFunctions.isStringNullOrEmpty(result)) {
                        return null;
                    }
                    JSONObject json = new JSONObject(result);
                    // Only result "1" counts as success; data rows are parsed either way but shown
                    // only on success.
                    ok = "1".equals(json.optString("result"));
                    msg = json.optString("msg");
                    JSONArray data = json.optJSONArray("data");
                    // A missing data array gives zero rows, and a non-object entry is skipped.
                    for (int i = 0; data != null && i < data.length(); i++) {
                        JSONObject obj = data.optJSONObject(i);
                        if (obj != null) {
                            rows.add(isDelivery() ? deliveryRow(obj) : stateRow(obj));
                        }
                    }
                } catch (Exception e) {
                    // A failure part way keeps ok as last set and any rows already added.
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void finishTask(Object result) {
                // The dialog is dismissed only while the activity is not finishing.
                if (!isFinishing()) {
                    PublicFunctions.dismissDialog(dialog);
                }
                if (!ok) {
                    ToastUtils.showToast(msg);
                    return;
                }
                // Replace rather than append, so a reload shows only the latest reply.
                mRows.clear();
                mRows.addAll(rows);
                mAdapter.notifyDataSetChanged();
            }
        }.start();
    }

    /**
     * "name  total n, state a, state b ..." from a row with a "state" array of stateName and
     * stateCount; the name is the building, builder or user by queryUser.
     */
    private String stateRow(JSONObject obj) {
        String name;
        // queryUser "2" names builders, "5" buildings, and anything else, including "1" or null,
        // users.
        if ("2".equals(mQueryUser)) {
            name = obj.optString("builderName");
        } else if ("5".equals(mQueryUser)) {
            name = obj.optString("buildingName");
        } else {
            name = obj.optString("userName");
        }
        StringBuilder counts = new StringBuilder();
        int total = 0;
        JSONArray states = obj.optJSONArray("state");
        // A missing state array gives total 0 and no count list.
        for (int k = 0; states != null && k < states.length(); k++) {
            JSONObject state = states.optJSONObject(k);
            if (state == null) {
                continue;
            }
            // A missing count counts as 0, and the label falls back to stateId when stateName is
            // absent.
            int count = state.optInt("stateCount", 0);
            total += count;
            counts.append(", ").append(state.optString("stateName", state.optString("stateId")))
                    .append(' ').append(count);
        }
        // For builderName A with states Open 2 and Closed 3 this gives "A  " plus the total_task
        // text, then " 5, Open 2, Closed 3".
        return name + "  " + getString(R.string.total_task) + ' ' + total + counts;
    }

    /**
     * "key value, key value ..." of every field of a delivery report row, in the server's order.
     */
    private String deliveryRow(JSONObject obj) {
        StringBuilder row = new StringBuilder();
        Iterator<String> keys = obj.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // The separator goes before every key but the first, so {"a":1,"b":"x"} becomes "a 1,
            // b x".
            if (row.length() > 0) {
                row.append(", ");
            }
            row.append(key).append(' ').append(obj.optString(key));
        }
        return row.toString();
    }
}
