/*
 * Shows a list of areas, each with four problem counts fetched from a report service, and lets the
 * user sort that list by any one count, ascending or descending. onCreate calls initView, which
 * reads the problem category, the query time and the stored user id, builds a header row of four
 * sortable columns, attaches the adapter and calls loadList. loadList posts the query in runTask
 * and turns each entry of the "data" array into an item Bean that carries display lines and a
 * count map. On a "200" result code, finishTask replaces mList and refreshes the adapter. A header
 * click sets orderBy, which the shared comparator reads to sort mList in place, and tapping a row
 * opens the stage screen for that area; a RESULT_OK return from that screen reloads the list.
 */
package com.talvifen.building.inspection.problem;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvifen.activitys.BaseActivity;
import com.talvifen.net.BaseHttpResult;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.util.threadmanage.RxJavaCall;
import com.selnedor.utility.ParseTool;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import torbetro.yongsheng.com.R;

public class BIProblemAreaActivity extends BaseActivity {

    /**
     * One list row. loadList creates only ITEM beans, so the SECTION constant is never assigned
     * here.
     */
    class Bean {

        public static final int SECTION = 0;
        public static final int ITEM = 1;

        /**
         * Returned as-is by the adapter's getItemViewType.
         */
        public int type;
        public String id;
        public String text;
        public String areaId;
        /**
         * Ready-made display lines such as a label, a full-width colon and a count, in the same
         * order as the header columns.
         */
        public List<String> problemInfo;
        /**
         * Keys must equal the part of orderBy before the "-" ("outtimeReplyQues", "overdueQues",
         * "abnormityCloseQues", "pauseStatusQues"), because the comparator looks counts up with
         * that part.
         */
        public Map<String, Integer> countMap;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getAreaId() {
            return areaId;
        }

        public void setAreaId(String areaId) {
            this.areaId = areaId;
        }

        public List<String> getProblemInfo() {
            return problemInfo;
        }

        public void setProblemInfo(List<String> problemInfo) {
            this.problemInfo = problemInfo;
        }

        public Map<String, Integer> getCountMap() {
            return countMap;
        }

        public void setCountMap(Map<String, Integer> countMap) {
            this.countMap = countMap;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Bean)) {
                return false;
            }
            Bean bean = (Bean) o;
            // Two beans match when both id and text match. This bean's fields pass through
            // getDefaultIfEmpty first, while the other bean's fields are compared as stored.
            return PublicFunctions.getDefaultIfEmpty(id).equals(bean.getId()) && PublicFunctions.getDefaultIfEmpty(text).equals(bean.text);
        }
    }

    /**
     * Reads the activity's mList live rather than keeping a copy, so every change to mList must be
     * followed by notifyDataSetChanged.
     */
    class AdapterListView extends BaseAdapter {
        private Context context;
        private int margin;

        public AdapterListView(Context context) {
            this.context = context;
            // A 10dp gap, used as the top padding of every pair of problem lines after the first.
            margin = PublicFunctions.dp2px(context, 10);
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Bean getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids follow the current sort order rather than the
            // area.
            return position;
        }

        @Override
        public View getView(int position, View converView, ViewGroup viewGrop) {
            ViewHolder holder = null;
            // Inflation and the lookups happen once per new row view, and the holder is cached in
            // the default tag. The divider's 10dp left margin is set only here because recycled
            // views keep it.
            if (converView == null) {
                converView = LayoutInflater.from(context).inflate(R.layout.view_list_project_stage_item, null);
                holder = new ViewHolder();
                holder.tv_name = converView.findViewById(R.id.tv_name);
                holder.viewProblemInfo = converView.findViewById(R.id.view_problem);
                holder.ll_view = converView.findViewById(R.id.ll_view);
                holder.viewHeader = converView.findViewById(R.id.view_header);
                holder.viewDivider = converView.findViewById(R.id.view_divider);
                converView.setTag(holder);
                converView.findViewById(R.id.iv_arrow).setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.viewDivider.getLayoutParams();
                layoutParams.leftMargin = PublicFunctions.dp2px(mContext, 10);
                holder.viewDivider.setLayoutParams(layoutParams);
            } else {
                holder = (ViewHolder) converView.getTag();
            }

            final Bean bean = getItem(position);
            // Stored under a separate tag key so that the ViewHolder in the default tag is not
            // overwritten.
            converView.setTag(R.layout.view_list_project_stage_item, bean);
            holder.tv_name.setText(bean.text);
            holder.tv_name.setTextColor(context.getResources().getColor(R.color.black));
            holder.viewHeader.setVisibility(View.GONE);
            holder.viewProblemInfo.setVisibility(View.VISIBLE);
            // A recycled view still holds the problem lines of the row it showed before, so they
            // are cleared before rebuilding.
            holder.viewProblemInfo.removeAllViews();
            List<String> problemList = bean.getProblemInfo();
            if (problemList == null) {
                problemList = new ArrayList<>();
            }
            LinearLayout linearLayout = null;
            // Lines are laid out two per horizontal row. With four lines, i=0 creates the first
            // row, i=1 joins it, i=2 creates a second row with top padding, and i=3 joins that
            // one. The zero width with weight 1 splits each row evenly.
            for (int i = 0; i < problemList.size(); i++) {
                if (i % 2 == 0) {
                    linearLayout = new LinearLayout(mContext);
                    holder.viewProblemInfo.addView(linearLayout);
                    if (i > 0) {
                        linearLayout.setPadding(0, margin, 0, 0);
                    }
                }
                String text = problemList.get(i);
                //问题信息
                TextView textView = new TextView(mContext);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setText(text);
                textView.setTextColor(getResources().getColor(R.color.red));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.homepage_small_textsize));
                textView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                linearLayout.addView(textView);
            }
            holder.viewDivider.setVisibility(View.VISIBLE);

            // The listener is replaced on every bind so it captures the bean now shown, not the
            // one the recycled view showed before.
            converView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, BIProblemProjectStageActivity.class);
                    intent.putExtra("areaId", bean.getId());
                    // Request code 1; onActivityResult reloads on RESULT_OK without checking this
                    // code.
                    startActivityForResult(intent, 1);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            return converView;
        }

        @Override
        public int getItemViewType(int position) {
            return getItem(position).type;
        }

        class ViewHolder {
            View ll_view;
            TextView tv_name;
            ViewGroup viewProblemInfo;
            View viewHeader;
            View viewDivider;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_view_full);
        initView();
    }

    /**
     * mContext is set in initView and must be assigned before initTopView or the adapter use it.
     */
    private Context mContext;
    private List<Bean> mList = new ArrayList<>();
    /**
     * Maps keys such as "overdueQues-up" and "overdueQues-down" to the matching arrow ImageView of
     * each header column; filled by initTopView.
     */
    private Map<String, View> mViewMap = new HashMap<>();

    private BaseAdapter mAdapter;
    private ListView mListView;

    private String problemCategory;
    /**
     * Current sort key in the form "<countKey>-up|down"; it stays empty until the first header
     * click.
     */
    private String orderBy = "";
    /**
     * The key whose arrow and label are highlighted now, so the next click can reset them to
     * normal.
     */
    private String orderByLast = "";
    private String queryTime;
    private String mUserId;

    /**
     * The header is added in initTopView before setAdapter, which ListView requires on older
     * platform versions.
     */
    private void initView() {
        mContext = this;
        mUserId = MySPUtilsName.getSP("userId", "");
        Intent intent = getIntent();
        if (intent != null) {
            problemCategory = intent.getStringExtra("PROBLEM_CATEGORY");
            queryTime = intent.getStringExtra("queryTime");
        }

        TextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.abnormal_task);
        mListView = findViewById(R.id.listView);
        initTopView();

        mAdapter = new AdapterListView(mContext);
        mListView.setAdapter((AdapterListView) mAdapter);
        mListView.setDivider(getResources().getDrawable(R.color.transparent));
        mListView.setSelector(getResources().getDrawable(R.color.transparent));
        loadList();
    }

    /**
     * Column i's label, its mViewMap keys and the orderBy values set by its click handler all use
     * the same index order, and that order also matches the countMap keys that loadList fills.
     */
    private void initTopView() {
        List<String> orderList = new ArrayList<>();
        orderList.add(getString(R.string.reply_timeout));
        orderList.add(getString(R.string.deal_timeout));
        orderList.add(getString(R.string.non_normal_close));
        orderList.add(getString(R.string.solving_for_pausing));

        LinearLayout linearLayout = new LinearLayout(mContext);
        float textSize = getResources().getDimension(R.dimen.homepage_small_textsize);
        int itemVerticalPadding = PublicFunctions.dp2px(mContext, 10);
        linearLayout.setPadding(0, itemVerticalPadding, 0, itemVerticalPadding);

        int margin = PublicFunctions.dp2px(mContext, 2);
        mViewMap.clear();
        // Each column is a centred horizontal group: a label, then a vertical pair of up and down
        // arrows.
        for (int i = 0; i < orderList.size(); i++) {
            LinearLayout linearLayout0 = new LinearLayout(mContext);
            linearLayout0.setGravity(Gravity.CENTER);

            TextView textView = new TextView(mContext);
            textView.setText(orderList.get(i));
            textView.setTextColor(getResources().getColor(R.color.black));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            linearLayout0.addView(textView);

            LinearLayout linearLayout1 = new LinearLayout(mContext);
            linearLayout1.setOrientation(LinearLayout.VERTICAL);

            ImageView imageView0 = new ImageView(mContext);
            imageView0.setBackgroundResource(R.drawable.icon_sort_arrow_up_normal);
            linearLayout1.addView(imageView0);

            ImageView imageView1 = new ImageView(mContext);
            imageView1.setBackgroundResource(R.drawable.icon_sort_arrow_down_normal);
            LinearLayout.LayoutParams layParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layParam.setMargins(0, margin, 0, 0);
            imageView1.setLayoutParams(layParam);
            linearLayout1.addView(imageView1);

            linearLayout0.addView(linearLayout1);

            if (i == 0) {
                mViewMap.put("outtimeReplyQues-up", imageView0);
                mViewMap.put("outtimeReplyQues-down", imageView1);
            } else if (i == 1) {
                mViewMap.put("overdueQues-up", imageView0);
                mViewMap.put("overdueQues-down", imageView1);
            } else if (i == 2) {
                mViewMap.put("abnormityCloseQues-up", imageView0);
                mViewMap.put("abnormityCloseQues-down", imageView1);
            } else if (i == 3) {
                mViewMap.put("pauseStatusQues-up", imageView0);
                mViewMap.put("pauseStatusQues-down", imageView1);
            }

            final int index = i;
            linearLayout0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking a column that is sorted up switches it to down; any other state
                    // (down, another column, or nothing yet) gives up. For example, "" becomes
                    // "overdueQues-up" on a first click on column 1, then "overdueQues-down", then
                    // "overdueQues-up" again.
                    if (index == 0) {
                        if ("outtimeReplyQues-up".equals(orderBy)) {
                            orderBy = "outtimeReplyQues-down";
                        } else {
                            orderBy = "outtimeReplyQues-up";
                        }
                    } else if (index == 1) {
                        if ("overdueQues-up".equals(orderBy)) {
                            orderBy = "overdueQues-down";
                        } else {
                            orderBy = "overdueQues-up";
                        }
                    } else if (index == 2) {
                        if ("abnormityCloseQues-up".equals(orderBy)) {
                            orderBy = "abnormityCloseQues-down";
                        } else {
                            orderBy = "abnormityCloseQues-up";
                        }
                    } else if (index == 3) {
                        if ("pauseStatusQues-up".equals(orderBy)) {
                            orderBy = "pauseStatusQues-down";
                        } else {
                            orderBy = "pauseStatusQues-up";
                        }
                    }
                    // Resets the previously highlighted arrow and label. The arrow's grandparent
                    // is the column group, whose first child is the label.
                    if (!PublicFunctions.isStringNullOrEmpty(orderByLast)) {
                        View iv = mViewMap.get(orderByLast);
                        if (orderByLast.contains("up")) {
                            iv.setBackgroundResource(R.drawable.icon_sort_arrow_up_normal);
                        } else {
                            iv.setBackgroundResource(R.drawable.icon_sort_arrow_down_normal);
                        }
                        TextView tv = (TextView) ((LinearLayout) iv.getParent().getParent()).getChildAt(0);
                        tv.setTextColor(getResources().getColor(R.color.black));
                    }
                    // Only after that reset is the new key recorded and highlighted, so exactly
                    // one column shows as selected.
                    orderByLast = orderBy;

                    View iv = mViewMap.get(orderBy);
                    if (orderByLast.contains("up")) {
                        iv.setBackgroundResource(R.drawable.icon_sort_arrow_up_selected);
                    } else {
                        iv.setBackgroundResource(R.drawable.icon_sort_arrow_down_selected);
                    }
                    TextView tv = (TextView) ((LinearLayout) iv.getParent().getParent()).getChildAt(0);
                    tv.setTextColor(getResources().getColor(R.color.red));

                    // Sorts the shared mList in place and redraws. loadList replaces mList in
                    // server order without calling this sort, even when a column is still
                    // highlighted.
                    Collections.sort(mList, mComparator);
                    mAdapter.notifyDataSetChanged();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // Equal weights give the four columns the same width.
            linearLayout.addView(linearLayout0, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }

        LinearLayout linearLayout1 = new LinearLayout(mContext);
        linearLayout1.setOrientation(LinearLayout.VERTICAL);
        linearLayout1.addView(linearLayout);

        ImageView divider = new ImageView(mContext);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PublicFunctions.dp2px(mContext, 1));
        divider.setLayoutParams(linearParams);
        divider.setBackgroundResource(R.color.gray);
        linearLayout1.addView(divider);
        // Header views count as list positions, but the adapter's positions index mList alone.
        mListView.addHeaderView(linearLayout1);
    }

    private ProgressDialog mProgressDialog = null;

    /**
     * Sent as quesType on every request and never changed in this class.
     */
    private String queryType = "1";

    private void loadList() {
        // The dialog is created on each call and dismissed in finishTask.
        mProgressDialog = PublicFunctions.showProgressDialog(mContext, "", getString(R.string.please_wait_for_a_sec), true, false, null);
        new RxJavaCall<Object>() {

            // Fields of the task object shared between runTask and finishTask; each loadList call
            // makes a fresh task, so results from earlier calls are not mixed in.
            private BaseHttpResult httpResult = new BaseHttpResult();
            private List<Bean> list = new ArrayList<>();

            @Override
            public Object runTask() {
                try {
                    String url = "https://api.example/mkf/rest/questionTaskReportInfo/getMobileReportList";
                    Map<String, String> params = new HashMap<>();
                    params.put("biProblemCategory", problemCategory);
                    params.put("quesType", queryType);
                    params.put("queryTime", queryTime);
                    params.put("userId", mUserId);
                    ParseTool parseTool = new ParseTool();
                    String result = parseTool.getUrlDataOfPost(url, params);
                    // An empty response leaves httpResult unparsed, so finishTask falls into the
                    // toast branch.
                    if (!PublicFunctions.isStringNullOrEmpty(result)) {
                        JSONObject jsonObject = new JSONObject(result);
                        // The result code checked in finishTask comes from this same response
                        // text.
                        httpResult.initWithJson(result);
                        JSONArray dataArray = jsonObject.optJSONArray("data");
                        if (dataArray != null) {
                            for (int i = 0; i < dataArray.length(); i++) {
                                Bean bean = new Bean();
                                // The area id serves as both the bean id, which the row click
                                // sends as "areaId", and areaId.
                                bean.setType(Bean.ITEM);

                                JSONObject job = dataArray.getJSONObject(i);
                                String id = job.optString("areaId");
                                String text = job.optString("areaName");

                                bean.setId(id);
                                bean.setText(text);
                                bean.setAreaId(id);

                                List<String> problemList = new ArrayList<>();
                                Map<String, Integer> countMap = new HashMap<>();
                                // Each count goes both into countMap for sorting and into a label
                                // line for display, in header-column order.
                                int outtimeReplyQues = getCount(job.optString("outtimeReplyQues"));
                                countMap.put("outtimeReplyQues", outtimeReplyQues);
                                problemList.add(getString(R.string.reply_timeout) + "：" + outtimeReplyQues);
                                int overdueQues = getCount(job.optString("overdueQues"));
                                countMap.put("overdueQues", overdueQues);
                                problemList.add(getString(R.string.deal_timeout) + "：" + overdueQues);
                                int abnormityCloseQues = getCount(job.optString("abnormityCloseQues"));
                                countMap.put("abnormityCloseQues", abnormityCloseQues);
                                problemList.add(getString(R.string.non_normal_close) + "：" + abnormityCloseQues);
                                int pauseStatusQues = getCount(job.optString("pauseStatusQues"));
                                countMap.put("pauseStatusQues", pauseStatusQues);
                                problemList.add(getString(R.string.solving_for_pausing) + "：" + pauseStatusQues);
                                bean.setProblemInfo(problemList);
                                bean.setCountMap(countMap);
                                list.add(bean);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure while parsing is only logged. Beans added before the failure
                    // stay in the list and are shown if the result code was already read as "200".
                    e.printStackTrace();
                }
                return null;
            }

            // Parses a count field: "12" gives 12, while "", non-numeric or out-of-range text
            // gives 0, so a missing field sorts as zero.
            private int getCount(String text) {
                try {
                    return Integer.valueOf(text);
                } catch (Exception e) {
                    return 0;
                }
            }

            @Override
            public void finishTask(Object result) {
                // The dialog is only dismissed while the activity is not finishing.
                if (!isFinishing()) {
                    PublicFunctions.dismissDialog(mProgressDialog);
                }
                // Only a "200" result code replaces the list; any other code leaves the current
                // rows and shows the service's description.
                if ("200".equals(httpResult.getResultCode())) {
                    mList.clear();
                    // A successful response with no data clears the list.
                    if (list != null && list.size() > 0) {
                        mList.addAll(list);
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    ToastUtils.showToast(httpResult.getResultDesc());
                }
            }
        }.start();
    }

    /**
     * Reads orderBy at compare time and only runs after a click has set it, so splitting on "-"
     * yields the key and the direction. For example, with "overdueQues-down" and counts 3 and 7,
     * value is -4 and 4 is returned, so 7 comes first; "up" sorts in ascending order.
     */
    private Comparator<Bean> mComparator = new Comparator<Bean>() {
        @Override
        public int compare(Bean lhs, Bean rhs) {
            Map<String, Integer> countMap0 = lhs.getCountMap();
            Map<String, Integer> countMap1 = rhs.getCountMap();
            String orderType = orderBy.split("-")[0]; //outtimeReplyQues overdueQues abnormityCloseQues pauseStatusQues
            String order = orderBy.split("-")[1]; //up down
            int value = countMap0.get(orderType) - countMap1.get(orderType);
            return "down".equals(order) ? -value : value;
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code other than RESULT_OK leaves the list as it is.
        if (resultCode == RESULT_OK) {
            loadList();
        }
    }
}
