/*
 * Shows the current user's pending delivery-process groups for one project as a list of cards,
 * each with a name and a count. onCreate reads the user id from shared preferences and the Project
 * from the intent, sets up the list, then calls loadData. In runTask, loadData posts both ids to
 * the server, parses the "data" array into DeliveryConfirmItem objects and sorts them; finishTask
 * then copies them into processList and refreshes MyAdapter. Tapping a card opens
 * BIDeliveryRoomListActivity with request code 1, and a RESULT_OK return from it reloads the list.
 */
package com.talvifen.building.inspection.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvifen.activitys.BaseActivity;
import com.talvifen.building.inspection.model.DeliveryConfirmItem;
import com.talvifen.model.Project;
import com.talvifen.net.BaseHttpResult;
import com.talvifen.net.HttpUtil;
import com.talvifen.ui.customviews.CommonTitleBar;
import com.talvifen.util.JsonUtils;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.StringUtils;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.util.threadmanage.RxJavaCall;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import torbetro.yongsheng.com.R;

public class BIDeliveryPendingProcessActivity extends BaseActivity {

    @BindView(R.id.view_title)
    CommonTitleBar viewTitle;
    @BindView(R.id.view_indicator_p)
    LinearLayout viewIndicatorP;
    @BindView(R.id.listView)
    ListView listView;

    private Context mContext;

    /**
     * Read once in onCreate; its id is sent with each request, and the object itself is passed on
     * to every room-list screen opened from a card.
     */
    private Project mProject;
    /**
     * Backing list for MyAdapter; it is only cleared and refilled in finishTask, never while a
     * response is still being parsed.
     */
    private List<DeliveryConfirmItem> processList = new ArrayList<>();
    private MyAdapter mAdapter;

    /**
     * Empty string when no user id is stored, and sent to the server as-is.
     */
    private String mUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_view_full);
        ButterKnife.bind(this);
        mContext = this;
        mUserId = MySPUtilsName.getSP("userId", "");

        final Intent intent = getIntent();
        if (intent != null) {
            // This extra key must match the one put in getView, so the next screen receives the
            // same project.
            mProject = (Project) intent.getSerializableExtra("QPI SELECTED PROJECT LIST ID EXTRA NAME");
        }
        initView();
        loadData();
    }

    private void initView() {
        viewTitle.setTitle(getString(R.string.to_do));
        findViewById(R.id.view_root).setBackgroundResource(R.color.bg_color);
        // Both divider and selector are transparent; the gap between cards comes from the outer
        // padding built in getItemView instead.
        listView.setDivider(getResources().getDrawable(client.R.color.transparent));
        listView.setSelector(getResources().getDrawable(client.R.color.transparent));
        mAdapter = new MyAdapter();
        listView.setAdapter(mAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one getView passes to startActivityForResult, so only a successful
        // return from the room list triggers a reload.
        if (resultCode == RESULT_OK && requestCode == 1) {
            loadData();
        }
    }

    private void loadData() {
        // Dismissed in finishTask unless the activity is already finishing.
        final ProgressDialog progressDialog = PublicFunctions.showProgressDialog(mContext,
                R.string.please_wait_for_a_sec, R.string.please_wait_for_a_sec, false, false, null);
        new RxJavaCall<Object>() {

            // Items are collected in this task-local list and only copied into processList in
            // finishTask.
            private List<DeliveryConfirmItem> list = new ArrayList<>();
            // If no JSON arrives, initWithJson is never called and this fresh instance is what
            // finishTask checks for a result code.
            private BaseHttpResult httpResult = new BaseHttpResult();

            @Override
            public Object runTask() {
                try {
                    Map<String, String> params = new HashMap<>();
                    params.put("projectId", mProject.getProjectId());
                    params.put("userId", mUserId);

                    InputStream inputStream = HttpUtil.submitToServer("https://crm2api.example/mkf/rest/checkAppoint/getWaitMeProcessOnlineGroup", params);
                    String json = null;
                    // A null stream leaves json null, so the parsing block below is skipped and
                    // the list stays empty.
                    if (inputStream != null) {
                        json = new String(JsonUtils.readInputStream(inputStream));
                        inputStream.close();
                    }
                    if (!PublicFunctions.isStringNullOrEmpty(json)) {
                        // The result code and description are taken from here for finishTask,
                        // while the items are parsed separately from the same raw JSON.
                        httpResult.initWithJson(json);
                        JSONObject baseObject = new JSONObject(json);
                        // optJSONArray returns null when "data" is missing or not an array, in
                        // which case no items are added.
                        JSONArray jsonArray = baseObject.optJSONArray("data");
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.length(); ++i) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                DeliveryConfirmItem item = new DeliveryConfirmItem();
                                // optString returns an empty string for missing keys, so these
                                // fields are never null.
                                item.setId(object.optString("deliveryProcessId"));
                                item.setName(object.optString("deliveryProcessName"));
                                item.setCode(object.optString("deliveryProcessCode"));
                                item.setCount(object.optString("deliveryProcessCount"));

                                // For this code the server's name is replaced by a localized
                                // string from resources.
                                if("sfsh".equals(item.getCode())){
                                    item.setName(getString(R.string.owner_appoint));
                                }
                                // Items with no id get sort "1000" so they compare high; for
                                // example, one whose sort parses to 5 gives 5 - 1000 = -995
                                // against it and is placed before it.
                                if (PublicFunctions.isStringNullOrEmpty(item.getId())) {
                                    item.setSort("1000");
                                }
                                list.add(item);
                            }
                        }
                    }

                } catch (Exception e) {
                    // Any network or JSON error stops parsing here; items already added stay in
                    // the list and are still sorted and shown.
                    e.printStackTrace();
                }

                // Collections.sort is stable, so items with equal parsed sort values keep the
                // server's order.
                Collections.sort(list, new Comparator<DeliveryConfirmItem>() {
                    @Override
                    public int compare(DeliveryConfirmItem o1, DeliveryConfirmItem o2) {
                        // Ascending by parsed sort value, computed by subtraction; sort values 3
                        // and 7 give -4, so the 3 comes first.
                        return StringUtils.parseInt(o1.getSort()) - StringUtils.parseInt(o2.getSort());
                    }
                });

                return null;
            }

            @Override
            public void finishTask(Object result) {
                // Skipped when the activity is finishing, since the dialog's window may no longer
                // be usable.
                if (!isFinishing()) {
                    progressDialog.dismiss();
                }

                // Any code other than "200" shows the server's description, yet the list is still
                // replaced below, so a failed load can leave it empty.
                if (!"200".equals(httpResult.getResultCode())) {
                    ToastUtils.showToast(httpResult.getResultDesc());
                }
                processList.clear();
                processList.addAll(list);
                mAdapter.notifyDataSetChanged();
            }
        }.start();
    }

    /**
     * Stored as the tag of each row's outer layout, so getView can reach the two text views
     * without searching the tree.
     */
    class ViewHolder {
        TextView nameText;
        TextView countText;
    }

    /**
     * Builds one card row in code: an outer layout with padding, a white rounded card, the name on
     * the left and a right-aligned column with a fixed label above the count.
     */
    private View getItemView() {
        int padding = PublicFunctions.dp2px(mContext, 10);

        LinearLayout layout = new LinearLayout(mContext);
        // The 5dp top and bottom padding on this outer layout is what separates neighbouring
        // cards.
        layout.setPadding(padding, PublicFunctions.dp2px(mContext, 5), padding, PublicFunctions.dp2px(mContext, 5));
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout ll = new LinearLayout(mContext);
        ll.setGravity(Gravity.CENTER_VERTICAL);
        ll.setPadding(padding, padding, padding, padding);
        ll.setBackgroundResource(R.drawable.corner_white_5_bg);
        layout.addView(ll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        TextView mNameText = new TextView(mContext);
        mNameText.setPadding(0, 0, padding, 0);
        mNameText.setTextSize(15);
        mNameText.setTextColor(Color.parseColor("#5998F0"));
        // Zero width with weight 1 lets the name take all the width the count column leaves over.
        ll.addView(mNameText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        LinearLayout llVertical = new LinearLayout(mContext);
        llVertical.setOrientation(LinearLayout.VERTICAL);
        llVertical.setGravity(Gravity.RIGHT);
        ll.addView(llVertical, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        TextView tv = new TextView(mContext);
        tv.setText(R.string.current_person_count);
        tv.setTextSize(13);
        tv.setTextColor(Color.parseColor("#9EA9B3"));
        llVertical.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        TextView mCountText = new TextView(mContext);
        mCountText.setTextSize(13);
        mCountText.setTextColor(getResources().getColor(R.color.ebei_text_common_dark));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Puts a 10dp gap between the fixed label and the count.
        params.topMargin = padding;
        llVertical.addView(mCountText, params);

        ViewHolder holder = new ViewHolder();
        holder.nameText = mNameText;
        holder.countText = mCountText;

        // The tag goes on the outer layout because that is the view returned here and handed back
        // later as convertView.
        layout.setTag(holder);

        return layout;
    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return processList.size();
        }

        @Override
        public DeliveryConfirmItem getItem(int position) {
            return processList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows already carry a ViewHolder tag; only new rows are built.
            if (convertView == null) {
                convertView = getItemView();
            }

            ViewHolder holder = (ViewHolder) convertView.getTag();
            final DeliveryConfirmItem item = getItem(position);
            holder.nameText.setText(item.getName());
            holder.countText.setText(item.getCount());

            // The listener is set again on every bind, so a recycled row opens the item it
            // currently shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, BIDeliveryRoomListActivity.class);
                    intent.putExtra("QPI SELECTED PROJECT LIST ID EXTRA NAME", mProject);
                    intent.putExtra("deliveryProcess", item);
                    // Request code 1 is what onActivityResult checks before reloading.
                    startActivityForResult(intent, 1);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            return convertView;
        }
    }
}
