/*
 * Shows the delivery process steps for one room and lets the user open the deal screen for the
 * step this screen was launched for. onCreate reads the project, the current step and the room
 * from the launching intent and derives the apartment from the room. It then builds the views and
 * calls loadData. loadData posts the apartment id and problem category to the server, keeps only
 * the checked steps, and hands them to MyAdapter through processList. The matching row's buttons
 * start the deal screen with request code 1; a RESULT_OK reply closes this screen, which then
 * returns RESULT_OK to its own caller.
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvifen.activitys.BaseActivity;
import com.talvifen.building.inspection.model.BIApartment;
import com.talvifen.building.inspection.model.BITaskApartmentInfo;
import com.talvifen.building.inspection.model.DeliveryConfirmItem;
import com.talvifen.model.Project;
import com.talvifen.net.BaseHttpResult;
import com.talvifen.net.HttpUtil;
import com.talvifen.ui.customviews.CommonTitleBar;
import com.talvifen.util.JsonUtils;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.util.threadmanage.RxJavaCall;
import com.selnedor.view.InnerListView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import torbetro.yongsheng.com.R;

public class BIDeliveryProcessListActivity extends BaseActivity {
    @BindView(R.id.view_title)
    CommonTitleBar viewTitle;
    @BindView(R.id.view_indicator_p)
    LinearLayout viewIndicatorP;
    /**
     * Not bound by ButterKnife; initView creates it in code as an InnerListView and places it
     * inside the scroll view.
     */
    ListView listView;

    private Context mContext;
    private Project mProject;
    /**
     * The step this screen was opened for; only the list row whose code equals its code gets
     * buttons, and when it is null no row gets any.
     */
    private DeliveryConfirmItem deliveryProcess;
    /**
     * Its obj holds the room's BITaskApartmentInfo, and the same object is passed on to the deal
     * screen.
     */
    private DeliveryConfirmItem mRoom;
    private BITaskApartmentInfo mApartmentInfo;
    private BIApartment mApartment;

    private MyAdapter mAdapter;

    /**
     * Backing list of MyAdapter; finishTask replaces its whole content at once.
     */
    private List<DeliveryConfirmItem> processList = new ArrayList<>();
    private String mUserId;
    private String mUserName;
    /**
     * Set only in onActivityResult and read in finish to decide the result returned to the caller.
     */
    private boolean isChange;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_view_full);
        ButterKnife.bind(this);
        mContext = this;

        mUserId = MySPUtilsName.getSP("userId", "");
        mUserName = MySPUtilsName.getSP("userName", "");

        Intent intent = getIntent();
        if (intent != null) {
            mProject = (Project) intent.getSerializableExtra("QPI SELECTED PROJECT LIST ID EXTRA NAME");
            deliveryProcess = (DeliveryConfirmItem) intent.getSerializableExtra("deliveryProcess");
            mRoom = (DeliveryConfirmItem) intent.getSerializableExtra("room");
        }

        // The room's obj is cast to the apartment info; a null obj is replaced with an empty
        // instance so the getApartment call below still has a receiver.
        mApartmentInfo = (BITaskApartmentInfo) mRoom.getObj();
        if (mApartmentInfo == null) {
            mApartmentInfo = new BITaskApartmentInfo();
        }
        mApartment = mApartmentInfo.getApartment();

        // initView must run first because finishTask in loadData notifies mAdapter, which initView
        // creates.
        initView();
        loadData();
    }

    private void initView() {
        viewTitle.setTitle(getString(R.string.online_delivery));

        findViewById(R.id.view_root).setBackgroundResource(R.color.bg_color);

        viewIndicatorP.setVisibility(View.VISIBLE);
        // Clears the container so it holds only the scroll view built here.
        viewIndicatorP.removeAllViews();

        ScrollView scrollView = new ScrollView(mContext);
        viewIndicatorP.addView(scrollView);

        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(linearLayout);

        // Header row with the apartment's contact name and apartment name, padded 15dp from the
        // top.
        OwnerInfoView pi = new OwnerInfoView(mContext);
        pi.setPadding(0, PublicFunctions.dp2px(mContext, 15), 0, 0);
        linearLayout.addView(pi);
        pi.setContactName(mApartment.getContactName());
        pi.setAddress(mApartment.getApartmentName());

        listView = new InnerListView(mContext);
        int margin = PublicFunctions.dp2px(mContext, 10);
        listView.setBackgroundResource(R.drawable.corner_white_5_bg);
        listView.setDivider(getResources().getDrawable(R.color.transparent));
        listView.setSelector(getResources().getDrawable(R.color.transparent));
        mAdapter = new MyAdapter();
        listView.setAdapter(mAdapter);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The list gets a 10dp margin at the sides and 15dp above and below, inside the scroll
        // view's vertical column.
        lp.setMargins(margin, PublicFunctions.dp2px(mContext, 15), margin, PublicFunctions.dp2px(mContext, 15));
        listView.setLayoutParams(lp);
        linearLayout.addView(listView);
    }

    @Override
    public void finish() {
        // RESULT_OK is reported only after a deal screen returned RESULT_OK; otherwise no result
        // is set here before finishing.
        if (isChange) {
            setResult(RESULT_OK);
        }
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is what both row buttons use, so any successful handle or dispatch marks
        // the data as changed and closes this list.
        if (resultCode == RESULT_OK && requestCode == 1) {
            isChange = true;
            finish();
        }
    }

    private void loadData() {
        final ProgressDialog progressDialog = PublicFunctions.showProgressDialog(mContext, R.string.please_wait_for_a_sec, R.string.please_wait_for_a_sec, false, false, null);

        RxJavaCall runTask = new RxJavaCall<Object>() {
            // Results are collected in the task's own list and copied into processList only in
            // finishTask, so the adapter's list is never filled partway.
            private List<DeliveryConfirmItem> list = new ArrayList<>();
            // Starts from a fresh result; if no response body arrives it keeps its initial values,
            // and finishTask checks its code either way.
            private BaseHttpResult httpResult = new BaseHttpResult();

            @Override
            public Object runTask() {
                try {
                    Map<String, String> map = new HashMap<>();
                    // The apartment id and the info's problem category select which process
                    // settings the server returns.
                    map.put("infoId", mApartment.getApartmentId());
                    map.put("category", mApartmentInfo.getProblemCategory());
                    InputStream is = HttpUtil.submitToServer("https://api.example/mkf/rest/checkAppoint/getProcessSettingsByInfoIdOnline", map);

                    // json stays null when no stream comes back, and the empty check below then
                    // skips all parsing.
                    String json = null;
                    if (is != null) {
                        json = new String(JsonUtils.readInputStream(is));
                        is.close();
                    }
                    if (!PublicFunctions.isStringNullOrEmpty(json)) {
                        httpResult.initWithJson(json);

                        // A missing data object leaves the list empty; getJSONArray, by contrast,
                        // throws when processSettings is absent, which the catch below absorbs.
                        JSONObject data = new JSONObject(json).optJSONObject("data");
                        if (data != null) {
                            JSONArray ja = data.getJSONArray("processSettings");
                            if (ja != null) {
                                for (int i = 0; i < ja.length(); i++) {
                                    JSONObject jo = ja.getJSONObject(i);
                                    DeliveryConfirmItem item = new DeliveryConfirmItem();
                                    item.setId(jo.optString("detailId"));
                                    item.setName(jo.optString("detailName"));
                                    item.setCode(jo.optString("detailCode"));
                                    item.setSort(jo.optString("sort"));
                                    item.setCheck(jo.optBoolean("_checked"));
                                    item.setProcessState(jo.optString("processState"));
                                    item.setAuthTypeOnline(jo.optString("authTypeOnline"));
                                    item.setAppointStatus(jo.optString("appointStatus"));
                                    item.setRemark(jo.optString("remark"));

                                    // Steps with code "sfsh" get their display name from a string
                                    // resource instead of the server's name.
                                    if ("sfsh".equals(item.getCode())) {
                                        item.setName(BIDeliveryProcessListActivity.this.getString(R.string.owner_appoint));
                                    }

                                    // Only steps flagged as checked in the response are kept, in
                                    // response order.
                                    if (item.isCheck()) {
                                        list.add(item);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure is printed and swallowed; items already added before it are
                    // still shown by finishTask.
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void finishTask(Object data) {
                // The dialog is dismissed only while the activity is not finishing.
                if (!isFinishing()) {
                    progressDialog.dismiss();
                }
                // Any result code other than "200" shows the server's description, but the list is
                // still refreshed with whatever was parsed.
                if (!"200".equals(httpResult.getResultCode())) {
                    ToastUtils.showToast(httpResult.getResultDesc());
                }
                processList.clear();
                processList.addAll(list);

                mAdapter.notifyDataSetChanged();
            }
        };
        runTask.start();
    }

    class MyAdapter extends BaseAdapter {

        /**
         * 5dp gap placed to the left of the second row button.
         */
        private int margin = PublicFunctions.dp2px(mContext, 5);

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
            ViewHolder viewHolder;
            // Rows are inflated once and their child views cached in a ViewHolder on the tag;
            // recycled rows reuse that holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.view_list_delivery_process, null);
                viewHolder = new ViewHolder();
                viewHolder.logoImage = convertView.findViewById(R.id.iv_logo);
                viewHolder.nameText = convertView.findViewById(R.id.tv_process_name);
                viewHolder.detailText = convertView.findViewById(R.id.tv_process_detail);
                viewHolder.dividerTopView = convertView.findViewById(R.id.view_divider_top);
                viewHolder.dividerBottomView = convertView.findViewById(R.id.view_divider_bottom);
                viewHolder.buttonView = convertView.findViewById(R.id.view_buttons);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            DeliveryConfirmItem item = getItem(position);

            String code = item.getCode();
            String processState = item.getProcessState();

            // -1 marks a code with no known logo.
            int logo = -1;
            if ("wyjf".equals(code)) {
                logo = R.drawable.icon_logo_wyjf;
            } else if ("qdsh".equals(code)) {
                logo = R.drawable.icon_logo_qdsh;
            } else if ("dcjf".equals(code)) {
                logo = R.drawable.icon_logo_dcjf;
            } else if ("wyqy".equals(code)) {
                logo = R.drawable.icon_logo_wyqy;
            } else if ("fwcy".equals(code)) {
                logo = R.drawable.icon_logo_fwcy;
            } else if ("ysql".equals(code)) {
                logo = R.drawable.icon_logo_ysql;
            } else if ("ystg".equals(code)) {
                logo = R.drawable.icon_logo_ystg;
            } else if ("zxbl".equals(code)) {
                logo = R.drawable.icon_logo_zxbl;
            } else if ("lsql".equals(code)) {
                logo = R.drawable.icon_logo_lsql;
            } else if ("lplq".equals(code)) {
                logo = R.drawable.icon_logo_lplq;
            } else if ("czbl".equals(code)) {
                logo = R.drawable.icon_logo_czbl;
            } else if ("sfsh".equals(code)) {
                logo = R.drawable.icon_logo_sfsh;
            } else if ("fwjjs".equals(code)) {
                logo = R.drawable.icon_logo_fwjjs;
            }

            String remark = item.getRemark();
            // An empty remark is replaced by a status text: the handled string when processState
            // is "1", otherwise the unhandled string.
            if (PublicFunctions.isStringNullOrEmpty(remark)) {
                if ("1".equals(processState)) {
                    remark = getString(R.string.handle_already);
                } else {
                    remark = getString(R.string.handle_unalready);
                }
            }

            if (logo > -1) {
                // Unfinished steps use the "_undo" variant of the logo
                if (!"1".equals(processState)) {
                    // For example, code "qdsh" with processState "0" looks up the drawable named
                    // "icon_logo_qdsh_undo" by name.
                    logo = PublicFunctions.getDrawableId("icon_logo_" + code + "_undo");
                }
                viewHolder.logoImage.setImageResource(logo);
            } else {
                // Unknown codes get a transparent image so a recycled row does not keep a previous
                // logo.
                viewHolder.logoImage.setImageResource(R.color.transparent);
            }

            viewHolder.nameText.setText(item.getName());
            viewHolder.detailText.setText(remark);

            // Dividers join neighbouring rows: with 3 rows, row 0 shows only the bottom divider,
            // row 1 shows both, row 2 only the top; a single row shows neither.
            if (getCount() == 1) {
                viewHolder.dividerTopView.setVisibility(View.GONE);
                viewHolder.dividerBottomView.setVisibility(View.GONE);
            } else {
                if (position == 0) {
                    viewHolder.dividerTopView.setVisibility(View.GONE);
                    viewHolder.dividerBottomView.setVisibility(View.VISIBLE);
                } else if (position == getCount() - 1) {
                    viewHolder.dividerTopView.setVisibility(View.VISIBLE);
                    viewHolder.dividerBottomView.setVisibility(View.GONE);
                } else {
                    viewHolder.dividerTopView.setVisibility(View.VISIBLE);
                    viewHolder.dividerBottomView.setVisibility(View.VISIBLE);
                }
            }

            // Recycled rows may still hold buttons from another position, so they are cleared
            // before deciding again.
            viewHolder.buttonView.removeAllViews();

            // Buttons appear only on the row whose code equals the launching step's code.
            if (deliveryProcess != null && deliveryProcess.getCode().equals(item.getCode())) {
                TextView button1 = getButton();
                button1.setText(R.string.handle);
                viewHolder.buttonView.addView(button1);
                button1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The new intent starts from this screen's own intent, so the extras it
                        // was launched with are carried along.
                        Intent intent = PublicFunctions.getIntentFromClone(getIntent());
                        intent.setClass(mContext, BIDeliveryProcessDealActivity.class);

                        // For these two codes a fixed toast is shown and the deal screen is not
                        // opened.
                        if ("fwcy".equals(deliveryProcess.getCode()) || "wyqy".equals(deliveryProcess.getCode())) {
                            ToastUtils.showToast("\u529f\u80fd\u7ef4\u62a4\u4e2d");
                            return;
                        }

                        intent.putExtra("deliveryProcess", deliveryProcess);
                        intent.putExtra("room", mRoom);
                        intent.putExtra("fromType", "processList");
                        // Request code 1 routes the reply to onActivityResult above.
                        startActivityForResult(intent, 1);
                    }
                });
                TextView button2 = getButton();
                button2.setText(R.string.dispatch_to_deal);
                viewHolder.buttonView.addView(button2);
                button2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = PublicFunctions.getIntentFromClone(getIntent());
                        intent.setClass(mContext, BIDeliveryProcessDealActivity.class);

                        intent.putExtra("deliveryProcess", deliveryProcess);
                        intent.putExtra("room", mRoom);
                        // Same launch as the handle button, plus the isDispatch flag.
                        intent.putExtra("isDispatch", true);
                        intent.putExtra("fromType", "processList");
                        startActivityForResult(intent, 1);
                    }
                });

                LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Only the second button gets the left margin, spacing it from the first.
                lp2.leftMargin = margin;
                button2.setLayoutParams(lp2);
            }

            return convertView;
        }

        private TextView getButton() {
            TextView textView = new TextView(mContext);
            textView.setTextColor(getResources().getColor(R.color.white));
            // getDimension returns pixels, so the size is applied in px units.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.homepage_small_textsize));
            textView.setBackgroundResource(R.drawable.ebei_corner_bg_blue_halfround);
            textView.setPadding(PublicFunctions.dp2px(mContext, 15), PublicFunctions.dp2px(mContext, 3), PublicFunctions.dp2px(mContext, 15), PublicFunctions.dp2px(mContext, 3));
            return textView;
        }

        /**
         * Cached child views of one inflated row.
         */
        class ViewHolder {
            ImageView logoImage;
            TextView nameText;
            TextView detailText;
            View dividerTopView;
            View dividerBottomView;
            LinearLayout buttonView;
        }
    }
}
