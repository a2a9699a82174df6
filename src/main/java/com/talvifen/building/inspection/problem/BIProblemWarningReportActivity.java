/*
 * Shows a table of warning counts per entity for one report level, fetched with one HTTP request
 * and shown in a PanelListLayout. loadData builds private lists in runTask by calling initData
 * once per JSON entity, plus once for a total row. It then sorts them by the first warning column,
 * and finishTask copies them in place into the activity's lists, which the adapter reads by
 * reference. Tapping a header cell re-sorts every row by that warning's count, descending, through
 * doSort. Tapping an entity title or a count cell opens this activity again one level down, or the
 * detail activity for project-level rows. contentList, contentDataList and columnList must stay
 * index-aligned with each other.
 */
package com.talvifen.building.inspection.problem;

import android.app.Activity;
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
import com.talvifen.net.BaseHttpResult;
import com.talvifen.net.HttpUtil;
import com.talvifen.ui.customviews.report.AbstractPanelListAdapter;
import com.talvifen.ui.customviews.report.PanelListLayout;
import com.talvifen.util.JsonUtils;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.util.threadmanage.RxJavaCall;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import torbetro.yongsheng.com.R;

/**
 * 安全问题平面表高级预警
 */
public class BIProblemWarningReportActivity extends BaseActivity {

    /**
     * 上下文对象
     */
    private Context mContext;
    /**
     * 当前用户Id
     */
    private String mUserId;

    /**
     * 预警类型
     */
    private String warnType;
    /**
     * 用户角色Id
     */
    private String roleId;
    /**
     * 报表类型：3-项目，4-公司，5-区域，6-集团
     */
    private String reportType;
    /**
     * 报表统计日期
     */
    private String genDate;
    /**
     * 上级报表类型
     */
    private String origReportType;
    /**
     * 初始参数Id，公司或项目Id
     */
    private String paramId;


    /**
     * Table cells: one map per row, keyed "0", "1", ... by warning position, holding counts as
     * strings; the adapter holds this same list, so it is only ever refilled in place.
     */
    private List<Map<String, String>> contentList = new ArrayList<>();// 问题列表数据，顺序
    /**
     * Entity name for each row, at the same index as contentList; the adapter shows it as the left
     * title column.
     */
    private List<String> columnList = new ArrayList<>();//表头，顺序
    /**
     * Warning names shown as the header row; getView also uses its size to compute cell widths.
     */
    private List<String> rowList = new ArrayList<>();//首行，顺序


    private ListView lv_content;
    private PanelListLayout pl_root;
    /**
     * Same shape and order as contentList but holding Beans; getView and the title-click handler
     * look rows up here by contentList's position.
     */
    private List<Map<String, Bean>> contentDataList = new ArrayList<>();// 问题列表数据，原始数据，包含排序中间值，如期望排序
    private AbstractPanelListAdapter mAdapter;
    // 当前排序列表位置
    private int mSelectPosition;

    /**
     * 进度条
     */
    private ProgressDialog mProgressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_problem);
        mContext = this;
        Intent intent = getIntent();
        if (null != intent) {
            warnType = intent.getStringExtra("warnType");
            roleId = intent.getStringExtra("roleId");
            reportType = intent.getStringExtra("reportType");
            genDate = intent.getStringExtra("genDate");
            origReportType = intent.getStringExtra("origReportType");
            // Extras are read only when an intent exists; paramId goes through getDefaultIfEmpty
            // and is sent as "id" in the request.
            paramId = PublicFunctions.getDefaultIfEmpty(intent.getStringExtra("paramId"));
        }
        mUserId = MySPUtilsName.getSP("userId", "");
        initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tvTitle)).setText("任务预警");
        pl_root = findViewById(R.id.id_pl_root);
        lv_content = findViewById(R.id.id_lv_content);
        // contentList is passed by reference, so later in-place changes are seen after
        // notifyDataSetChanged.
        mAdapter = new MyPanelListAdapter(this, pl_root, lv_content, R.layout.view_report_list_item_content, contentList);
        mAdapter.setColumnDataList(columnList);
        mAdapter.setRowDataList(rowList);
        mAdapter.setIsSupportSort(true);
        mAdapter.setSelectPosition(0);
        // The title of the entity column follows reportType; any value other than 3 to 6 leaves
        // the title unset.
        if ("3".equals(reportType)) {
            mAdapter.setTitle(getString(R.string.project));
        } else if ("4".equals(reportType)) {
            mAdapter.setTitle(getString(R.string.company));
        } else if ("5".equals(reportType)) {
            mAdapter.setTitle("区域");
        } else if ("6".equals(reportType)) {
            mAdapter.setTitle("集团");
        }
        mAdapter.setTitleWidth(PublicFunctions.dp2px(this, 75));
        mAdapter.setColumnTextColor(getResources().getColor(R.color.common_blue));
        mAdapter.setOnRowItemClickListener(new AbstractPanelListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Tapping the column the table is already sorted by does nothing; finishTask sets
                // mSelectPosition to -1 after each load, so the first tap after a load always
                // sorts.
                if (mSelectPosition == position) {
                    return;
                }
                // Sorting reorders the shared lists in place, so both the cell adapter and the
                // title-column adapter must be refreshed.
                doSort(position, contentList, columnList, contentDataList);
                mAdapter.notifyDataSetChanged();
                mAdapter.getColumnAdapter().notifyDataSetChanged();
            }
        });
        mAdapter.setOnColumnItemClickListener(new AbstractPanelListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Key "0" is the first warning Bean of the tapped row; every Bean of a row carries
                // the same entity id and report types, so any of them identifies the row.
                Bean bean = contentDataList.get(position).get("0");
                // Cloning the current intent carries warnType, roleId and genDate down to the next
                // level unchanged.
                Intent intent = PublicFunctions.getIntentFromClone(getIntent());
                intent.setClass(mContext, BIProblemWarningReportActivity.class);
                intent.putExtra("reportType", bean.getReportType());
                intent.putExtra("origReportType", bean.getOrigReportType());
                intent.putExtra("paramId", bean.getId());
                // info is the JSON built in initData; if parsing fails, the intent just lacks
                // areaId and projectId.
                try {
                    JSONObject jsonObject = new JSONObject(bean.getInfo());
                    if(jsonObject.has("areaId")) {
                        intent.putExtra("areaId", PublicFunctions.getDefaultIfEmpty(jsonObject.optString("areaId")));
                    }
                    if (jsonObject.has("projectId")) {
                        intent.putExtra("projectId", PublicFunctions.getDefaultIfEmpty(jsonObject.optString("projectId")));
                    }
                } catch (Exception e) {
                }
                // Project-level rows (origReportType "3") do not drill down from the title column,
                // even though the intent has already been built.
                if("3".equals(bean.getOrigReportType())) {
                    return;
                }
                startActivityForResult(intent, 1);
            }
        });

        loadData();
    }

    /**
     * 排序
     */
    private void doSort(final int position, final List<Map<String, String>> contentList, final List<String> columns, final List<Map<String, Bean>> contentDataList) {
        // Row titles are remembered per row object before sorting, while columns is still aligned.
        Map<Map<String, Bean>, String> titles = new IdentityHashMap<>();
        // Identity keys are needed because map equality compares contents; for example, two rows
        // with no warnings are both equal empty maps and would share one title in a HashMap.
        for (int i = 0; i < contentDataList.size(); i++) {
            titles.put(contentDataList.get(i), columns.get(i));
        }
        // Descending by the tapped column's count, for example counts 3, 7, 5 become 7, 5, 3. A
        // row without that key throws inside the try, and the pair is treated as equal.
        Collections.sort(contentDataList, new Comparator<Map<String, Bean>>() {
            @Override
            public int compare(Map<String, Bean> objects, Map<String, Bean> objects2) {
                int value1, value2;
                try {
                    value1 = objects.get(String.valueOf(position)).getCount();
                    value2 = objects2.get(String.valueOf(position)).getCount();
                } catch (Exception e) {
                    return 0;
                }
                return -(value1 - value2);
            }
        });
        // contentList holds the same counts as strings and is sorted with the same rule from the
        // same starting order; Collections.sort is stable, so both lists end in the same row
        // order.
        Collections.sort(contentList, new Comparator<Map<String, String>>() {
            @Override
            public int compare(Map<String, String> objects, Map<String, String> objects2) {
                int value1, value2;
                try {
                    value1 = Integer.valueOf(objects.get(String.valueOf(position)));
                    value2 = Integer.valueOf(objects2.get(String.valueOf(position)));
                } catch (Exception e) {
                    return 0;
                }
                return -(value1 - value2);
            }
        });
        // Row titles are taken from the remembered titles, in the rows' new order.
        columns.clear();
        // Titles are rebuilt by walking the sorted Bean rows, which keeps columns aligned with
        // both sorted lists.
        for (Map<String, Bean> obj : contentDataList) {
            columns.add(titles.get(obj));
        }
        // Records the sorted column so that repeat taps on it are ignored.
        mSelectPosition = position;
    }


    /**
     * 加载数据
     */
    private void loadData() {
        // The dialog stays up until finishTask dismisses it.
        mProgressDialog = PublicFunctions.showProgressDialog(mContext, "", getString(R.string.please_wait_for_a_sec), true, false, null);
        new RxJavaCall<Object>() {
            // Holds resultCode and msg from the response; finishTask checks it to decide whether
            // to show the table.
            private BaseHttpResult httpResult = new BaseHttpResult();

            // runTask fills these local lists; the activity's own lists stay untouched until
            // finishTask copies them over.
            private List<Map<String, String>> contents = new ArrayList<>();// 问题列表数据，顺序
            private List<Map<String, Bean>> contentDatas = new ArrayList<>();// 问题列表数据，原始数据
            private List<String> rows = new ArrayList<>();//首行，顺序
            private List<String> columns = new ArrayList<>();//表头，顺序

            // Turns one entity object into one table row: it appends the name to columns, then one
            // Bean and one count per warning.
            private void initData(JSONObject jsonObject) {
                String name = jsonObject.optString("name");
                columns.add(name);

                JSONArray warnList = jsonObject.optJSONArray("data");
                List<Bean> beans = new ArrayList<>();
                if (null != warnList) {
                    for (int i = 0; i < warnList.length(); i++) {
                        JSONObject obj = warnList.optJSONObject(i);
                        Bean bean = new Bean();
                        bean.setText(obj.optString("warnName"));
                        bean.setCount(obj.optInt("warnCount"));
                        bean.setOrderBy(obj.optString("sort"));
                        bean.setWarnId(obj.optString("warnId"));
                        // Entity-level id and report types are copied into every warning Bean, so
                        // any cell can describe its row.
                        bean.setId(jsonObject.optString("id"));
                        bean.setReportType(jsonObject.optString("reportType"));
                        bean.setOrigReportType(jsonObject.optString("origReportType"));
                        try {
                            // info is a copy of the warning object plus entity fields; the click
                            // handlers read it later. origReportType "4" adds areaId and "3" adds
                            // projectId, both set to the entity id.
                            JSONObject jsonObject1 = new JSONObject(obj.toString());
                            jsonObject1.put("reportType", bean.getReportType());
                            jsonObject1.put("origReportType", bean.getOrigReportType());
                            jsonObject1.put("id", bean.getId());
                            // 任务预警有上下限
                            jsonObject1.put("warnFrom", obj.optString("warnFrom"));
                            jsonObject1.put("warnTo", obj.optString("warnTo"));

                            if("4".equals(bean.getOrigReportType())) {
                                jsonObject1.put("areaId", bean.getId());
                            } else if("3".equals(bean.getOrigReportType())) {
                                jsonObject1.put("projectId", bean.getId());
                            }
                            bean.setInfo(jsonObject1.toString());
                        } catch (Exception e) {
                        }
                        beans.add(bean);
                    }
                }
                // Warnings are ordered ascending by their numeric "sort" field; a non-numeric
                // value makes that pair compare equal.
                Collections.sort(beans, new Comparator<Bean>() {
                    @Override
                    public int compare(Bean bean, Bean bean2) {
                        int value1, value2;
                        try {
                            value1 = Integer.valueOf(bean.getOrderBy());
                            value2 = Integer.valueOf(bean2.getOrderBy());
                        } catch (Exception e) {
                            return 0;
                        }
                        return value1 - value2;
                    }
                });

                // LinkedHashMap keeps keys "0", "1", ... in insertion order; getView relies on
                // this to put warning k into cell k.
                Map<String, String> row = new LinkedHashMap<>();
                contents.add(row);

                Map<String, Bean> rowData = new LinkedHashMap<>();
                contentDatas.add(rowData);
                // Header names come only from the first object parsed; later rows are labelled by
                // that object's warning order.
                boolean b = rows.size() == 0;
                for (int i = 0; i < beans.size(); i++) {
                    Bean obj = beans.get(i);
                    obj.setRow(obj.getText());
                    // columns' last element is the name that this call appended above.
                    obj.setColumn(columns.get(columns.size()-1));
                    rowData.put(i + "", obj);
                    row.put(i + "", "" + obj.getCount());
                    if (b) {
                        rows.add(obj.getText());
                    }
                }
            }

            @Override
            public Object runTask() {
                try {
                    Map<String, String> params = new HashMap<>();
                    params.put("userId", mUserId);
                    params.put("warnType", warnType);
                    params.put("roleId", roleId);
                    params.put("reportType", reportType);
                    params.put("reportDate", genDate);
                    params.put("origReportType", origReportType);
                    params.put("id", paramId);
                    // A null stream or an empty body leaves httpResult with its initial values, so
                    // finishTask reports failure.
                    InputStream inputStream = HttpUtil.getUrlData("https://api.example/mkf/rest/warningReportInfo/getWarningReports", params);
                    String jsonString = null;
                    if (inputStream != null) {
                        jsonString = new String(JsonUtils.readInputStream(inputStream));
                    }
                    if (!PublicFunctions.isStringNullOrEmpty(jsonString)) {
                        JSONObject jsonObject = new JSONObject(jsonString);
                        httpResult.setResultCode(jsonObject.optString("resultCode"));
                        httpResult.setResultDesc(jsonObject.optString("msg"));

                        // Entity rows are added first; dataTotal, when present, becomes the last
                        // row before sorting.
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        if (null != jsonArray) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject data = jsonArray.optJSONObject(i);
                                initData(data);
                            }
                        }

                        JSONObject dataTotal = jsonObject.optJSONObject("dataTotal");
                        if(null != dataTotal) {
                            initData(dataTotal);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Runs even after an exception, sorting whatever was parsed by the first warning
                // column, descending; the total row is sorted with the rest.
                doSort(0, contents, columns, contentDatas);
                return null;
            }

            @Override
            public void finishTask(Object o) {
                // The dialog is dismissed only while the activity is not finishing.
                if (!isFinishing()) {
                    PublicFunctions.dismissDialog(mProgressDialog);
                }
                // On a non-"200" code the message is shown, the table is hidden, and the previous
                // data is kept.
                if (!"200".equals(httpResult.getResultCode())) {
                    ToastUtils.showToast(httpResult.getResultDesc());
                    pl_root.setVisibility(View.GONE);
                    return;
                }
                mSelectPosition = -1;
                // Lists are copied in place because the adapter holds references to these same
                // list objects.
                rowList.clear();
                rowList.addAll(rows);
                columnList.clear();
                columnList.addAll(columns);
                contentList.clear();
                contentList.addAll(contents);
                contentDataList.clear();
                contentDataList.addAll(contentDatas);
                mAdapter.setSelectPosition(0);
                // setAdapter is applied again after each load so the panel picks up the new header
                // and title lists.
                pl_root.setAdapter(mAdapter);
                if (contentList.size() > 0) {
                    pl_root.setVisibility(View.VISIBLE);
                } else {
                    pl_root.setVisibility(View.GONE);
                }
            }
        }.start();
    }

    /**
     * One warning count for one entity; row and column record the warning name and the entity
     * name, and info holds the JSON used for drill-down.
     */
    class Bean {
        private String id;//公司或项目Id
        private String text;//预警名称
        private int count;//预警计数
        private String orderBy;//排序
        private String row;//首行，排序用，公司或项目
        private String column;//表头，排序用，具体预警
        private String warnId;//预警Id
        private String reportType;
        private String origReportType;
        private String info;//下一页信息

        public String getId() { return id; }

        public void setId(String id) { this.id = id; }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public String getOrderBy() {
            return orderBy;
        }

        public void setOrderBy(String orderBy) {
            this.orderBy = orderBy;
        }

        public String getRow() {
            return row;
        }

        public void setRow(String row) {
            this.row = row;
        }

        public String getColumn() {
            return column;
        }

        public void setColumn(String column) {
            this.column = column;
        }

        public String getWarnId() {
            return warnId;
        }

        public void setWarnId(String warnId) {
            this.warnId = warnId;
        }

        public String getReportType() { return reportType; }

        public void setReportType(String reportType) { this.reportType = reportType; }

        public String getOrigReportType() { return origReportType; }

        public void setOrigReportType(String origReportType) { this.origReportType = origReportType; }

        public String getInfo() { return info; }

        public void setInfo(String info) { this.info = info; }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Bean)) {
                return false;
            }
            Bean bean = (Bean) o;
            return PublicFunctions.getDefaultIfEmpty(id).equals(bean.getId())
                    && PublicFunctions.getDefaultIfEmpty(text).equals(bean.text);
        }
    }



    /**
     * Supplies the cell adapter to AbstractPanelListAdapter, built over the activity's shared
     * contentList.
     */
    class MyPanelListAdapter extends AbstractPanelListAdapter {

        private Context context;
        private ListView lv_content;
        private BIPersonProblemActivity.MyPanelListAdapter mAdapter;
        private List<Map<String, String>> contentList = new ArrayList<>();
        private List<String> columns = new ArrayList<>();
        private int contentResourceId;

        public MyPanelListAdapter(Context context, PanelListLayout pl_root, ListView lv_content, int contentResourceId, List<Map<String, String>> contentList) {
            super(context, pl_root, lv_content);
            this.context = context;
            this.lv_content = lv_content;
            this.contentResourceId = contentResourceId;
            // Stores the list reference rather than a copy, so refills of the activity's list show
            // up here.
            this.contentList = contentList;
        }

        @Override
        protected BaseAdapter getContentAdapter() {
            return new ContentAdapter(context, contentResourceId, contentList);
        }

        private class ContentAdapter extends BaseAdapter {
            private List<Map<String, String>> contentList;
            private int resourceId;
            private int textSize;
            private int minWidth;
            private int screenWidth;

            ContentAdapter(Context context, int resource, List<Map<String, String>> list) {
                contentList = list;
                resourceId = resource;
                textSize = (int) context.getResources().getDimension(R.dimen.common_sheet_text_size);
                TextView textView = new TextView(context);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                textView.setText(R.string.solving_for_pausing);
                textView.measure(0, 0);
                // Minimum cell width is the measured width of a sample string in the sheet text
                // size, plus 5dp.
                minWidth = textView.getMeasuredWidth() + PublicFunctions.dp2px(context, 5);
                screenWidth = PublicFunctions.getScreenSize((Activity) mContext).width;
            }

            @Override
            public int getCount() {
                return contentList.size();
            }

            @Override
            public Map<String, String> getItem(int position) {
                return contentList.get(position);
            }

            @Override
            public View getView(final int position, View convertView, final ViewGroup parent) {
                Map<String, String> bean = getItem(position);
                // A recycled row whose cell count differs from this row's key count is replaced by
                // a newly inflated one.
                if (convertView == null || ((LinearLayout) convertView.findViewById(R.id.view_parent)).getChildCount() != bean.keySet().size()) {
                    // Cell views are created when a row is inflated. A recycled row whose cell
                    // count differs from the row's key count is replaced by a newly inflated one.
                    convertView = LayoutInflater.from(parent.getContext()).inflate(resourceId, parent, false);
                    LinearLayout parent_view = convertView.findViewById(R.id.view_parent);
                    parent_view.removeAllViews();
                    for (int i = 0; i < bean.keySet().size(); i++) {
                        TextView textView = new TextView(context);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                        textView.setTextColor(BIProblemWarningReportActivity.this.getResources().getColor(R.color.common_blue));
                        textView.setBackgroundResource(com.beizi.ad.R.color.white);
                        textView.setGravity(Gravity.CENTER);
                        // Each cell is 60dp but no narrower than minWidth. If the 75dp title
                        // column plus all cells is narrower than the screen, the cells stretch to
                        // fill it; for example, a 1080px screen at 3x density gives 225 + 4×180 =
                        // 945 < 1080, so each cell becomes (1080 − 225) / 4 = 213px.
                        int width = PublicFunctions.dp2px(context, 60);
                        width = width < minWidth ? minWidth : width;
                        int px = PublicFunctions.dp2px(mContext, 75);
                        if (px + rowList.size() * width < screenWidth) {
                            width = (screenWidth - px) / rowList.size();
                        }
                        int height = getHeight(PublicFunctions.dp2px(context, 30));
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                        textView.setLayoutParams(params);
                        parent_view.addView(textView);
                    }
                }
                Log.d("ybz", "getView: itemview = " + convertView.toString());
                // One listener per row; each cell's tag, not the listener, tells which warning was
                // tapped.
                RoomClickListener listener = new RoomClickListener(position);
                LinearLayout parent_view = convertView.findViewById(R.id.view_parent);
                int k = 0;
                // Keys come in insertion order, so cell k shows warning k's count, and its tag is
                // that same Bean's info JSON.
                for (String key : bean.keySet()) {
                    TextView textView = (TextView) parent_view.getChildAt(k);
                    textView.setText(bean.get(key));
                    textView.setTag(contentDataList.get(position).get(key).getInfo());
                    textView.setOnClickListener(listener);
                    k++;
                }
                return convertView;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            class RoomClickListener implements View.OnClickListener {

                private int position;

                public RoomClickListener(int pos) {
                    position = pos;
                }

                @Override
                public void onClick(View v) {
                    // The tag holds the info JSON set in getView, and its fields become the next
                    // screen's extras.
                    String text = PublicFunctions.getDefaultIfEmpty(v.getTag().toString());
                    Intent intent = PublicFunctions.getIntentFromClone(getIntent());
                    try {
                        JSONObject jsonObject = new JSONObject(text);
                        String origReportType = jsonObject.optString("origReportType");
                        intent.putExtra("reportType", jsonObject.optString("reportType"));
                        intent.putExtra("origReportType", origReportType);
                        intent.putExtra("paramId", jsonObject.optString("id"));
                        if(jsonObject.has("areaId")) {
                            intent.putExtra("areaId", jsonObject.optString("areaId"));
                        }
                        if (jsonObject.has("projectId")) {
                            intent.putExtra("projectId", jsonObject.optString("projectId"));
                        }
                        // Project-level cells open the detail activity with action "report", the
                        // warning's range, and reportType replaced by origReportType; all other
                        // cells open this table one level down.
                        if ("3".equals(origReportType)) {
                            intent.setAction("report");
                            intent.setClass(mContext, BIProblemWarningActivity.class);
                            intent.putExtra("reportType", origReportType);
                            intent.putExtra("warnFrom", jsonObject.optString("warnFrom"));
                            intent.putExtra("warnTo", jsonObject.optString("warnTo"));
                        } else {
                            intent.setClass(mContext, BIProblemWarningReportActivity.class);
                        }
                    } catch (Exception e) {
                    }
                    // Request code 1 is also used by the title-column click.
                    startActivityForResult(intent, 1);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }
        }
    }
}
