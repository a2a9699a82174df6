/*
 * Shows a grid of problem-task counts for each person, or for each builder when queryUser is "2",
 * fetched with one POST request built from the launching intent's filters. onCreate reads the
 * extras and initView sets the fixed row labels and configures the panel adapter. loadData then
 * runs the request and turns each data entry into an ordered map of counts plus an id/name item.
 * On success it copies these into the lists the adapter reads. Tapping a cell opens
 * BIProblemServiceSuperviseActivity filtered by that entry and the cell's key; a RESULT_OK return
 * reloads the grid, and finish later passes RESULT_OK back to this screen's caller.
 */
package com.talvifen.building.inspection.problem;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvifen.activitys.BaseActivity;
import com.talvifen.building.inspection.model.OptionItem;
import com.talvifen.net.BaseHttpResult;
import com.talvifen.ui.customviews.report.AbstractPanelListAdapter;
import com.talvifen.ui.customviews.report.PanelListLayout;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.threadmanage.RxJavaCall;
import com.selnedor.utility.ParseTool;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import torbetro.yongsheng.com.R;

public class BIPersonProblemActivity extends BaseActivity {

    private PanelListLayout pl_root;
    private ListView lv_content;
    private ProgressDialog mProgressDialog;
    /**
     * One insertion-ordered map of counts per data entry; the adapter holds this same list object,
     * so it must be refilled in place rather than replaced.
     */
    private List<Map<String, String>> contentList = new ArrayList<>();
    private List<String> columnList = new ArrayList<>();
    private List<String> rowList = new ArrayList<>();
    /**
     * Parallel to contentList by index, so a tapped list position finds its entry's id here.
     */
    private List<OptionItem> columnItemList = new ArrayList<>();
    private AbstractPanelListAdapter mAdapter;
    private Context mContext;
    private String quesRangeId;
    private String queryUser;
    private String queryTime;
    private String problemCategory;//问题类型
    private String areaId;
    /**
     * Set once any child screen returns RESULT_OK, so finish can report a change upward.
     */
    private boolean isChange;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_problem);
        Intent intent = getIntent();
        // Without an intent every filter stays null and is still put into the request parameters.
        if (intent != null) {
            areaId = intent.getStringExtra("areaId");
            quesRangeId = intent.getStringExtra("quesRangeId");
            queryUser = intent.getStringExtra("queryUser");
            problemCategory = intent.getStringExtra("PROBLEM_CATEGORY");
            queryTime = intent.getStringExtra("queryTime");
        }
        initView();
    }

    private void initView() {
        mContext = this;
        TextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.service_supervise);
        pl_root = findViewById(R.id.id_pl_root);
        lv_content = findViewById(R.id.id_lv_content);
        // Eleven labels in the same order as the eleven placeholder keys that loadData puts into
        // each map, so label and cell line up by position.
        rowList.add(getString(R.string.total_task));
        rowList.add(getString(R.string.wait_contact));
        rowList.add(getString(R.string.wait_dispatch));
        rowList.add(getString(R.string.wait_dispose));
        rowList.add(getString(R.string.treating));
        rowList.add(getString(R.string.wait_repaired));
        rowList.add(getString(R.string.wait_closed));
        rowList.add(getString(R.string.finished));
        rowList.add(getString(R.string.reply_timeout));
        rowList.add(getString(R.string.deal_timeout));
        rowList.add(getString(R.string.solving_for_pausing));
        // The adapter receives the activity's contentList itself, which is why loadData clears and
        // refills it instead of assigning a new list.
        mAdapter = new MyPanelListAdapter(BIPersonProblemActivity.this, pl_root, lv_content, R.layout.view_report_list_item_content, contentList);
        mAdapter.setColumnDataList(columnList);
        mAdapter.setRowDataList(rowList);

        mAdapter.setTitle(getString(R.string.full_name));
        // Builder mode gets a wider title column (120 dp against 90 dp) along with its own title
        // text.
        if ("2".equals(queryUser)) {
            mAdapter.setTitle(getString(R.string.builder));
            mAdapter.setTitleWidth(PublicFunctions.dp2px(this, 120));
        } else {
            mAdapter.setTitleWidth(PublicFunctions.dp2px(this, 90));
        }
        mAdapter.setTitleHeight(PublicFunctions.dp2px(this, 40));
        loadData();
    }

    private void loadData() {
        // Opened before the request starts and dismissed in finishTask.
        mProgressDialog = PublicFunctions.showProgressDialog(mContext, "", getString(R.string.please_wait_for_a_sec), true, false, null);
        new RxJavaCall<Object>() {
            // The task's own result and lists are filled by runTask and only copied into the
            // activity's fields in finishTask, after the result code is checked.
            private BaseHttpResult httpResult = new BaseHttpResult();
            private List<Map<String, String>> contents = new ArrayList<>();
            private List<String> columns = new ArrayList<>();
            private List<OptionItem> columnItems = new ArrayList<>();

            @Override
            public Object runTask() {
                try {
                    Map<String, String> paramMap = new HashMap<>();
                    paramMap.put("quesRangeId", quesRangeId);
                    paramMap.put("queryTime", queryTime);
                    paramMap.put("queryUser", queryUser);
                    paramMap.put("categoryValue", problemCategory);
                    ParseTool parseTool = new ParseTool();
                    String url = "https://crm.service.example/mkf/rest/questionTaskInfo/getCheckRepairReportByUserOrBuilder";
                    String result = parseTool.getUrlDataOfPost(url, paramMap);
                    if (!PublicFunctions.isStringNullOrEmpty(result)) {
                        JSONObject jsonObject1 = new JSONObject(result);
                        // Only a "result" of "1" maps to "200", the one code finishTask accepts;
                        // any other value, including a missing one, maps to "500" and shows "msg"
                        // as a toast.
                        httpResult.setResultCode("1".equals(jsonObject1.optString("result")) ?
                                "200" : "500");
                        httpResult.setResultDesc(jsonObject1.optString("msg"));

                        JSONArray ja = jsonObject1.optJSONArray("data");
                        if (ja != null) {
                            // Each entry adds one column name, one OptionItem and one count map at
                            // the same index, keeping the three lists aligned.
                            for (int i = 0; i < ja.length(); i++) {
                                JSONObject obj = ja.getJSONObject(i);
                                OptionItem optionItem = new OptionItem();
                                optionItem.setId(obj.optString("userId"));
                                String userName = obj.optString("userName");
                                // In builder mode the builder id and name replace the user ones
                                // read just above.
                                if ("2".equals(queryUser)) {
                                    optionItem.setId(obj.optString("builderId"));
                                    userName = obj.optString("builderName");
                                }
                                optionItem.setName(userName);
                                columns.add(userName);
                                columnItems.add(optionItem);
                                Map<String, String> objMap = new LinkedHashMap<>();
                                // Placeholders in LinkedHashMap order fix the display order and
                                // give every cell a "0" default; a later put with an existing key
                                // keeps its position.
                                objMap.put(getString(R.string.total_task), "0");
                                objMap.put("-1:", "0");
                                objMap.put("0:", "0");
                                objMap.put("1:", "0");
                                objMap.put("5:", "0");
                                objMap.put("2:", "0");
                                objMap.put("3:", "0");
                                objMap.put("4:", "0");
                                objMap.put(":1", "0");
                                objMap.put(":2", "0");
                                objMap.put(":4", "0");
                                JSONArray stateJa = obj.optJSONArray("state");
                                if (stateJa != null) {
                                    for (int k = 0; k < stateJa.length(); k++) {
                                        JSONObject stateJo = stateJa.optJSONObject(k);
                                        // Keys are built as stateId:queryType, with
                                        // :quseTask_state appended only when present. A
                                        // key equal to a placeholder replaces that count in place.
                                        // Any other key is appended after the placeholders and
                                        // gets a cell with no matching row label.
                                        String stateKey = PublicFunctions.getDefaultIfEmpty(stateJo.optString("stateId")) + ":"
                                                + PublicFunctions.getDefaultIfEmpty(stateJo.optString("queryType"));
                                        String taskState = PublicFunctions.getDefaultIfEmpty(stateJo.optString("quseTask_state"));
                                        if (!PublicFunctions.isStringNullOrEmpty(taskState)) {
                                            stateKey = stateKey + ":" + taskState;
                                        }
                                        // An empty stateCount is stored as "0" so the sum below
                                        // can parse it.
                                        objMap.put(stateKey, PublicFunctions.getDefaultIfEmpty(stateJo.optString("stateCount"), "0"));
                                    }

                                }
                                // Total is the sum of every value except the ":1", ":2" and ":4"
                                // keys, appended keys included. For example, "-1:"=3, "0:"=2 and
                                // ":1"=5 give a total of 5. A value that is not an integer throws,
                                // the catch swallows it, and the total stays "0".
                                try {
                                    int sum = 0;
                                    for (String key : objMap.keySet()) {
                                        if (!":1".equals(key) && !":2".equals(key) && !":4".equals(key)) {
                                            sum += Integer.valueOf(objMap.get(key));
                                        }
                                    }
                                    objMap.put(getString(R.string.total_task), sum + "");
                                } catch (Exception e) {
                                }
                                // Added even when "state" is missing, so the entry still shows a
                                // row of zeros.
                                contents.add(objMap);
                            }
                        }
                    }
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The outcome travels in httpResult and the task lists. A failure is only printed,
                // and entries parsed before it stay in the lists.
                return null;
            }

            @Override
            public void finishTask(Object result) {
                // Skips dismissing when the activity is already finishing.
                if (!isFinishing()) {
                    PublicFunctions.dismissDialog(mProgressDialog);
                }
                // On failure the previous grid data is left untouched.
                if (!"200".equals(httpResult.getResultCode())) {
                    ToastUtils.showToast(httpResult.getResultDesc());
                    return;
                }
                // Refills the shared lists in place so the adapter sees the new rows, columns and
                // ids together.
                columnList.clear();
                columnList.addAll(columns);
                columnItemList.clear();
                columnItemList.addAll(columnItems);
                contentList.clear();
                contentList.addAll(contents);
                // Setting the adapter again makes the layout take up the refilled lists.
                pl_root.setAdapter(mAdapter);
            }
        }.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK from the detail screen marks a change and re-runs the whole request.
        if (resultCode == RESULT_OK) {
            isChange = true;
            loadData();
        }
    }

    @Override
    public void finish() {
        // RESULT_OK is only set when a child screen reported a change; otherwise the caller gets
        // whatever result was set before.
        if (isChange) {
            setResult(RESULT_OK);
        }
        super.finish();
    }

    /**
     * Supplies the panel layout with the content list adapter; its row and column headers come
     * from the lists set in initView.
     */
    class MyPanelListAdapter extends AbstractPanelListAdapter {
        private ListView lv_content;
        private int contentResourceId;
        private Context context;
        private List<Map<String, String>> contentList = new ArrayList<>();
        private List<String> columns = new ArrayList<>();
        private MyPanelListAdapter mAdapter;

        public MyPanelListAdapter(Context context, PanelListLayout pl_root, ListView lv_content,
                                  int contentResourceId, List<Map<String, String>> contentList) {
            super(context, pl_root, lv_content);
            this.context = context;
            this.lv_content = lv_content;
            this.contentResourceId = contentResourceId;
            // Stored by reference, so refills in loadData reach every ContentAdapter created
            // later.
            this.contentList = contentList;
        }

        @Override
        protected BaseAdapter getContentAdapter() {
            // Each call builds a fresh ContentAdapter over the same shared list.
            return new ContentAdapter(context, contentResourceId, contentList);
        }

        /*
         * 填充内容ListView的数据容器类
         */
        private class ContentAdapter extends BaseAdapter {
            private List<Map<String, String>> contentList;
            private int resourceId;
            private int textSize;
            private int minWidth;

            ContentAdapter(Context context, int resourceId, List<Map<String, String>> objects) {
                super();
                this.contentList = objects;
                this.resourceId = resourceId;
                // Measures the widest label once with an unspecified size so every cell can be at
                // least that wide.
                textSize = (int) context.getResources().getDimension(R.dimen.common_sheet_text_size);
                TextView mTvName = new TextView(context);
                mTvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                mTvName.setText(R.string.solving_for_pausing);
                mTvName.measure(0, 0);
                minWidth = mTvName.getMeasuredWidth();
            }

            @Override
            public int getCount() {
                // One list row per data entry, so a row position is also an index into
                // columnItemList.
                return contentList.size();
            }

            @Override
            public Map<String, String> getItem(int position) {
                return contentList.get(position);
            }

            @Override
            public long getItemId(int position) {
                // The position doubles as the id because rows have no other identifier.
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {

                Map<String, String> item = getItem(position);

                LinearLayout mLLItem = null;
                // Cells are created only when a row view is inflated, one per key of that
                // row's map. A recycled view whose cell count differs from the map's key count
                // is replaced by a newly inflated one.
                if (convertView == null || ((LinearLayout) convertView.findViewById(R.id.view_parent)).getChildCount() != item.keySet().size()) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(resourceId, parent, false);
                    mLLItem = convertView.findViewById(R.id.view_parent);
                    mLLItem.removeAllViews();
                    //动态add
                    for (int i = 0; i < item.keySet().size(); i++) {
                        TextView tv = new TextView(context);
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                        tv.setTextColor(getResources().getColor(R.color.common_blue));
                        tv.setBackgroundResource(com.beizi.ad.R.color.white);
                        tv.setGravity(Gravity.CENTER);
                        // Cells are 70 dp wide unless the measured label is wider; in that case
                        // they use the label width so its text fits.
                        int width = PublicFunctions.dp2px(context, 70);
                        if (width < minWidth) {
                            width = minWidth;
                        }
                        int height = PublicFunctions.dp2px(context, 50);
                        tv.setLayoutParams(new LinearLayout.LayoutParams(width, height));
                        mLLItem.addView(tv);
                    }

                }

                Log.d("tag", "getView: itemview = " + convertView.toString());
                // A new listener per bind captures this row's position, so recycled views never
                // keep an old position.
                RoomClickListener roomClickListener = new RoomClickListener(position);
                mLLItem = convertView.findViewById(R.id.view_parent);
                int i = 0;
                // Cells are filled in the map's key order, which is the order that loadData
                // inserted them.
                for (String k : item.keySet()) {
                    TextView mTv = (TextView) mLLItem.getChildAt(i++);
                    mTv.setText(item.get(k));
                    // The tag carries the map key so the click handler can rebuild the filters
                    // from it.
                    mTv.setTag(k);
                    mTv.setOnClickListener(roomClickListener);
                }
                return convertView;
            }

            class RoomClickListener implements View.OnClickListener {
                private int position;

                public RoomClickListener(int position) {
                    this.position = position;
                }

                @Override
                public void onClick(View v) {
                    // Reads the key stored on the tapped cell; the total cell's key is a label
                    // with no colon.
                    String info = PublicFunctions.getDefaultIfEmpty(v.getTag().toString());
                    Intent nIntent = PublicFunctions.getIntentFromClone(getIntent());
                    nIntent.setClass(mContext, BIProblemServiceSuperviseActivity.class);
                    String stateId = "";
                    String queryType = "";
                    String questionState = "";
                    // split drops trailing empty strings, so "-1:" yields stateId "-1" and an
                    // empty queryType. ":1" yields an empty stateId and queryType "1". A key
                    // without a colon leaves all three filters empty.
                    if (info.contains(":")) {
                        // key layout: stateId:queryType:questionState
                        String[] result = info.split(":");
                        stateId = result[0];
                        if (result.length > 1) {
                            queryType = result[1];
                        }
                        if (result.length > 2) {
                            questionState = result[2];
                        }
                    }
                    nIntent.putExtra("stateId", stateId);
                    nIntent.putExtra("queryType", queryType);
                    nIntent.putExtra("questionState", questionState);
                    nIntent.putExtra("areaId", areaId);
                    // The row position picks the matching entry's id, which relies on
                    // columnItemList and contentList sharing indexes.
                    OptionItem optionItem = columnItemList.get(position);
                    // Only queryUser "1" sends the id as mOriginalUserIds; every other value sends
                    // it as mBuilderId.
                    if ("1".equals(queryUser)) {
                        nIntent.putExtra("mOriginalUserIds", optionItem.getId());
                    } else {
                        nIntent.putExtra("mBuilderId", optionItem.getId());
                    }
                    // Request code 1 routes the return to onActivityResult, which only looks at
                    // the result code.
                    startActivityForResult(nIntent, 1);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }
        }
    }
}
