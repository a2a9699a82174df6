/*
 * Shows a performance report for inspection tasks as two percentage rings above a list of groups,
 * each holding cells of task counts. updateAcceptTimeView turns the chosen period into
 * startTimeValue and endTimeValue. The title dialog, the two tabs and the custom date picker then
 * copy that range into either the submit-date pair or the end-date pair, depending on the tab, and
 * call loadData. loadData posts the filters from a pool thread, parses the reply into ContentItem
 * groups of Bean cells, and finishTask hands them to ListAdapter through mDatas. Tapping a cell
 * opens BIProblemListWebActivity with that cell's own filter map as extras.
 */
package com.talvifen.building.inspection.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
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

import com.bigkoo.pickerview.TimePickerView;
import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.building.inspection.adapter.ViewIndicatorAdapter;
import com.talvifen.building.inspection.problem.BIProblemListWebActivity;
import com.talvifen.net.BaseHttpResult;
import com.talvifen.ui.customviews.RoundPercentTextView;
import com.talvifen.ui.customviews.dialog.DialogUtil;
import com.talvifen.ui.customviews.viewpager.Indicator;
import com.talvifen.ui.customviews.viewpager.ScrollIndicatorView;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.threadmanage.RxJavaCall;
import com.selnedor.utility.ParseTool;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

import torbetro.yongsheng.com.R;

/**
 * Filter state lives in plain string fields that each loadData worker reads at the moment it
 * builds its request, so changing a field after loadData starts can still affect that request.
 */
public class BIPerformanceReportActivity extends BaseFlingActivity {

    private Context mContext;
    private TextView mTitleText;
    private ViewIndicatorAdapter mViewIndicatorAdapter;
    private ScrollIndicatorView mScrollIndicatorView;
    private ListView mListView;
    private ImageView mTitleImage;
    /**
     * Ring for the close rate; finishTask feeds it the parsed closeRate value.
     */
    private RoundPercentTextView closePercentText;
    /**
     * Ring for the callback satisfaction rate; initView gives it its own border colour to tell it
     * apart from the close ring.
     */
    private RoundPercentTextView satisPercentText;
    /**
     * Built in code rather than inflated, and appended to view_indicator_p; it shows the statistic
     * range label that updateAcceptTimeView writes.
     */
    private TextView acceptTimeView;
    private ListAdapter mAdapter;

    /**
     * Tab titles in tab order: creation time first, processing deadline second. The tab listener
     * matches on the title text, while the title dialog and the date picker match on index 0, so
     * the order here must stay in step with both.
     */
    private List<String> mTitleList = new ArrayList<>();
    /**
     * Backing list for ListAdapter; only finishTask replaces its contents, and only when the
     * server answers with result code 200.
     */
    private List<ContentItem> mDatas = new ArrayList<>();

    private String projectId;
    private String areaId;
    /**
     * Keeps "" only when there is no intent; otherwise the raw extra replaces it without going
     * through getDefaultIfEmpty, unlike the three ids below.
     */
    private String followUpProcessor = "";
    private String quesRangeId;

    /**
     * Submission-date range used by the creation-time tab; it is blanked whenever the end-date
     * pair is in use.
     */
    private String submitBeginDate = "";
    private String submitEndDate = "";

    /**
     * End-date range used by the deadline tab; only one of the two pairs is filled at a time.
     */
    private String endBeginDate = "";
    private String endEndDate = "";

    /**
     * Last computed period as yyyy-MM-dd strings; updateAcceptTimeView writes it, and the dialog,
     * the tab listener and the picker copy it into one of the date pairs.
     */
    private String startTimeValue = "";
    private String endTimeValue = "";

    /**
     * Four worker threads that run the report request; each loadData submits one task here.
     */
    private ExecutorService SYNC_THREAD_POOL = Executors.newFixedThreadPool(4);
    private AtomicBoolean SYNC_FLAG = new AtomicBoolean(true);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_view_full);
        mContext = this;
        Intent intent = getIntent();
        if (intent != null) {
            followUpProcessor = intent.getStringExtra("followUpProcessor");
            areaId = PublicFunctions.getDefaultIfEmpty(intent.getStringExtra("areaId"));
            projectId = PublicFunctions.getDefaultIfEmpty(intent.getStringExtra("projectId"));
            quesRangeId = PublicFunctions.getDefaultIfEmpty(intent.getStringExtra("quesRangeId"));
        }
        // Intent extras must be read first, because initView ends by calling loadData, which sends
        // them.
        initView();
    }

    private void initView() {
        findViewById(R.id.view_root).setBackgroundResource(R.color.bg_color);
        mTitleText = findViewById(R.id.tvTitle);
        mTitleImage = findViewById(R.id.titleImage);
        // Starts on "current month" to match the range set a few lines below, before the user has
        // picked anything.
        mTitleText.setText(getString(R.string.current_month));
        mTitleImage.setVisibility(View.VISIBLE);
        // Order of the period choices in the dialog; the click handler reads the picked label back
        // by the index `which`.
        String[] timeTypes = new String[]{getString(R.string.current_day), getString(R.string.current_week)
                , getString(R.string.current_month), getString(R.string.last_month), getString(R.string.self_define)};
        findViewById(R.id.title_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.showListDialog(mContext, getString(R.string.options_with_item, getString(R.string.statistic_date)), timeTypes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String timeType = timeTypes[which];
                        // Recomputes startTimeValue and endTimeValue first, so the copies made
                        // below use the newly chosen period rather than the previous one.
                        updateAcceptTimeView(timeType);
                        // A custom range only opens the date pickers; the dates, the title and
                        // loadData are handled later in the end-date callback, so nothing changes
                        // if the user backs out.
                        if (getString(R.string.self_define).equals(timeType)) {
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                            return;
                        }
                        // Tab 0 filters on submission date and clears the end-date pair; any other
                        // tab does the reverse.
                        if (mScrollIndicatorView.getCurrentItem() == 0) {
                            submitBeginDate = startTimeValue;
                            submitEndDate = endTimeValue;
                            endBeginDate = "";
                            endEndDate = "";
                        } else {
                            submitBeginDate = "";
                            submitEndDate = "";
                            endBeginDate = startTimeValue;
                            endEndDate = endTimeValue;
                        }
                        mTitleText.setText(timeType);
                        loadData();
                        SensorsDataAutoTrackHelper.trackDialog(dialog,which);
                    }
                });
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        LinearLayout layout = findViewById(R.id.view_indicator_p);
        layout.setVisibility(View.VISIBLE);
        // Range label placed under the tab strip, padded 10dp on every side and centred across the
        // full width.
        acceptTimeView = new TextView(mContext);
        int padding = PublicFunctions.dp2px(mContext, 10);
        acceptTimeView.setPadding(padding, padding, padding, padding);
        acceptTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.homepage_small_textsize));
        acceptTimeView.setTextColor(getResources().getColor(R.color.grey_lighter));
        acceptTimeView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        acceptTimeView.setLayoutParams(params1);
        layout.addView(acceptTimeView);
        // Fills startTimeValue and endTimeValue for the current month, then copies them into the
        // submission pair, because tab 0 is the tab shown first.
        updateAcceptTimeView(getString(R.string.current_month));
        submitBeginDate = startTimeValue;
        submitEndDate = endTimeValue;
        mTitleList.add(getString(R.string.follow_type_create_time));
        mTitleList.add(getString(R.string.follow_type_process_limited));
        mScrollIndicatorView = findViewById(R.id.view_indicator);
        mViewIndicatorAdapter = new ViewIndicatorAdapter(mContext, mTitleList);
        mScrollIndicatorView.setAdapter(mViewIndicatorAdapter);
        // Switching tabs moves the same period between the submission pair and the end-date pair
        // and reloads; the period itself is not recomputed.
        mScrollIndicatorView.setOnItemSelectListener(new Indicator.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View selectItemView, int select, int preSelect) {
                String title = mTitleList.get(select);
                if (getString(R.string.follow_type_create_time).equals(title)) {
                    submitBeginDate = startTimeValue;
                    submitEndDate = endTimeValue;
                    endBeginDate = "";
                    endEndDate = "";
                } else {
                    submitBeginDate = "";
                    submitEndDate = "";
                    endBeginDate = startTimeValue;
                    endEndDate = endTimeValue;
                }
                loadData();
            }
        });
        mListView = findViewById(R.id.listView);
        mListView.setBackgroundResource(R.color.bg_color);

        // Created before loadData runs, so finishTask can always notify it.
        mAdapter = new ListAdapter(mContext);

        // Each ring is a square a quarter of the screen width wide; for example, a 1080 px screen
        // gives 270 × 270.
        int width = PublicFunctions.getScreenSize(this).width / 4;
        View topView = LayoutInflater.from(mContext).inflate(R.layout.view_performance_report_top, null);
        closePercentText = topView.findViewById(R.id.roundPercentTextView1);
        closePercentText.setLayoutParams(new LinearLayout.LayoutParams(width, width));
        satisPercentText = topView.findViewById(R.id.roundPercentTextView2);
        satisPercentText.setLayoutParams(new LinearLayout.LayoutParams(width, width));
        satisPercentText.setBorderColor(Color.rgb(255, 193, 115));
        // The rings sit in a list header, so hiding mListView on an empty or failed load hides the
        // rings too.
        mListView.addHeaderView(topView);
        mListView.setAdapter(mAdapter);

        loadData();
    }

    /**
     * Each call shows a blocking progress dialog and builds a fresh anonymous task with its own
     * latch, result and list, so results from one load never mix into another's fields.
     */
    private void loadData() {
        // The progress dialog is closed in finishTask, and only while the activity is not
        // finishing.
        final ProgressDialog mProgressDialog = PublicFunctions.showProgressDialog(mContext, "", getString(R.string.please_wait_for_a_sec), true, false, null);
        new RxJavaCall<Object>() {

            // Count of one: released once by the pool worker so runTask can return.
            private CountDownLatch downLatch = new CountDownLatch(1);
            private BaseHttpResult httpResult = new BaseHttpResult();
            private String closePercent;
            private String satisPercent;
            // Groups built by the worker; finishTask copies them into mDatas only on a 200 result.
            private List<ContentItem> list = new ArrayList<>();

            @Override
            public Object runTask() {
                SYNC_FLAG.set(true);
                SYNC_THREAD_POOL.execute(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, String> map = new HashMap<>();
                        try {
                            String url = "https://crm.example/mkf/rest/questionTaskReportInfo/getPerformanceReportList";
                            Map<String, String> params = new HashMap<>();
                            params.put("areaId", areaId);
                            params.put("projectId", projectId);
                            params.put("quesRangeId", quesRangeId);
                            params.put("biProblemCategory", "3,5,6");
                            params.put("groupBy", "");
                            params.put("followUpProcessor", followUpProcessor);
                            // Empty dates are sent as empty strings; otherwise whole days are
                            // covered, so a start of D becomes "D 00:00:00" and an end of D
                            // becomes "D 23:59:59".
                            params.put("submitDateBegin", PublicFunctions.isStringNullOrEmpty(submitBeginDate) ? "" : submitBeginDate + " 00:00:00");
                            params.put("submitDateEnd", PublicFunctions.isStringNullOrEmpty(submitEndDate) ? "" : submitEndDate + " 23:59:59");
                            params.put("endDateBegin", PublicFunctions.isStringNullOrEmpty(endBeginDate) ? "" : endBeginDate + " 00:00:00");
                            params.put("endDateEnd", PublicFunctions.isStringNullOrEmpty(endEndDate) ? "" : endEndDate + " 23:59:59");
                            String result = new ParseTool().getUrlDataOfPost(url, params);
                            // An empty reply leaves httpResult as newly constructed and the list
                            // empty, and finishTask then takes its non-200 branch.
                            if (!PublicFunctions.isStringNullOrEmpty(result)) {
                                JSONObject object = new JSONObject(result);
                                // The same reply is parsed twice: httpResult takes the status
                                // fields and object supplies the data array.
                                httpResult.initWithJson(result);
                                JSONArray array = object.optJSONArray("data");
                                if (array != null) {
                                    // Base filters copied into every cell for the drill-down
                                    // screen; they match the report request's dates and ids.
                                    Map<String, String> paramsPar = new HashMap<>();
                                    paramsPar.put("PROBLEM_CATEGORY", "3,5,6");
                                    paramsPar.put("areaId", areaId);
                                    paramsPar.put("projectId", projectId);
                                    paramsPar.put("quesRangeId", quesRangeId);
                                    paramsPar.put("submitDateBegin", PublicFunctions.isStringNullOrEmpty(submitBeginDate) ? "" : submitBeginDate + " 00:00:00");
                                    paramsPar.put("submitDateEnd", PublicFunctions.isStringNullOrEmpty(submitEndDate) ? "" : submitEndDate + " 23:59:59");
                                    paramsPar.put("endDateBegin", PublicFunctions.isStringNullOrEmpty(endBeginDate) ? "" : endBeginDate + " 00:00:00");
                                    paramsPar.put("endDateEnd", PublicFunctions.isStringNullOrEmpty(endEndDate) ? "" : endEndDate + " 23:59:59");
                                    // The drill-down map names the category and processor keys
                                    // differently from the report request, so renaming a key on
                                    // one side does not change the other.
                                    paramsPar.put("followupProcessorIds", followUpProcessor);
                                    // Each array element overwrites both rates and appends four
                                    // more groups, so two elements would give eight groups, with
                                    // the rings showing the last element's rates.
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject obj = array.optJSONObject(i);
                                        // optString gives "" for a missing key, and finishTask's
                                        // parse then falls back to 0 for that ring.
                                        closePercent = obj.optString("closeRate");
                                        satisPercent = obj.optString("callBackSatisfactionRate");

                                        ContentItem model;
                                        List<Bean> listChild;
                                        Bean bean;

                                        //任务概况
                                        model = new ContentItem();
                                        model.setTitle(getString(R.string.task_detail));
                                        model.setSort(0);
                                        listChild = new ArrayList<>();
                                        bean = new Bean();
                                        bean.setName(getString(R.string.total_task));
                                        bean.setCount(obj.optString("totalQues"));
                                        // Each cell gets its own copy of the base filters plus one
                                        // extra key, added after putAll, that selects the subset
                                        // the drill-down list shows.
                                        bean.getMap().putAll(paramsPar);
                                        bean.getMap().put("quesTaskState", "");
                                        listChild.add(bean);
                                        bean = new Bean();
                                        bean.setName(getString(R.string.wait_contact));
                                        bean.setCount(obj.optString("toContactQues"));
                                        bean.getMap().putAll(paramsPar);
                                        bean.getMap().put("quesTaskState", "-1");
                                        listChild.add(bean);
                                        bean = new Bean();
                                        bean.setName(getString(R.string.wait_dispatch));
                                        bean.setCount(obj.optString("toViewQues"));
                                        bean.getMap().putAll(paramsPar);
                                        bean.getMap().put("quesTaskState", "0");
                                        listChild.add(bean);
                                        bean = new Bean();
                                        bean.setName(getString(R.string.wait_dispose));
                                        bean.setCount(obj.optString("todoQues"));
                                        bean.getMap().putAll(paramsPar);
                                        bean.getMap().put("quesTaskState", "1");
                                        listChild.add(bean);
                                        bean = new Bean();
                                        bean.setName(getString(R.string.treating));
                                        bean.setCount(obj.optString("ongoingQues"));
                                        bean.getMap().putAll(paramsPar);
                                        bean.getMap().put("quesTaskState", "5");
                                        listChild.add(bean);
                                        bean = new Bean();
                                        bean.setName(getString(R.string.wait_repaired));
                                        bean.setCount(obj.optString("toReviewQues"));
                                        bean.getMap().putAll(paramsPar);
                                        bean.getMap().put("quesTaskState", "2");
                                        listChild.add(bean);
                                        bean = new Bean();
                                        bean.setName(getString(R.string.wait_closed));
                                        bean.setCount(obj.optString("tobeConfirmQues"));
                                        bean.getMap().putAll(paramsPar);
                                        bean.getMap().put("quesTaskState", "3");
                                        listChild.add(bean);
                                        bean = new Bean();
                                        bean.setName(getString(R.string.already_closed));
                                        // The closed cell adds two counters with optInt, which
                                        // counts a missing key as 0; for example, 12 closed plus 3
                                        // abnormally closed shows 15.
                                        bean.setCount(String.valueOf(obj.optInt("closedQues") + obj.optInt("abnormityCloseQues")));
                                        bean.getMap().putAll(paramsPar);
                                        bean.getMap().put("quesTaskState", "4");
                                        listChild.add(bean);
                                        model.setList(listChild);
                                        list.add(model);

                                        //预警任务
                                        model = new ContentItem();
                                        model.setTitle(getString(R.string.warning_task));
                                        model.setSort(1);
                                        listChild = new ArrayList<>();
                                        bean = new Bean();
                                        // The range text is passed into the format string as-is,
                                        // so the label and the overDayCount code beside it must be
                                        // edited together.
                                        bean.setName(getString(R.string.day_x_due, "3-5"));
                                        bean.setCount(obj.optString("advance4To5Ques"));
                                        bean.getMap().putAll(paramsPar);
                                        bean.getMap().put("overDayCount", "2");
                                        listChild.add(bean);
                                        bean = new Bean();
                                        bean.setName(getString(R.string.day_x_due, "1-3"));
                                        bean.setCount(obj.optString("advance2To3Ques"));
                                        bean.getMap().putAll(paramsPar);
                                        bean.getMap().put("overDayCount", "1");
                                        listChild.add(bean);
                                        bean = new Bean();
                                        bean.setName(getString(R.string.day_x_cont_due, "1"));
                                        bean.setCount(obj.optString("advance1Ques"));
                                        bean.getMap().putAll(paramsPar);
                                        bean.getMap().put("overDayCount", "0");
                                        listChild.add(bean);
                                        bean = new Bean();
                                        bean.setName(getString(R.string.day_x_cont_overdue, "1"));
                                        bean.setCount(obj.optString("overdue1Ques"));
                                        bean.getMap().putAll(paramsPar);
                                        bean.getMap().put("overDayCount", "3");
                                        listChild.add(bean);
                                        bean = new Bean();
                                        bean.setName(getString(R.string.day_x_overdue, "1-7"));
                                        bean.setCount(obj.optString("overdue2To7Ques"));
                                        bean.getMap().putAll(paramsPar);
                                        bean.getMap().put("overDayCount", "4");
                                        listChild.add(bean);
                                        bean = new Bean();
                                        bean.setName(getString(R.string.day_x_overdue, "7-14"));
                                        bean.setCount(obj.optString("overdue8To15Ques"));
                                        bean.getMap().putAll(paramsPar);
                                        bean.getMap().put("overDayCount", "5");
                                        listChild.add(bean);
                                        bean = new Bean();
                                        bean.setName(getString(R.string.day_x_overdue, "15-30"));
                                        bean.setCount(obj.optString("overdue16To30Ques"));
                                        bean.getMap().putAll(paramsPar);
                                        bean.getMap().put("overDayCount", "6");
                                        listChild.add(bean);
                                        bean = new Bean();
                                        bean.setName(getString(R.string.day_x_over_overdue, "30"));
                                        bean.setCount(obj.optString("overdueOver30Ques"));
                                        bean.getMap().putAll(paramsPar);
                                        bean.getMap().put("overDayCount", "7");
                                        listChild.add(bean);
                                        model.setList(listChild);
                                        list.add(model);

                                        //异常任务
                                        model = new ContentItem();
                                        model.setTitle(getString(R.string.abnormal_task));
                                        // Sort values for the four groups are 0, 1, 3 and 4; the
                                        // list still shows the groups in the order they are added.
                                        model.setSort(3);
                                        listChild = new ArrayList<>();
                                        bean = new Bean();
                                        bean.setName(getString(R.string.reply_timeout));
                                        bean.setCount(obj.optString("outtimeReplyQues"));
                                        bean.getMap().putAll(paramsPar);
                                        bean.getMap().put("queryType", "1");
                                        listChild.add(bean);
                                        bean = new Bean();
                                        bean.setName(getString(R.string.solving_for_pausing));
                                        bean.setCount(obj.optString("pauseStatusQues"));
                                        bean.getMap().putAll(paramsPar);
                                        bean.getMap().put("queryType", "4");
                                        listChild.add(bean);
                                        bean = new Bean();
                                        bean.setName(getString(R.string.non_normal_close));
                                        bean.setCount(obj.optString("abnormityCloseQues"));
                                        bean.getMap().putAll(paramsPar);
                                        bean.getMap().put("queryType", "3");
                                        listChild.add(bean);
                                        bean = new Bean();
                                        bean.setName(getString(R.string.drop_task));
                                        bean.setCount(obj.optString("invalidCloseQues"));
                                        bean.getMap().putAll(paramsPar);
                                        bean.getMap().put("queryType", "9");
                                        listChild.add(bean);
                                        model.setList(listChild);
                                        list.add(model);

                                        //满意度
                                        model = new ContentItem();
                                        model.setTitle(getString(R.string.satisfaction));
                                        model.setSort(4);
                                        listChild = new ArrayList<>();
                                        bean = new Bean();
                                        bean.setName(getString(R.string.score_x, "5"));
                                        bean.setCount(obj.optString("callBackScore5Ques"));
                                        bean.getMap().putAll(paramsPar);
                                        bean.getMap().put("callBackRate", "5");
                                        listChild.add(bean);
                                        bean = new Bean();
                                        bean.setName(getString(R.string.score_x, "4"));
                                        bean.setCount(obj.optString("callBackScore4Ques"));
                                        bean.getMap().putAll(paramsPar);
                                        bean.getMap().put("callBackRate", "4");
                                        listChild.add(bean);
                                        bean = new Bean();
                                        bean.setName(getString(R.string.score_x, "3"));
                                        bean.setCount(obj.optString("callBackScore3Ques"));
                                        bean.getMap().putAll(paramsPar);
                                        bean.getMap().put("callBackRate", "3");
                                        listChild.add(bean);
                                        bean = new Bean();
                                        bean.setName(getString(R.string.score_x, "2"));
                                        bean.setCount(obj.optString("callBackScore2Ques"));
                                        bean.getMap().putAll(paramsPar);
                                        bean.getMap().put("callBackRate", "2");
                                        listChild.add(bean);
                                        bean = new Bean();
                                        bean.setName(getString(R.string.score_x, "1"));
                                        bean.setCount(obj.optString("callBackScore1Ques"));
                                        bean.getMap().putAll(paramsPar);
                                        bean.getMap().put("callBackRate", "1");
                                        listChild.add(bean);
                                        bean = new Bean();
                                        bean.setName(getString(R.string.refuse_return_visit));
                                        bean.setCount(obj.optString("refuseCallBackQues"));
                                        bean.getMap().putAll(paramsPar);
                                        // The refused-callback cell filters by queryType rather
                                        // than callBackRate, unlike the five score cells above it.
                                        bean.getMap().put("queryType", "8");
                                        listChild.add(bean);
                                        model.setList(listChild);
                                        list.add(model);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Sits outside the try block, so the latch is released even when the
                        // request or the parsing throws and runTask does not wait forever.
                        downLatch.countDown();
                    }
                });

                try {
                    // Blocks runTask until the worker counts down; an interrupted wait just logs
                    // and returns.
                    downLatch.await();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            public void finishTask(Object object) {
                if (!isFinishing()) {
                    PublicFunctions.dismissDialog(mProgressDialog);
                }
                // Only the exact string "200" counts as success; anything else, including an empty
                // reply, shows the server's description and hides the list.
                if ("200".equals(httpResult.getResultCode())) {
                    float close = 0;
                    float sat = 0;
                    try {
                        // Strips a single last character whenever a percent sign appears anywhere
                        // in the string; for example, "87.5%" becomes "87.5" and then 87.5f.
                        if (closePercent.contains("%")) {
                            closePercent = closePercent.substring(0, closePercent.length() - 1);
                        }
                        if (satisPercent.contains("%")) {
                            satisPercent = satisPercent.substring(0, satisPercent.length() - 1);
                        }
                        // If parsing fails, or a rate is null because there was no data element,
                        // the exception is swallowed. close is assigned first, so a bad
                        // satisfaction value leaves close as parsed and sat at 0.
                        close = Float.valueOf(closePercent);
                        sat = Float.valueOf(satisPercent);
                    } catch (Exception e) {
                        //ignore
                    }
                    closePercentText.setRate(close);
                    satisPercentText.setRate(sat);
                    // Replaces the previous report rather than adding to it, so switching periods
                    // never shows old groups.
                    mDatas.clear();
                    mDatas.addAll(list);
                    mAdapter.notifyDataSetChanged();
                    // An empty result hides the whole list, including the header with both rings.
                    if (mDatas.size() == 0) {
                        mListView.setVisibility(View.GONE);
                    } else {
                        mListView.setVisibility(View.VISIBLE);
                    }
                } else {
                    // On failure mDatas keeps the previous groups, but the list is hidden, so they
                    // are not shown.
                    ToastUtils.showToast(httpResult.getResultDesc());
                    mListView.setVisibility(View.GONE);
                }
            }
        }.start();
    }

    /**
     * Renders each ContentItem as a title followed by rows of up to four tappable count cells;
     * every bind rebuilds the cells from scratch.
     */
    class ListAdapter extends BaseAdapter {

        private Context mContext;
        private int itemWidth;
        private int margin;

        public ListAdapter(Context context) {
            this.mContext = context;
            // 10dp base spacing, used for the row gaps and halved for the top padding of each
            // count.
            margin = PublicFunctions.dp2px(mContext, 10);
        }

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.view_list_project_stage_item, null);
                holder.tv_name = convertView.findViewById(R.id.tv_name);
                holder.viewProblemInfo = convertView.findViewById(R.id.view_problem);
                holder.ll_view = convertView.findViewById(R.id.ll_view);
                holder.viewHeader = convertView.findViewById(R.id.view_header);
                holder.viewDivider = convertView.findViewById(R.id.view_divider);
                convertView.setTag(holder);

                convertView.findViewById(R.id.iv_arrow).setVisibility(View.GONE);
                holder.viewDivider.setVisibility(View.GONE);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.viewHeader.getLayoutParams();
                lp.height = PublicFunctions.dp2px(mContext, 10);
                holder.viewHeader.setLayoutParams(lp);

                // Computed once on first inflation as (screen width − 20dp) / 4, so four cells
                // fill a row; for example, 1080 px with 60 px of margin gives 255 px per cell.
                if (itemWidth == 0) {
                    itemWidth = (PublicFunctions.getScreenSize((Activity) mContext).width - PublicFunctions.dp2px(mContext, 20)) / 4;
                }
                holder.tv_name.setTextSize(16);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ContentItem model = (ContentItem) getItem(position);
            holder.tv_name.setText(model.getTitle());
            holder.viewProblemInfo.setVisibility(View.VISIBLE);
            // Clears the cells a recycled row held for another group before adding this group's
            // cells.
            holder.viewProblemInfo.removeAllViews();

            // A one-pixel grey line above the first row of cells.
            ImageView imageView = new ImageView(mContext);
            imageView.setBackgroundResource(R.color.gray);
            LinearLayout.LayoutParams pp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 1);
            imageView.setLayoutParams(pp);
            holder.viewProblemInfo.addView(imageView);

            List<Bean> list = model.getList();
            if (list == null) {
                list = new ArrayList<>();
            }
            int size = list.size();
            LinearLayout linearLayout = null;
            LinearLayout.LayoutParams lp = null;
            // Starts a new horizontal row at every fourth cell; for example, eight cells give rows
            // starting at 0 and 4, and six cells give rows of four and two.
            for (int i = 0; i < size; i++) {
                if (i % 4 == 0) {
                    linearLayout = new LinearLayout(mContext);
                    lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Rows after the first get 1.5 times the margin above them (15dp against 10dp)
                    // to separate them from the row above.
                    if (i > 3) {
                        lp.setMargins(0, (int) (margin * 1.5), 0, 0);
                    } else {
                        lp.setMargins(0, margin, 0, 0);
                    }
                    linearLayout.setLayoutParams(lp);
                    holder.viewProblemInfo.addView(linearLayout);
                }
                final Bean bean = list.get(i);
                LinearLayout viewPro = new LinearLayout(mContext);
                viewPro.setOrientation(LinearLayout.VERTICAL);
                viewPro.setGravity(Gravity.CENTER_HORIZONTAL);

                TextView textView = new TextView(mContext);
                textView.setGravity(Gravity.CENTER_HORIZONTAL);
                textView.setText("" + bean.getCount());
                textView.setTextColor(getResources().getColor(R.color.ebei_home_common_blue));
                textView.setTextSize(20);
                textView.setPadding(0, margin / 2, 0, 0);
                textView.getPaint().setFakeBoldText(true);
                textView.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC));


                // The name label is added before the count, so the name shows above the number.
                TextView textView2 = new TextView(mContext);
                textView2.setGravity(Gravity.CENTER_HORIZONTAL);
                textView2.setText(bean.getName());
                textView2.setTextColor(getResources().getColor(R.color.grey_lighter));
                textView2.setTextSize(13);

                viewPro.addView(textView2);
                viewPro.addView(textView);
                // Fixed width rather than weight, so a short last row keeps its cells left-aligned
                // at the same width as full rows.
                viewPro.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
                linearLayout.addView(viewPro);

                viewPro.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, BIProblemListWebActivity.class);
                        intent.setAction("performanceReport");
                        Map<String, String> map = bean.getMap();
                        // Every cell built in loadData gets the base filters, so its map is never
                        // empty and the early return does not trigger for those cells.
                        if (map.isEmpty()) {
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            return;
                        }
                        // Copies each filter as a string extra, keeping the key names from the
                        // map.
                        for (String key : map.keySet()) {
                            intent.putExtra(key, map.get(key));
                        }

                        // Opened with request code 1 and the "performanceReport" action.
                        startActivityForResult(intent, 1);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }

            // Position 0 is the first group after the ring header, so the 10dp spacer appears only
            // between groups.
            if (position > 0) {
                holder.viewHeader.setVisibility(View.VISIBLE);
            } else {
                holder.viewHeader.setVisibility(View.GONE);
            }

            return convertView;
        }

        /**
         * Holds the views looked up once at inflation, so recycled rows skip findViewById.
         */
        class ViewHolder {
            View ll_view;
            TextView tv_name;
            ViewGroup viewProblemInfo;
            View viewHeader;
            View viewDivider;
        }
    }

    /**
     * One report group: a title, a sort value and the cells ListAdapter lays out four to a row.
     */
    class ContentItem {
        private String title;
        private int sort;
        private List<Bean> list;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public List<Bean> getList() {
            return list;
        }

        public void setList(List<Bean> list) {
            this.list = list;
        }
    }

    /**
     * One count cell: a display name, the count text from the reply, and the drill-down filter
     * map.
     */
    class Bean {

        private String id;
        private String name;
        private String count;
        /**
         * Created with the bean and filled in place through getMap, which returns this same map,
         * so loadData's putAll and put calls change the bean directly.
         */
        private Map<String, String> map = new HashMap<>();

        public Map<String, String> getMap() {
            return map;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }
    }

    /**
     * For the fixed periods it sets startTimeValue and endTimeValue and rewrites the range label
     * at the end. For a custom period it opens a start picker and then an end picker, and returns
     * at once, leaving the fields unchanged until the end date is accepted.
     */
    private void updateAcceptTimeView(String timeType) {
        String title = getString(R.string.statistic_region)+ "：";

        // The yyyy-MM-dd format with a fixed locale keeps the digits ASCII, which the string
        // comparison of dates and the time suffixes in loadData rely on.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Calendar calendar = Calendar.getInstance();
        if (getString(R.string.current_day).equals(timeType)) {
            // Both ends are today, so loadData sends today from 00:00:00 to 23:59:59.
            endTimeValue = startTimeValue = sdf.format(calendar.getTime());
        } else if (getString(R.string.current_week).equals(timeType)) {
            // Calendar counts Sunday as 1, so weeks run Monday to Sunday. On a Wednesday (4) it
            // steps back 2 days to Monday; on a Sunday it steps back 6 days.
            int day = calendar.get(Calendar.DAY_OF_WEEK);
            if (day == 1) {
                calendar.add(Calendar.DATE, -6);
            } else {
                calendar.add(Calendar.DATE, -(day - 2));
            }
            startTimeValue = sdf.format(calendar.getTime());
            // The Monday plus 6 days gives that week's Sunday, even when the week crosses into the
            // next month.
            calendar.add(Calendar.DATE, 6);
            endTimeValue = sdf.format(calendar.getTime());
        } else if (getString(R.string.current_month).equals(timeType)) {
            //获取本月最后一天Calendar
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            // getActualMaximum follows the real month length, so the end is day 30 in a 30-day
            // month and day 28 or 29 in February.
            endTimeValue = sdf.format(calendar.getTime());
            //获取本月第一天Calendar
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            startTimeValue = sdf.format(calendar.getTime());
        } else if (getString(R.string.last_month).equals(timeType)) {
            // Step back one month first; the two set calls then take that month's own last and
            // first days, whatever today's day number is.
            calendar.add(Calendar.MONTH, -1);
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            endTimeValue = sdf.format(calendar.getTime());
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            startTimeValue = sdf.format(calendar.getTime());
        } else if (getString(R.string.self_define).equals(timeType)) {
            TimePickerView.Builder pvbuilder = PublicFunctions.getDatePickerDialogBuilder(mContext, new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    // Keeps the first ten characters of the formatted time as the start date,
                    // matching the yyyy-MM-dd strings used elsewhere.
                    final String start = PublicFunctions.getTime(date.getTime(), null).substring(0, 10);
                    TimePickerView.Builder pvbuilder1 = PublicFunctions.getDatePickerDialogBuilder(mContext, new TimePickerView.OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            String end = PublicFunctions.getTime(date.getTime(), null).substring(0, 10);
                            // For yyyy-MM-dd strings, text order matches date order, so an end
                            // earlier than the start is rejected and the picker does nothing more.
                            if (end.compareTo(start) < 0) {
                                showToast(getString(R.string.endtime_cannot_small_than_starttime));
                                return;
                            }
                            // The range must not exceed 90 days by calculateDiffTime's day count;
                            // a longer range is rejected and the previous range stays in effect.
                            long dayInterval = PublicFunctions.calculateDiffTime(start, end, "day");
                            if (dayInterval > 90) {
                                showToast(getString(R.string.self_define_time_cannot_over_x, getString(R.string.inspect_day, "90")));
                                return;
                            }
                            // Only an accepted end date commits the range; the label, title, date
                            // pair and reload then follow here, because the dialog handler
                            // returned early for this choice.
                            startTimeValue = start;
                            endTimeValue = end;
                            String timeValue = startTimeValue + getString(R.string.to_named_zhi)
                                    + endTimeValue;
                            acceptTimeView.setText(title + timeValue);
                            mTitleText.setText(getString(R.string.self_define));
                            // The same tab rule as in the period dialog: tab 0 fills the
                            // submission pair, any other tab fills the end-date pair.
                            if (mScrollIndicatorView.getCurrentItem() == 0) {
                                submitBeginDate = startTimeValue;
                                submitEndDate = endTimeValue;
                                endBeginDate = "";
                                endEndDate = "";
                            } else {
                                submitBeginDate = "";
                                submitEndDate = "";
                                endBeginDate = startTimeValue;
                                endEndDate = endTimeValue;
                            }
                            loadData();
                        }
                    });
                    pvbuilder1.setTitleText(getString(R.string.options_with_item, getString(R.string.leave_end_time)));
                    TimePickerView pvend = pvbuilder1.build();
                    pvend.show();
                }
            });
            pvbuilder.setTitleText(getString(R.string.options_with_item, getString(R.string.leave_start_time)));
            TimePickerView pv = pvbuilder.build();
            pv.show();
            // Skips the label update below, so the label shows the custom range only once both
            // dates have been accepted.
            return;
        }
        // The label joins the two dates with the localized "to" word, for example "start to end".
        String timeValue = startTimeValue + getString(R.string.to_named_zhi)
                + endTimeValue;
        acceptTimeView.setText(title + timeValue);
    }

}
