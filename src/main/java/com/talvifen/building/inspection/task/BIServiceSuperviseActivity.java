/*
 * Shows a report of problem categories for one range and query time, each with a grid of per-state
 * problem counts fetched from a remote endpoint, and opens detail screens from those counts.
 * onCreate reads the range, project and time extras, initView wires the list to the inner adapter,
 * and loadData posts the range and time, turns each category's state entries into nine labelled
 * count cells and swaps them into the shared mList. The adapter draws each category with a
 * two-part clickable person/contractor line and rows of tappable cells. A RESULT_OK from any
 * opened screen reloads the data and marks the activity changed, so finish passes RESULT_OK back
 * to its caller.
 */
package com.talvifen.building.inspection.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.building.inspection.problem.BIPersonProblemActivity;
import com.talvifen.building.inspection.problem.BIProblemServiceSuperviseActivity;
import com.talvifen.model.Project;
import com.talvifen.net.BaseHttpResult;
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

public class BIServiceSuperviseActivity extends BaseFlingActivity {
    private ProgressDialog mProgressDialog;
    /**
     * Intent extras, sent as-is in the report request and forwarded to the detail screens; each is
     * null when its extra is absent.
     */
    private String quesRangeId;
    private String projectId;
    private String queryTime;
    private Context mContext;
    private ListView mListView;
    /**
     * Backing list the adapter reads directly; it is only cleared and refilled in finishTask after
     * a successful response.
     */
    private List<Bean> mList = new ArrayList<Bean>();
    private ServiceSuperviseAdapter mAdapter;
    /**
     * Set from the project lookup inside runTask and passed to every detail screen; it is null
     * until a load has reached that lookup.
     */
    private String areaId;
    /**
     * Set once any child screen returns RESULT_OK, and never reset, so finish reports a change
     * even if later loads fail.
     */
    private boolean isChange;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_view_full);
        // Extras are read before initView because initView starts the first load, which needs
        // them.
        Intent intent = getIntent();
        if (intent != null) {
            quesRangeId = intent.getStringExtra("quesRangeId");
            projectId = intent.getStringExtra("projectId");
            queryTime = intent.getStringExtra("queryTime");
        }
        initView();
    }

    private void initView() {
        mContext = this;
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.service_supervise);
        mListView = findViewById(R.id.listView);
        mAdapter = new ServiceSuperviseAdapter(mContext);
        mListView.setAdapter(mAdapter);
        // Transparent divider and selector let the gray list background show between the category
        // cards.
        mListView.setDivider(getResources().getDrawable(client.R.color.transparent));
        mListView.setSelector(getResources().getDrawable(client.R.color.transparent));
        mListView.setBackgroundResource(com.chinaums.pppay.R.color.gray);
        // The first load starts as soon as the list and adapter are in place.
        loadData();
    }

    private void loadData() {
        // Blocking wait dialog; finishTask dismisses it once the request ends.
        mProgressDialog = PublicFunctions.showProgressDialog(mContext, "", getString(R.string.please_wait_for_a_sec), true, false, null);
        new RxJavaCall<Object>() {

            // The result code stays unset when the response is empty or the request throws before
            // parsing, which sends finishTask to its toast branch.
            private BaseHttpResult httpResult = new BaseHttpResult();
            // Filled only inside runTask and copied into mList in finishTask, so the adapter never
            // sees a half-built list.
            private List<Bean> list = new ArrayList<Bean>();

            // Turns a count string into an int, falling back to 0 on any parse failure: "12" gives
            // 12, while "" or "abc" give 0.
            private int getCount(String temp) {
                int ret = 0;
                try {
                    ret = Integer.valueOf(temp);
                } catch (Exception e) {
                    ret = 0;
                }
                return ret;
            }

            @Override
            public Object runTask() {
                try {
                    // The project is looked up by id only to read its areaId for the detail
                    // screens.
                    Project project = new Project();
                    project.setProjectId(projectId);
                    project.initWithId();
                    areaId = project.getAreaId();
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("quesRangeId", quesRangeId);
                    map.put("queryTime", queryTime);
                    ParseTool tool = new ParseTool();
                    String response = tool.getUrlDataOfPost("https://crm2api.service.example/mkf/rest/questionTaskInfo/getCheckRepairReportByRangeId", map);
                    if (!PublicFunctions.isStringNullOrEmpty(response)) {
                        JSONObject json = new JSONObject(response);
                        // The service reports success as "1", which is mapped to "200" so
                        // finishTask can use a single check.
                        httpResult.setResultCode("1".equals(json.optString("result")) ? "200" : "500");
                        httpResult.setResultDesc(json.optString("msg"));
                        // Each element of data becomes one category row (Bean) with its own list
                        // of count cells.
                        if (json.optJSONArray("data") != null) {
                            //先查询一级分类
                            JSONArray jsonArray = json.optJSONArray("data");
                            JSONObject temp;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject dataJson = jsonArray.getJSONObject(i);
                                // Cells are appended in a fixed order; the adapter relies on that
                                // order to lay them out three per row and to colour the last three
                                // red.
                                List<ItemBean> items = new ArrayList<>();
                                Map<String, ItemBean> hashMap = new HashMap<>();
                                String categoryName = PublicFunctions.getDefaultIfEmpty(dataJson.optString("categoryName"));
                                String problem_category = PublicFunctions.getDefaultIfEmpty(dataJson.optString("categoryValue"));
                                JSONArray jsonArray1 = dataJson.optJSONArray("state");
                                // Without a state array the category is still added, but with no
                                // cells, so its card shows only its name and person line.
                                if (null != jsonArray1) {
                                    for (int j = 0; j < jsonArray1.length(); j++) {
                                        temp = jsonArray1.getJSONObject(j);
                                        String stateId = PublicFunctions.getDefaultIfEmpty(temp.optString("stateId"));
                                        String queryType = PublicFunctions.getDefaultIfEmpty(temp.optString("queryType"));
                                        int stateCount = getCount(temp.optString("stateCount"));
                                        ItemBean bean = new ItemBean();
                                        bean.setStateId(stateId);
                                        bean.setQueryType(queryType);
                                        bean.setCount(stateCount);
                                        // Entries are keyed as stateId plus ":" plus queryType, so
                                        // an entry with stateId "5" and an empty queryType becomes
                                        // "5:". A later entry with the same key replaces the
                                        // earlier one.
                                        hashMap.put(stateId + ":" + queryType, bean);
                                    }
                                    //待响应
                                    int waitStateCount = hashMap.containsKey("-1:") ? hashMap.get("-1:").getCount() : 0;
                                    int undistributeCount = hashMap.containsKey("0:") ? hashMap.get("0:").getCount() : 0;
                                    int totalCount = waitStateCount + undistributeCount;
                                    ItemBean bean = new ItemBean();
                                    // The label text carries both the state name and the count,
                                    // joined with a full-width colon.
                                    bean.setName(getString(R.string.wait_dispatch) + "：" + totalCount);
                                    bean.setStateId("7");
                                    bean.setCount(totalCount);
                                    items.add(bean);
                                    //待处理
                                    int waitDispose = hashMap.containsKey("1:") ? hashMap.get("1:").getCount() : 0;
                                    bean = new ItemBean();
                                    bean.setName(getString(R.string.wait_dispose) + "：" + waitDispose);
                                    bean.setStateId("1");
                                    bean.setCount(waitDispose);
                                    items.add(bean);
                                    //处理中
                                    int handling = hashMap.containsKey("5:") ? hashMap.get("5:").getCount() : 0;
                                    bean = new ItemBean();
                                    bean.setName(getString(R.string.treating) + "：" + handling);
                                    bean.setStateId("5");
                                    bean.setCount(handling);
                                    items.add(bean);
                                    //待验收
                                    int checkingtreatment = hashMap.containsKey("2:") ? hashMap.get("2:").getCount() : 0;
                                    bean = new ItemBean();
                                    bean.setName(getString(R.string.wait_repaired) + "：" + checkingtreatment);
                                    bean.setStateId("2");
                                    bean.setCount(checkingtreatment);
                                    items.add(bean);
                                    //已完成
                                    int hasBeenCompletedState = hashMap.containsKey("3:") ? hashMap.get("3:").getCount() : 0;
                                    bean = new ItemBean();
                                    bean.setName(getString(R.string.finished) + "：" + hasBeenCompletedState);
                                    bean.setStateId("3");
                                    bean.setCount(hasBeenCompletedState);
                                    items.add(bean);
                                    //已关闭
                                    int hasBeenClosed = hashMap.containsKey("4:") ? hashMap.get("4:").getCount() : 0;
                                    bean = new ItemBean();
                                    bean.setName(getString(R.string.already_closed) + "：" + hasBeenClosed);
                                    bean.setStateId("4");
                                    bean.setCount(hasBeenClosed);
                                    items.add(bean);

                                    //待响应 响应超时
                                    int answerTimeout = hashMap.containsKey(":1") ? hashMap.get(":1").getCount() : 0;
                                    bean = new ItemBean();
                                    bean.setName(getString(R.string.reply_timeout) + "：" + answerTimeout);
                                    bean.setQueryType("1");
                                    bean.setCount(answerTimeout);
                                    items.add(bean);

                                    //处理超时
                                    int processingTimeout = hashMap.containsKey(":2") ? hashMap.get(":2").getCount() : 0;
                                    bean = new ItemBean();
                                    bean.setName(getString(R.string.deal_timeout) + "：" + processingTimeout);
                                    bean.setQueryType("2");
                                    bean.setCount(processingTimeout);
                                    items.add(bean);
                                    //暂停中
                                    int discontinue = hashMap.containsKey(":4") ? hashMap.get(":4").getCount() : 0;
                                    bean = new ItemBean();
                                    bean.setName(getString(R.string.solving_for_pausing) + "：" + discontinue);
                                    bean.setQueryType("4");
                                    bean.setCount(discontinue);
                                    items.add(bean);
                                }
                                // The category's value is what the detail screens receive as
                                // PROBLEM_CATEGORY.
                                Bean bean1 = new Bean();
                                bean1.setProblemCategory(problem_category);
                                bean1.setText(categoryName);
                                bean1.setItems(items);
                                list.add(bean1);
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
                return null;
            }

            @Override
            public void finishTask(Object object) {
                // The dialog is not dismissed when the activity is already finishing.
                if (!isFinishing()) {
                    PublicFunctions.dismissDialog(mProgressDialog);
                }
                // On failure, mList is left untouched, so the previous report stays on screen
                // under the toast.
                if ("200".equals(httpResult.getResultCode())) {
                    mList.clear();
                    if (null != list && list.size() > 0) {
                        mList.addAll(list);
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    ToastUtils.showToast(httpResult.getResultDesc());
                }
            }
        }.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code counts: a change in either the person screen (2) or a count cell's
        // screen (1) triggers a full reload.
        if (resultCode == RESULT_OK) {
            isChange = true;
            loadData();
        }
    }

    @Override
    public void finish() {
        // Lets the caller know that something changed in a child screen while this one was open.
        if (isChange) {
            setResult(RESULT_OK);
        }
        super.finish();
    }

    /**
     * Binds one card per category, reading mList from the activity, and starts the detail screens
     * from clicks on the person spans and the count cells.
     */
    class ServiceSuperviseAdapter extends BaseAdapter {

        private int margin;
        private Context context;

        public ServiceSuperviseAdapter(Context context) {
            this.context = context;
            // 10dp in pixels, used as top padding for every row of cells after the first.
            this.margin = PublicFunctions.dp2px(context, 10);
        }

        @Override
        public int getCount() {
            // Adapter row count, which is separate from the count parser inside loadData.
            return mList.size();
        }

        @Override
        public Bean getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View converView, ViewGroup viewGrop) {
            ViewHolder viewHolder;
            if (converView == null) {
                viewHolder = new ViewHolder();
                // These layout tweaks run only when a view is first inflated; recycled views keep
                // them through the holder.
                converView = LayoutInflater.from(context).inflate(R.layout.view_list_project_stage_item, null);
                viewHolder.tv_name = converView.findViewById(R.id.tv_name);
                viewHolder.personView = converView.findViewById(R.id.tv_desc);
                viewHolder.viewProblemInfo = converView.findViewById(R.id.view_problem);
                viewHolder.ll_view = converView.findViewById(R.id.ll_view);
                viewHolder.viewHeader = converView.findViewById(R.id.view_header);
                viewHolder.viewDivider = converView.findViewById(R.id.view_divider);
                converView.setTag(viewHolder);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.viewDivider.getLayoutParams();
                // Indents the divider by 10dp, although getView later hides it on every row.
                layoutParams.leftMargin = PublicFunctions.dp2px(mContext, 10);
                viewHolder.viewDivider.setLayoutParams(layoutParams);
                LinearLayout.LayoutParams l = (LinearLayout.LayoutParams) viewHolder.tv_name.getLayoutParams();
                l.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                viewHolder.tv_name.setLayoutParams(l);
                viewHolder.personView.setVisibility(View.VISIBLE);
            } else {
                viewHolder = (ViewHolder) converView.getTag();
            }
            final Bean bean = getItem(position);
            // The bean is stored under a separate tag key so it does not overwrite the ViewHolder
            // tag.
            converView.setTag(R.layout.view_list_project_stage_item, bean);
            viewHolder.tv_name.setTextColor(context.getResources().getColor(R.color.black));
            viewHolder.tv_name.setText(bean.getText());
            // The span offsets below depend on this exact text. The first span covers characters 0
            // to 2, the first word. The second covers the last four characters, the space plus the
            // three-character second word (indices 4 to 8). Changing the text means changing both
            // ranges.
            viewHolder.personView.setText("人员 / 承建商");
            viewHolder.personView.setTextColor(context.getResources().getColor(R.color.common_blue));
            String str = viewHolder.personView.getText().toString();
            SpannableString spannableString = new SpannableString(str);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(getResources().getColor(R.color.common_blue));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View view) {
                    // Starts from a copy of this activity's own intent, so its original extras are
                    // forwarded with areaId, the category and queryUser "1".
                    Intent intent = PublicFunctions.getIntentFromClone(getIntent());
                    intent.setClass(mContext, BIPersonProblemActivity.class);
                    intent.putExtra("areaId", areaId);
                    intent.putExtra("queryUser", "1");
                    intent.putExtra("PROBLEM_CATEGORY", bean.getProblemCategory());
                    startActivityForResult(intent, 2);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            }, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(getResources().getColor(R.color.common_blue));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View view) {
                    Intent intent = PublicFunctions.getIntentFromClone(getIntent());
                    intent.setClass(mContext, BIPersonProblemActivity.class);
                    intent.putExtra("areaId", areaId);
                    // Same as the first span except queryUser "2", which selects the second word's
                    // query.
                    intent.putExtra("queryUser", "2");
                    intent.putExtra("PROBLEM_CATEGORY", bean.getProblemCategory());
                    startActivityForResult(intent, 2);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            }, str.length() - 4, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Without LinkMovementMethod the TextView would not pass touches to the
            // ClickableSpans.
            viewHolder.personView.setMovementMethod(LinkMovementMethod.getInstance());
            viewHolder.personView.setText(spannableString);
            viewHolder.viewProblemInfo.setVisibility(View.VISIBLE);
            // Recycled views still hold the previous category's cells, so they are cleared before
            // rebuilding.
            viewHolder.viewProblemInfo.removeAllViews();
            List<ItemBean> items = bean.getItems();
            if (items == null) {
                items = new ArrayList<ItemBean>();
            }
            LinearLayout linearLayout = null;
            for (int j = 0; j < items.size(); j++) {
                // Every third cell starts a new horizontal row, so nine cells fill rows for
                // indices 0–2, 3–5 and 6–8.
                if (j % 3 == 0) {
                    linearLayout = new LinearLayout(mContext);
                    viewHolder.viewProblemInfo.addView(linearLayout);
                    if (j > 0) {
                        linearLayout.setPadding(0, margin, 0, 0);
                    }
                }
                final ItemBean itemBean = items.get(j);
                String text = itemBean.getName();
                final TextView textView = new TextView(mContext);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setText(text);
                textView.setTextColor(getResources().getColor(R.color.common_blue));
                // The last three cells are red; with the nine cells built in loadData, these are
                // indices 6, 7 and 8, the queryType-based ones.
                if (j >= items.size() - 3) {
                    textView.setTextColor(getResources().getColor(R.color.red));
                }
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.homepage_small_textsize));
                // Zero width with weight 1 splits each row into equal thirds, including a row with
                // fewer than three cells.
                linearLayout.addView(textView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
                textView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Unlike the person spans, this builds a fresh intent carrying only the
                        // listed extras; stateId or queryType may be null depending on the cell.
                        Intent intent = new Intent(mContext, BIProblemServiceSuperviseActivity.class);
                        intent.putExtra("areaId", areaId);
                        intent.putExtra("projectId", projectId);
                        intent.putExtra("quesRangeId", quesRangeId);
                        intent.putExtra("stateId", itemBean.getStateId());
                        intent.putExtra("queryType", itemBean.getQueryType());
                        intent.putExtra("queryTime", queryTime);
                        intent.putExtra("PROBLEM_CATEGORY", bean.getProblemCategory());
                        startActivityForResult(intent, 1);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
            // The divider is hidden on every card, and the header gap is shown above every card
            // except the first.
            viewHolder.viewDivider.setVisibility(View.GONE);
            if (position > 0) {
                viewHolder.viewHeader.setVisibility(View.VISIBLE);
            } else {
                viewHolder.viewHeader.setVisibility(View.GONE);
            }
            return converView;
        }

        class ViewHolder {
            TextView tv_name;
            TextView personView;
            ViewGroup viewProblemInfo;
            View ll_view;
            View viewHeader;
            View viewDivider;
        }
    }

    /**
     * One category card: its display name, its category value and its ordered count cells.
     */
    class Bean {
        public static final int SECTION = 0;
        public static final int ITEM = 1;

        public int type;
        public String id;
        public String text;
        public String problemCategory;
        public List<ItemBean> items;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setProblemCategory(String problemCategory) {
            this.problemCategory = problemCategory;
        }

        public String getProblemCategory() {
            return problemCategory;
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

        public String toString() {
            return text;
        }

        public List<ItemBean> getItems() {
            return items;
        }

        public void setItems(List<ItemBean> items) {
            this.items = items;
        }

        /**
         * Two beans are equal when category and text match. Only this side is passed through
         * getDefaultIfEmpty, so the other bean's raw values must equal this one's defaulted
         * values.
         */
        @Override
        public boolean equals(Object o) {
            if (o instanceof Bean) {
                Bean compare = (Bean) o;
                return (PublicFunctions.getDefaultIfEmpty(problemCategory).equals(compare.getProblemCategory()) && PublicFunctions.getDefaultIfEmpty(text).equals(compare.text));
            } else {
                return false;
            }

        }
    }

    /**
     * One count cell: the label shown, the count and the stateId or queryType sent to the detail
     * screen.
     */
    class ItemBean {

        private String name;
        private String stateId;
        private String queryType;
        private int count;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public String getStateId() {
            return stateId;
        }

        public void setStateId(String stateId) {
            this.stateId = stateId;
        }

        public String getQueryType() {
            return queryType;
        }

        public void setQueryType(String queryType) {
            this.queryType = queryType;
        }
    }
}
