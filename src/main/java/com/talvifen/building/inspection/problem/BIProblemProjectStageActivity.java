/*
 * Shows problem counts for one area as a table with one row per grouping entity (project, stage,
 * builder or user, set by queryUser), a totals row, and one column per problem state. The tabs,
 * period dialog, custom date pickers and filter popup each update shared fields (mProblemCategory,
 * queryUser, repairType, submitBeginDate/submitEndDate, mSelectArea) and then call loadList.
 * loadList works on a background RxJavaCall: it picks an area from the local provider when none is
 * given, posts the filters to the server, and turns each returned entity into a sorted row through
 * initData. finishTask then copies the results into the lists handed to the report adapter.
 * Tapping a cell opens BIProblemServiceSuperviseActivity with the saved filters and that cell's
 * ids, and an OK result reloads the table.
 */
package com.talvifen.building.inspection.problem;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.talvifen.activitys.BaseActivity;
import com.talvifen.building.inspection.adapter.ViewIndicatorAdapter;
import com.talvifen.building.inspection.model.BIProblem;
import com.talvifen.building.inspection.problem.util.ProblemTaskUtil;
import com.talvifen.model.Project;
import com.talvifen.net.BaseHttpResult;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.ui.customviews.ProblemBaseFilterPopup;
import com.talvifen.ui.customviews.ProblemListFilterPopup;
import com.talvifen.ui.customviews.dialog.DialogUtil;
import com.talvifen.ui.customviews.report.AbstractPanelListAdapter;
import com.talvifen.ui.customviews.report.ReportAdapter;
import com.talvifen.ui.customviews.report.ReportItem;
import com.talvifen.ui.customviews.report.ReportView;
import com.talvifen.ui.customviews.viewpager.Indicator;
import com.talvifen.ui.customviews.viewpager.ScrollIndicatorView;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.util.threadmanage.RxJavaCall;
import com.selnedor.utility.ParseTool;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import torbetro.yongsheng.com.R;

/**
 * Implements the popup's QPITaskInterface, so refreshData is called when the user confirms filter
 * choices.
 */
public class BIProblemProjectStageActivity extends BaseActivity implements ProblemBaseFilterPopup.QPITaskInterface {

    private Context mContext;

    /**
     * Area passed in by the caller; when it is set, loadAreas adds it to the project query so only
     * that area is listed.
     */
    private String areaId;

    private ScrollIndicatorView mScrollIndicatorView;
    private ReportView mReportView;
    private ImageView mTitleImage;
    private TextView mTitleText;
    private TextView acceptTimeView;

    private ViewIndicatorAdapter mViewIndicatorAdapter;
    /**
     * Filled by loadAreas on the background thread; runTask uses its first entry as the default
     * area.
     */
    private List<Project> mAreas = new ArrayList<Project>();
    private List<String> mTitleList = new ArrayList<String>();
    private List<String> mProjectIds = new ArrayList<>();
    /**
     * contentList and contentDataList run in parallel: index i is one entity row, and the key "0",
     * "1", … is a state column, counts as text in the first and Beans in the second.
     */
    private List<Map<String, String>> contentList = new ArrayList<Map<String, String>>();
    /**
     * Row labels (entity names), kept index for index with contentDataList; doSort rebuilds it
     * after each sort.
     */
    private List<String> columnList = new ArrayList<String>();
    /**
     * State names shown as column headers, taken from the first entity that loadList parses.
     */
    private List<String> rowList = new ArrayList<String>();
    private List<Map<String, Bean>> contentDataList = new ArrayList<Map<String, Bean>>();

    private ReportAdapter mAdapter;
    /**
     * Column the table is currently sorted by; -1 after a reload, so that a click on any column
     * sorts again.
     */
    private int mSelectPosition;
    /**
     * Area that the next loadList queries. It is set either from loadAreas or from the filter
     * popup, and it may hold only an id.
     */
    private Project mSelectArea;

    private ProgressDialog mProgressDialog = null;

    private ProblemListFilterPopup problemListFilterPopup;
    /**
     * Category code sent as categoryValue: "5" for the inspect-fix tab, "6" for complaint, "9" for
     * the consulate tab.
     */
    private String mProblemCategory = "5";
    private String queryUser = "4";//默认是按项目统计，1按用户统计，2按参建单位统计，3按阶段统计，4按项目统计
    /**
     * Comma-joined repair-type ids from the filter popup. They are sent as isPublic only while the
     * popup is in type 13.
     */
    private String repairType = "";

    /**
     * Rebuilt on every request from the posted params, so a drill-down carries exactly the filters
     * behind the table on screen.
     */
    private JSONObject filterObject;
    /**
     * Period bounds as yyyy-MM-dd; time-of-day suffixes are appended only when the request is
     * built.
     */
    private String submitBeginDate = "";
    private String submitEndDate = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_problem);
        initView();
    }

    private void initView() {
        mContext = this;

        // The caller may pass an areaId; without one, the area is chosen in runTask.
        Intent intent = getIntent();
        if (intent != null) {
            areaId = intent.getStringExtra("areaId");
        }

        mTitleText = findViewById(R.id.tvTitle);
        mTitleImage = findViewById(R.id.titleImage);

        mTitleText.setText(getString(R.string.current_month));
        mTitleImage.setVisibility(View.VISIBLE);
        // The order of these labels matches the branches in updateAcceptTimeView, which recognises
        // a period by comparing against these same strings.
        final String[] timeTypes = new String[]{
                getString(R.string.current_day),
                getString(R.string.current_week),
                getString(R.string.current_month),
                getString(R.string.last_month),
                getString(R.string.self_define),
        };
        findViewById(R.id.title_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.showListDialog(mContext, getString(R.string.options_with_item, getString(R.string.statistic_date)), timeTypes,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Updates the period fields before reloading, so the request uses
                                // the new dates.
                                String type = timeTypes[which];
                                updateAcceptTimeView(type);
                                // For the self-defined choice the reload is skipped here, because
                                // the second date picker's callback calls loadList once both dates
                                // are valid.
                                if (!getString(R.string.self_define).equals(type)) {
                                    mTitleText.setText(type);
                                    loadList(mSelectArea == null ? "" : mSelectArea.getAreaId());
                                }
                                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                            }
                        });
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        Button btnRight = findViewById(R.id.btnRight);
        btnRight.setText(R.string.filter);
        // Type 13 is the popup mode for the inspect-fix tab, which is selected first; the tab
        // listener switches between 13 and 9.
        problemListFilterPopup = new ProblemListFilterPopup(this, 13);
        problemListFilterPopup.setQPITaskInterface(this);
        // Sets the popup to show "by project" under statistic type, matching queryUser "4" set by
        // updateTableTitle below.
        Map<String, ArrayList<String>> tt = new HashMap<String, ArrayList<String>>();
        ArrayList<String> ff = new ArrayList<String>();
        ff.add(getString(R.string.follow_type_project));
        tt.put(getString(R.string.statistic_type), ff);
        HashMap<Integer, Map<String, ArrayList<String>>> type = new HashMap<Integer, Map<String, ArrayList<String>>>();
        type.put(0, tt);
        problemListFilterPopup.setDefaultValue(type);

        String zg = getString(R.string.inspect_fix);
        String sc = getString(R.string.complaint);
        String fl = getString(R.string.inspect_consulate);
        // Three tabs; the position of a title here is what onItemSelected maps to a category code.
        mTitleList.add(zg);
        mTitleList.add(sc);
        mTitleList.add(fl);
        LinearLayout viewIndicatorLayout = findViewById(R.id.view_indicator_p);
        viewIndicatorLayout.setVisibility(View.VISIBLE);

        // Period label added below the tabs, followed by a 1 px gray divider.
        acceptTimeView = new TextView(mContext);
        final int textPadding = PublicFunctions.dp2px(mContext, 10);
        acceptTimeView.setPadding(textPadding, textPadding, textPadding, textPadding);
        acceptTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.homepage_mini_textsize));
        acceptTimeView.setTextColor(getResources().getColor(R.color.common_blue));
        acceptTimeView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        acceptTimeView.setLayoutParams(layoutParams);
        viewIndicatorLayout.addView(acceptTimeView);
        // Fills submitBeginDate and submitEndDate with the current month before the first loadList
        // at the end of this method, so the first request has a date range.
        updateAcceptTimeView(getString(R.string.current_month));

        ImageView lineView = new ImageView(mContext);
        lineView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        lineView.setBackgroundResource(R.color.gray);
        viewIndicatorLayout.addView(lineView);

        mScrollIndicatorView = findViewById(R.id.view_indicator);
        mViewIndicatorAdapter = new ViewIndicatorAdapter(mContext, mTitleList);
        mScrollIndicatorView.setAdapter(mViewIndicatorAdapter);
        mScrollIndicatorView.setOnItemSelectListener(new Indicator.OnItemSelectedListener() {

            @Override
            public void onItemSelected(View selectItemView, int select, int preSelect) {
                // Maps the selected tab title to a category code. The first test uses equals and
                // the rest use contains on the resource text, with "3,5" as the fallback.
                String problemCategory = mTitleList.get(select);
                if (getString(R.string.inspect_fix).equals(problemCategory)) {
                    mProblemCategory = "5";
                } else if (getString(R.string.complaint).contains(problemCategory)) {
                    mProblemCategory = "6";
                } else if (getString(R.string.inspect_consulate).contains(problemCategory)) {
                    mProblemCategory = "9";
                } else if (getString(R.string.fix).contains(problemCategory)) {
                    mProblemCategory = "3";
                } else if (getString(R.string.inspect_internal).contains(problemCategory)) {
                    mProblemCategory = "2";
                } else if (getString(R.string.inspect_advance).contains(problemCategory)) {
                    mProblemCategory = "1";
                } else if (getString(R.string.inspect_public).contains(problemCategory)) {
                    mProblemCategory = "4";
                } else {
                    mProblemCategory = "3,5";
                }
                // Only the inspect-fix tab, or a title equal to the literal combined label, puts
                // the filter popup in type 13; every other tab uses type 9.
                String inspectName = getString(R.string.inspect_fix);
                String JOINTDAILY = "交付+日常";
                if (inspectName.equals(problemCategory) ||
                        JOINTDAILY.equals(problemCategory)) {
                    problemListFilterPopup.setType(13);
                } else {
                    problemListFilterPopup.setType(9);
                }
                // Reloads the current area, or lets runTask choose one when none is selected yet.
                loadList(mSelectArea == null ? "" : mSelectArea.getAreaId());
            }
        });

        mReportView = findViewById(R.id.view_report);
        // The adapter is given these field lists, so finishTask and doSort refill them in place
        // instead of assigning new lists.
        mAdapter = mReportView.getAdapter(contentDataList);
        mAdapter.setColumnDataList(columnList);
        mAdapter.setRowDataList(rowList);
        mAdapter.setIsSupportSort(true);
        mAdapter.setSelectPosition(0);
        // Sets queryUser to "4" and the header to the project title, matching the popup default
        // above.
        updateTableTitle(getString(R.string.follow_type_project));
        mAdapter.setTitleWidth(PublicFunctions.dp2px(this, 75));
        mAdapter.setColumnTextColor(getResources().getColor(R.color.common_blue));
        // A click on a state header sorts the rows by that column, with largest counts first.
        mAdapter.setOnRowItemClickListener(new AbstractPanelListAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int position) {
                // Clicking the column that is already sorted does nothing.
                if (mSelectPosition == position) {
                    return;
                }

                doSort(position, contentList, columnList, contentDataList);

                mAdapter.notifyDataSetChanged();
                mAdapter.getColumnAdapter().notifyDataSetChanged();
            }
        });
        // The title passed here is parsed as JSON. Its keys (stateId, queryType, quseTask_state
        // and the grouping id) match those that initData copies into each Bean's id.
        mAdapter.setOnItemClickListener(new ReportAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int position, String title) {
                Intent intent = PublicFunctions.getIntentFromClone(BIProblemProjectStageActivity.this.getIntent());
                intent.setClass(mContext, BIProblemServiceSuperviseActivity.class);
                intent.putExtra("areaId", mSelectArea == null ? "" : mSelectArea.getAreaId());
                // Passes the filters behind the current table, as serialised by runTask, to the
                // next screen.
                intent.putExtra("filterObject", filterObject.toString());
                try {
                    // If the title is not valid JSON, the exception is swallowed and the screen
                    // still opens with only the extras set up to that point.
                    JSONObject jsonTemp = new JSONObject(title);
                    intent.putExtra("PROBLEM_CATEGORY", mProblemCategory);
                    intent.putExtra("queryUser", queryUser);
                    intent.putExtra("stateId", jsonTemp.optString("stateId"));
                    intent.putExtra("queryType", jsonTemp.optString("queryType"));
                    // The day bounds widen the yyyy-MM-dd dates to cover the whole first and last
                    // day.
                    intent.putExtra("startTime", submitBeginDate + " 00:00:00");
                    intent.putExtra("endTime", submitEndDate + " 23:59:59");
                    intent.putExtra("questionState", jsonTemp.optString("quseTask_state"));
                    // The repair type is forwarded only in the inspect-fix popup mode, the same
                    // rule runTask uses for isPublic.
                    if (problemListFilterPopup.getType() == 13 &&
                            !PublicFunctions.isStringNullOrEmpty(repairType)) {
                        intent.putExtra("repairType", repairType);
                    }
                    if ("1".equals(queryUser)) {
                        //按用户统计
                        intent.putExtra("mOriginalUserIds", jsonTemp.optString("mOriginalUserIds"));
                    } else if ("2".equals(queryUser)) {
                        //按参建单位统计
                        intent.putExtra("mBuilderId", jsonTemp.optString("mBuilderId"));
                        // When grouping by builder, a cell whose JSON has no builder id opens
                        // nothing.
                        if (PublicFunctions.isStringNullOrEmpty(jsonTemp.optString("mBuilderId"))) {
                            return;
                        }
                    } else if ("3".equals(queryUser)) {
                        //按阶段统计
                        intent.putExtra("quesRangeId", jsonTemp.optString("quesRangeId"));
                    } else if ("4".equals(queryUser)) {
                        //按项目统计
                        intent.putExtra("projectId", jsonTemp.optString("projectId"));
                    }
                } catch (Exception e) {
                }
                // Request code 1; onActivityResult reloads the table when this screen returns
                // RESULT_OK.
                startActivityForResult(intent, 1);
            }
        });

        // Null area: runTask looks up the user's areas and picks the first.
        loadList(null);
    }

    /**
     * Sorts the rows of both parallel lists by the count in state column position, in descending
     * order, keeps the list's last row at the end, then realigns the row labels and records the
     * sorted column.
     */
    private void doSort(int position, List<Map<String, String>> contentList, List<String> columnList, List<Map<String, Bean>> contentDataList) {
        final int index = position;
        // Labels are keyed by map identity, because two rows with identical counts are equal
        // LinkedHashMaps and would overwrite each other in a HashMap.
        Map<Map<String, Bean>, String> labels = new IdentityHashMap<Map<String, Bean>, String>();
        // Stops at the shorter list, so a label is recorded only for rows that have one.
        for (int i = 0; i < contentDataList.size() && i < columnList.size(); i++) {
            labels.put(contentDataList.get(i), columnList.get(i));
        }
        Collections.sort(contentDataList, new Comparator<Map<String, Bean>>() {

            @Override
            public int compare(Map<String, Bean> lhs, Map<String, Bean> rhs) {
                try {
                    // The row that is last in the list (the dataTotal row that loadList appends
                    // after the entity rows) is pinned to the end.
                    if (contentDataList.get(contentDataList.size() - 1) == lhs) {
                        return 1;
                    }
                    if (contentDataList.get(contentDataList.size() - 1) == rhs) {
                        return -1;
                    }
                    // A missing column key or a non-numeric value throws, the exception is caught,
                    // and the two rows compare as equal.
                    int lhsUnReadCount = lhs.get(String.valueOf(index)).getCount();
                    int rhsUnReadCount = rhs.get(String.valueOf(index)).getCount();
                    // Negated difference gives descending order: counts 3 and 7 return 4, so the
                    // row with 7 comes first.
                    return -(lhsUnReadCount - rhsUnReadCount);
                } catch (Exception e) {
                }
                return 0;
            }
        });

        // Same ordering applied to the text-count list, so both lists keep their rows at the same
        // indices.
        Collections.sort(contentList, new Comparator<Map<String, String>>() {

            @Override
            public int compare(Map<String, String> lhs, Map<String, String> rhs) {
                try {
                    if (contentList.get(contentList.size() - 1) == lhs) {
                        return 1;
                    }
                    if (contentList.get(contentList.size() - 1) == rhs) {
                        return -1;
                    }
                    // Integer.valueOf throws on a null or non-numeric cell; the catch then treats
                    // the two rows as equal.
                    int lhsUnReadCount = Integer.valueOf(lhs.get(String.valueOf(index)));
                    int rhsUnReadCount = Integer.valueOf(rhs.get(String.valueOf(index)));
                    return -(lhsUnReadCount - rhsUnReadCount);
                } catch (Exception e) {
                }
                return 0;
            }
        });

        // The column labels are rebuilt from the labels recorded for each row map before the
        // sort. After a sort, columnList matches contentDataList entry for entry.
        columnList.clear();
        for (Map<String, Bean> ma : contentDataList) {
            columnList.add(labels.get(ma));
        }
        // Also written from runTask when doSort runs on the background lists; finishTask then
        // resets it to -1.
        mSelectPosition = index;
    }

    /**
     * A null or empty areaId makes runTask pick the first of the user's areas. Results are built
     * in the task's own lists and copied to the fields only in finishTask.
     */
    private void loadList(final String areaId) {
        // The dialog is dismissed in finishTask unless the activity is finishing.
        mProgressDialog = PublicFunctions.showProgressDialog(mContext, "", getString(R.string.please_wait_for_a_sec), true, false, null);

        // runTask runs off the UI thread. finishTask receives its result and touches the views, so
        // the lists and httpResult below pass data between the two.
        new RxJavaCall<Object>() {
            private BaseHttpResult httpResult = new BaseHttpResult();
            private List<Map<String, String>> contents = new ArrayList<Map<String, String>>();
            private List<Map<String, Bean>> contentDatas = new ArrayList<Map<String, Bean>>();
            private List<String> rows = new ArrayList<String>();
            private List<String> columns = new ArrayList<String>();

            // Adds one table row for one server entity: its name goes to columns, its state counts
            // become Beans sorted by orderBy, and the first row parsed also sets the state
            // headers.
            private void initData(JSONObject jsonObj) {
                // The name key follows queryUser: "1" userName, "2" builderName, "3"
                // quesRangeName, "4" projectName. Any other value gives "", which
                // getDefaultIfEmpty then replaces.
                String title = "1".equals(queryUser) ? jsonObj.optString("userName") :
                        "2".equals(queryUser) ? jsonObj.optString("builderName") :
                                ("3".equals(queryUser) ? jsonObj.optString("quesRangeName") :
                                        ("4".equals(queryUser) ? jsonObj.optString("projectName") : ""));
                title = PublicFunctions.getDefaultIfEmpty(title);
                columns.add(title);
                // An entity without a state array still gets a row, with empty cell maps.
                JSONArray jsonTasks = jsonObj.optJSONArray("state");
                List<Bean> items = new ArrayList<Bean>();
                if (jsonTasks != null) {
                    for (int i = 0; i < jsonTasks.length(); i++) {
                        JSONObject o = jsonTasks.optJSONObject(i);
                        Bean item = new Bean();
                        item.setText(o.optString("stateName"));
                        item.setCount(o.optInt("stateCount"));
                        item.setOrderBy(o.optString("orderBy"));
                        // Categories "5", "3" and any containing ",5" keep every state; other
                        // categories filter states by stateId.
                        if (!"5".equals(mProblemCategory) &&
                                !"3".equals(mProblemCategory) &&
                                !mProblemCategory.contains(",5")) {
                            String stateId = o.optString("stateId");
                            String queryType = o.optString("queryType");
                            BIProblem problemWrapper = new BIProblem();
                            problemWrapper.setProblemCategory(mProblemCategory);
                            // 跳过不需要显示的状态
                            if (("-1".equals(stateId) || "3".equals(stateId))
                                    ? !problemWrapper.getIsComplainMode()
                                    : ("0".equals(stateId) ||
                                    ("2".equals(stateId) ? problemWrapper.getIsComplainMode()
                                            : !PublicFunctions.isStringNullOrEmpty(queryType) &&
                                            !problemWrapper.getIsComplainMode()))) {
                                // States are skipped as follows: "-1" and "3" when
                                // getIsComplainMode is false; "0" always; "2" when it is true; any
                                // other state with a non-empty queryType when it is false.
                                continue;
                            }
                        }
                        try {
                            // Copies the state object so that the entity's grouping id can be
                            // added without changing the parsed response.
                            JSONObject object = new JSONObject(o.toString());
                            if ("1".equals(queryUser)) {
                                object.put("mOriginalUserIds", jsonObj.optString("userId"));
                            } else if ("2".equals(queryUser)) {
                                object.put("mBuilderId", jsonObj.optString("builderId"));
                            } else if ("3".equals(queryUser)) {
                                object.put("quesRangeId", jsonObj.optString("quesRangeId"));
                            } else if ("4".equals(queryUser)) {
                                object.put("projectId", jsonObj.optString("projectId"));
                            }
                            // The Bean id holds this JSON, carrying stateId, queryType and the
                            // grouping id that the cell-click handler reads back.
                            item.setId(object.toString());
                        } catch (Exception e) {
                        }

                        // The cell shows the count as text.
                        item.setDisplayName(item.getCount() + "");
                        items.add(item);
                    }
                }

                // Sorts states by numeric orderBy, lowest first; a missing or non-numeric value
                // throws and the pair counts as equal.
                Collections.sort(items, new Comparator<Bean>() {

                    @Override
                    public int compare(Bean lhs, Bean rhs) {
                        try {
                            int lhsOrderBy = Integer.valueOf(lhs.getOrderBy());
                            int rhsOrderBy = Integer.valueOf(rhs.getOrderBy());
                            return lhsOrderBy - rhsOrderBy;
                        } catch (Exception e) {
                        }
                        return 0;
                    }
                });

                // Each row is added even if it has no states, so contents, contentDatas and
                // columns stay the same length.
                Map<String, String> content = new LinkedHashMap<String, String>();
                contents.add(content);

                Map<String, Bean> contentData = new LinkedHashMap<String, Bean>();
                contentDatas.add(contentData);

                // Only the first entity parsed fills the state header row; the rows after it are
                // assumed to list the same states in the same order.
                boolean isInit = rows.size() == 0;

                for (int j = 0; j < items.size(); j++) {
                    Bean bean = items.get(j);
                    // Keys are positions after sorting: states with orderBy 2 and 1 become "0" →
                    // orderBy 1 and "1" → orderBy 2, and the header row becomes the same two
                    // names.
                    bean.setRow(bean.getText());
                    bean.setColumn(columns.get(columns.size() - 1));

                    contentData.put(j + "", bean);
                    content.put(j + "", bean.getCount() + "");

                    if (isInit) {
                        rows.add(bean.getText());
                    }
                }
            }

            @Override
            public Object runTask() {
                // A missing area triggers loadAreas; finishTask later sees the empty argument and
                // seeds the popup with the area chosen here.
                String areaId2 = areaId;
                if (PublicFunctions.isStringNullOrEmpty(areaId2)) {
                    loadAreas();
                    if (mAreas.size() > 0) {
                        // mSelectArea is set here on the background thread and is read by
                        // finishTask and the click handlers.
                        mSelectArea = mAreas.get(0);
                        areaId2 = mSelectArea.getAreaId();
                    }
                }

                // With no area found there is no request, the lists stay empty, and httpResult
                // keeps its initial values.
                if (!PublicFunctions.isStringNullOrEmpty(areaId2)) {

                    Map<String, Object> data = new HashMap<String, Object>();
                    try {
                        // Project and stage filters are sent empty; only the area, category,
                        // period, grouping and, in type 13, the repair type narrow the report.
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("areaId", areaId2);
                        params.put("projectId", "");
                        params.put("quesRangeId", "");
                        params.put("categoryValue", mProblemCategory);
                        // The dates become the full-day range, from 00:00:00 on the first day to
                        // 23:59:59 on the last.
                        params.put("submitBeginDate", submitBeginDate + " 00:00:00");
                        params.put("submitEndDate", submitEndDate + " 23:59:59");
                        params.put("queryUser", queryUser);
                        // isPublic carries the repair-type ids only in the inspect-fix popup mode.
                        if (problemListFilterPopup.getType() == 13) {
                            params.put("isPublic", repairType);
                        }

                        /*将filterObject以jsonobject形势保存下来，当跳转到下级页面时，作为参数传递过去*/
                        filterObject = new JSONObject();
                        // Each entry of params is copied into filterObject.
                        Set<String> tt = params.keySet();
                        for (String str : tt) {
                            filterObject.put(str, params.get(str));
                        }

                        BIProblem problemWrapper = new BIProblem();
                        problemWrapper.setProblemCategory(mProblemCategory);
                        // Builds the request URL from the category and this base address.
                        String url = new ProblemTaskUtil(mContext).getProblemUrl(problemWrapper,
                                "https://api.example/mkf/rest/questionTaskInfo/getCheckRepairReportByUserOrBuilder",
                                "URL_TYPE_SERVICE_SUPERVISE");

                        ParseTool parse = new ParseTool();
                        // A blocking POST, which is allowed here because runTask runs off the UI
                        // thread.
                        String resultString = parse.getUrlDataOfPost(url, params);
                        if (!PublicFunctions.isStringNullOrEmpty(resultString)) {
                            JSONObject jsonObj = new JSONObject(resultString);
                            // The server's "1" result is mapped to "200", which finishTask
                            // requires before it shows the table; any other value gives "500" and
                            // the server message.
                            httpResult.setResultCode("1".equals(jsonObj.optString("result")) ? "200" : "500");
                            httpResult.setResultDesc(jsonObj.optString("msg"));

                            // One row per entity in data, parsed in server order.
                            JSONArray jsonArray = jsonObj.optJSONArray("data");
                            if (jsonArray != null) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    initData(jsonArray.optJSONObject(i));
                                }
                            }

                            // The totals object is parsed last, so its row ends up at the bottom,
                            // where doSort keeps it.
                            JSONObject jsonTotal = jsonObj.optJSONObject("dataTotal");
                            if (jsonTotal != null) {
                                initData(jsonTotal);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Sorts the new rows by the first state column before they reach the UI.
                    doSort(0, contents, columns, contentDatas);
                }

                return null;
            }

            @Override
            public void finishTask(Object data) {
                // After an automatic area choice, sets the popup's company and statistic type so
                // that it shows the area being displayed.
                if (PublicFunctions.isStringNullOrEmpty(areaId) && mSelectArea != null) {
                    Map<String, ArrayList<String>> map = new HashMap<String, ArrayList<String>>();
                    ArrayList<String> codes = new ArrayList<String>();
                    codes.add(mSelectArea.getProjectArea());
                    map.put(getString(R.string.company), codes);
                    ArrayList<String> ff = new ArrayList<String>();
                    ff.add(getString(R.string.follow_type_project));
                    map.put(getString(R.string.statistic_type), ff);
                    HashMap<Integer, Map<String, ArrayList<String>>> type = new HashMap<Integer, Map<String, ArrayList<String>>>();
                    type.put(0, map);

                    problemListFilterPopup.setDefaultValue(type);
                }
                // Dismissing the dialog is skipped when the activity is already finishing.
                if (!isFinishing()) {
                    PublicFunctions.dismissDialog(mProgressDialog);
                }

                // On failure the old rows are left in the lists but the report is hidden and the
                // message is shown.
                if (!"200".equals(httpResult.getResultCode())) {
                    ToastUtils.showToast(httpResult.getResultDesc());
                    mReportView.setVisibility(View.GONE);
                    return;
                }

                // Set to -1 so that a click on any column, including column 0 already sorted in
                // runTask, sorts again.
                mSelectPosition = -1;
                // Each field list is refilled in place from the task's lists, because the adapter
                // was given these same list objects in initView.
                rowList.clear();
                rowList.addAll(rows);
                columnList.clear();
                columnList.addAll(columns);

                contentList.clear();
                contentList.addAll(contents);
                contentDataList.clear();
                contentDataList.addAll(contentDatas);

                // Resets the adapter's selection to the first column before the report is rebound.
                mAdapter.setSelectPosition(0);
                mReportView.setAdapter();
                // An empty response hides the table instead of showing only headers.
                if (contentList.size() > 0) {
                    mReportView.setVisibility(View.VISIBLE);
                } else {
                    mReportView.setVisibility(View.GONE);
                }
            }
        }.start();
    }

    /**
     * Finds the areas the current user may see: project permissions come from the position table,
     * then matching projects are grouped by area and ordered by project name. It runs on the
     * background thread from runTask.
     */
    private void loadAreas() {
        mAreas.clear();
        mProjectIds.clear();
        /* 找到当前用户的所有项目权限 */
        ContentResolver resolver = getContentResolver();
        // The user id is read from shared preferences, with "" when absent.
        String userId = MySPUtilsName.getSP("userId", "");
        String projectIdSelection = "positionUserId=?";
        // One position row per project the user is assigned to.
        Cursor c = resolver.query(QPIPhoneProvider.POSITION_URI, null, projectIdSelection, new String[]{userId}, null);
        String ids = "";
        if (c != null) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                String projectId = c.getString(c.getColumnIndex("projectId"));
                // A position with an empty projectId grants all projects, so the id list is
                // dropped and no project filter is applied.
                if (PublicFunctions.isStringNullOrEmpty(projectId)) {
                    // 有全部项目权限
                    ids = "";
                    mProjectIds.clear();
                    break;
                }
                // Builds a quoted IN list; for ids a and b this gives 'a','b', after the trailing
                // comma is cut below.
                ids += "\'" + projectId + "\',";
                mProjectIds.add(projectId);
                c.moveToNext();
            }
            // Removes the trailing comma left by the loop.
            if (ids.length() > 0) {
                ids = ids.substring(0, ids.length() - 1);
            }
            c.close();
        }

        List<String> selectionArgs = new ArrayList<String>();
        String sql = "userId= ? ";
        selectionArgs.add(userId);
        // The project filter is added only when specific project permissions were found.
        if (!PublicFunctions.isStringNullOrEmpty(ids)) {
            sql += (" AND projectId IN (" + ids + ")");
        }
        // Narrows the list to the area passed in the intent.
        if (!PublicFunctions.isStringNullOrEmpty(areaId)) {
            sql += (" AND projectAreaId=?");
            selectionArgs.add(areaId);
        }
        // The trailing text makes the query group rows by projectAreaId, so each area gives one
        // Project. Its brackets pair with the ones that enclose the selection when the SQL is
        // assembled.
        sql += ") GROUP BY (projectAreaId";
        // Within the grouping, rows are ordered by project name.
        c = resolver.query(QPIPhoneProvider.PROJECT_TABLE_URI, null, sql,
                selectionArgs.toArray(new String[0]), "projectName ASC ");
        if (c != null) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                // Each Project built here carries only the area id and area name.
                String areaId = c.getString(c.getColumnIndex("projectAreaId"));
                String area = c.getString(c.getColumnIndex("projectArea"));
                Project proj = new Project();
                proj.setAreaId(areaId);
                proj.setProjectArea(area);
                mAreas.add(proj);
                c.moveToNext();
            }
            c.close();
        }
    }

    /**
     * Report cell used in contentDataList. It adds project and area id fields to ReportItem, whose
     * text, count, orderBy, id, row and column are set in initData.
     */
    class Bean extends ReportItem {

        private String projectId;
        private String areaId;

        public String getProjectId() {
            return projectId;
        }

        public void setProjectId(String projectId) {
            this.projectId = projectId;
        }

        public String getAreaId() {
            return areaId;
        }

        public void setAreaId(String areaId) {
            this.areaId = areaId;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The child signalled a change, so the current area is reloaded.
        if (resultCode == RESULT_OK) {
            loadList(mSelectArea.getAreaId());
        }
    }

    /**
     * 高级筛选
     */
    @Override
    public void onBtnRightClicked(View view) {
        // Shows the popup at the bottom of the screen, or closes it if it is already open.
        if (problemListFilterPopup != null) {
            if (problemListFilterPopup.isShowing()) {
                problemListFilterPopup.dismiss();
            } else {
                problemListFilterPopup.showAtLocation(((Activity) mContext).getWindow().getDecorView(),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        }
    }

    /**
     * 选择筛选条件后，重新加载数据
     */
    @Override
    public void refreshData(Map<String, List<String>> map) {
        // The selected company names are read from map, but the ids sent come from the popup's own
        // id lists.
        List<String> tItemsName = map.get(getString(R.string.company));
        List<String> areaIds = problemListFilterPopup.getFilterIds(getString(R.string.company));
        List<String> statisticsTypes = map.get(getString(R.string.statistic_type));
        List<String> repairTypeIds = problemListFilterPopup.getFilterIds(getString(R.string.repair_type));

        String areaId = "";
        if (tItemsName != null && areaIds != null) {
            // A list's toString such as [a, b] has its spaces removed and its brackets stripped,
            // which gives "a,b".
            areaId = areaIds.toString().replaceAll(" ", "");
            areaId = areaId.substring(1, areaId.length() - 1);
        }
        // Replaced even when no company is chosen; an empty id then makes loadList pick the first
        // area again.
        mSelectArea = new Project();
        mSelectArea.setAreaId(areaId);

        String statisticsType = "";
        // Several selected types join to "x,y", which matches no branch in updateTableTitle, so
        // queryUser stays as it was.
        if (statisticsTypes != null && statisticsTypes.size() > 0) {
            statisticsType = statisticsTypes.toString().replaceAll(" ", "");
            statisticsType = statisticsType.substring(1, statisticsType.length() - 1);
        } else {
            // No selection falls back to grouping by project.
            statisticsType = getString(R.string.follow_type_project);
        }
        updateTableTitle(statisticsType);
        mAdapter.updateTitle();

        // Cleared first, so removing every repair type in the popup stops sending one.
        repairType = "";
        if (repairTypeIds != null && repairTypeIds.size() > 0) {
            repairType = repairTypeIds.toString().replaceAll(" ", "");
            repairType = repairType.substring(1, repairType.length() - 1);
        }

        // mSelectArea was just assigned, so this reloads with the chosen area ids.
        loadList(mSelectArea == null ? "" : mSelectArea.getAreaId());
    }

    /**
     * Sets submitBeginDate and submitEndDate for the named period and shows the range. For the
     * self-defined period it opens two date pickers instead, and those set the fields and reload
     * when a valid range is picked.
     */
    private void updateAcceptTimeView(String screenPeriod) {
        // The prefix uses a full-width colon to match the Chinese resource text.
        final String statisticsTimeStr = String.format("%s：", getString(R.string.statistic_region_with_create));
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Calendar c = Calendar.getInstance();
        // The current day is both the start and the end of the range.
        if (getString(R.string.current_day).equals(screenPeriod)) {
            //当日
            submitEndDate = submitBeginDate = sdf.format(c.getTime());
        } else if (getString(R.string.current_week).equals(screenPeriod)) {
            //本周
            int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
            // Weeks run from Monday to Sunday, and DAY_OF_WEEK counts Sunday as 1 and Monday as 2.
            // On a Wednesday (4) the calendar goes back 2 days to Monday; on a Sunday it goes back
            // 6. Adding 6 then gives the Sunday that ends the week.
            if (dayOfWeek == 1) {
                c.add(Calendar.DAY_OF_WEEK, -6);
            } else {
                int interval = dayOfWeek - 2;
                c.add(Calendar.DAY_OF_WEEK, -interval);
            }
            submitBeginDate = sdf.format(c.getTime());
            c.add(Calendar.DAY_OF_WEEK, 6);
            submitEndDate = sdf.format(c.getTime());
        } else if (getString(R.string.current_month).equals(screenPeriod)) {
            //当月
            c.set(Calendar.DATE, c.getActualMaximum(Calendar.DATE));
            // The end date is the month's last day, e.g. 29 in a leap-year February, and the start
            // date is the 1st of the month.
            submitEndDate = sdf.format(c.getTime());
            c.set(Calendar.DATE, 1);
            submitBeginDate = sdf.format(c.getTime());
        } else if (getString(R.string.last_month).equals(screenPeriod)) {
            //上月
            c.add(Calendar.MONTH, -1);
            // The calendar moves back one month, then takes that month's last and first days.
            // Calendar clamps the day, so on the 31st it lands in a shorter month without skipping
            // it.
            int day = c.getActualMaximum(Calendar.DATE);
            c.set(Calendar.DATE, day);
            submitEndDate = sdf.format(c.getTime());
            c.set(Calendar.DATE, 1);
            submitBeginDate = sdf.format(c.getTime());
        } else if (getString(R.string.self_define).equals(screenPeriod)) {
            //自定义
            TimePickerView.Builder builder = PublicFunctions.getDatePickerDialogBuilder(mContext, new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    // The first 10 characters of the formatted time are taken as the yyyy-MM-dd
                    // date.
                    final String startTime = PublicFunctions.getTime(date.getTime(), null).substring(0, 10);
                    TimePickerView.Builder builder = PublicFunctions.getDatePickerDialogBuilder(mContext, new TimePickerView.OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            String endTime = PublicFunctions.getTime(date.getTime(), null).substring(0, 10);
                            // Dates in the fixed-width yyyy-MM-dd format compare correctly as
                            // strings; an end date before the start date is rejected and the
                            // fields stay unchanged.
                            if (endTime.compareTo(startTime) < 0) {
                                showToast(getString(R.string.endtime_cannot_small_than_starttime));
                                return;
                            }
                            // The range may cover at most one year: a start date earlier than the
                            // end date minus one year is rejected.
                            Calendar c = Calendar.getInstance();
                            c.setTimeInMillis(PublicFunctions.getTimeMillis(endTime));
                            c.add(Calendar.YEAR, -1);
                            String compareTime = PublicFunctions.getTime(c.getTimeInMillis(), null).substring(0, 10);
                            if (startTime.compareTo(compareTime) < 0) {
                                showToast(getString(R.string.self_define_time_cannot_over_x, getString(R.string.one_year)));
                                return;
                            }
                            // The dates are stored and the label and title updated only after both
                            // checks pass, then the table reloads.
                            submitBeginDate = startTime;
                            submitEndDate = endTime;
                            String ss = submitBeginDate + getString(R.string.to_named_zhi) + submitEndDate;
                            acceptTimeView.setText(String.format("%s%s", statisticsTimeStr, ss));
                            mTitleText.setText(getString(R.string.self_define));
                            loadList(mSelectArea == null ? "" : mSelectArea.getAreaId());
                        }
                    });
                    builder.setTitleText(getString(R.string.options_with_item, getString(R.string.leave_end_time)));
                    builder.build().show();
                }
            });
            // The method returns without updating the label, since the picker callbacks update it.
            builder.setTitleText(getString(R.string.options_with_item, getString(R.string.leave_start_time)));
            builder.build().show();
            return;
        }
        // Shows the computed range as the begin date, the linking word, and the end date.
        String ss = submitBeginDate + getString(R.string.to_named_zhi) + submitEndDate;
        acceptTimeView.setText(String.format("%s%s", statisticsTimeStr, ss));
    }

    /**
     * 更新表格标题
     *
     * @param statisticsType 统计类型
     */
    private void updateTableTitle(String statisticsType) {
        // Maps the statistic type to the queryUser code sent to the server and to the first-column
        // header: project "4", stage "3", builder "2", user "1". Any other text leaves both
        // unchanged.
        if (getString(R.string.follow_type_project).equals(statisticsType)) {
            queryUser = "4";
            mAdapter.setTitle(getString(R.string.project));
        } else if (getString(R.string.follow_type_stage).equals(statisticsType)) {
            queryUser = "3";
            mAdapter.setTitle(getString(R.string.stage));
        } else if (getString(R.string.follow_type_unit).equals(statisticsType)) {
            queryUser = "2";
            mAdapter.setTitle(getString(R.string.builder));
        } else if (getString(R.string.follow_type_user).equals(statisticsType)) {
            queryUser = "1";
            mAdapter.setTitle(getString(R.string.full_name));
        }
    }
}
