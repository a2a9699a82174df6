/*
 * Presents a drill-down picker over the problem-type rows of QPIPhoneProvider.BI_PROBLEM_TYPE_URI
 * and returns the chosen type as a Service. Without a parentId extra, the screen shows two panes:
 * loadparentId resolves a starting parent, loadLeftData fills the left list and auto-selects its
 * first entry, and loadRightData fills the right list with that entry's children. With a parentId,
 * only the right pane is shown. Choosing an entry that has children starts another instance of
 * this activity one level deeper, passing the accumulated names, the search filter and the
 * original intent extras. Choosing a leaf either returns at once or first rewrites the stored
 * problem's classification in the background. Each level forwards a RESULT_OK from below and
 * finishes, so the whole chain closes.
 */
package com.talvifen.feedback.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.building.inspection.model.BIProblem;
import com.talvifen.building.inspection.model.BIProblemType;
import com.talvifen.building.inspection.model.BITask;
import com.talvifen.building.inspection.problem.BIChooseProblemTypeSearchActivity;
import com.talvifen.building.inspection.receiver.ProblemReceiver;
import com.talvifen.building.inspection.util.bisync.BISync;
import com.talvifen.model.Service;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.thread.QPIAsyncTask;
import com.talvifen.ui.customviews.SearchView;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.util.threadmanage.RxJavaCall;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import torbetro.yongsheng.com.R;

public class CRMCategoryActivity extends BaseFlingActivity implements AdapterView.OnItemClickListener {
    /**
     * Request code used for deeper instances of this activity; onActivityResult also accepts 1,
     * the code used for the search screen.
     */
    private static final int REQUEST_CRM_CATEGORY = 280;
    /**
     * Ids of left-pane entries that have no children, filled by loadLeftData; initResultData
     * blanks the name of a chosen service whose id is in this list.
     */
    private List<String> mFirstOnlyProblemTypes;
    private TextView mTvTitle;
    private String mAction;
    private Context mContext;
    private ProgressDialog mProgressDialog;
    private ArrayList<Service> mDataLeft = new ArrayList<>();
    private ArrayList<Service> mDataRight = new ArrayList<>();
    private ListView mListViewLeft;
    private ListView mListViewRight;
    private DictionaryAdapter mAadapterLeft;
    private DictionaryAdapter mAadapterRight;
    /**
     * Id whose children the current list shows; loadparentId, loadLeftData and left-pane taps all
     * overwrite it before the right pane reloads.
     */
    private String parentId = "";
    /**
     * Dash-joined names of the chosen path, extended on every right-pane tap and trimmed again
     * when a deeper level comes back without a result.
     */
    private String mTotalServiceName = "";
    private String mServiceName = "";
    private String problemId = "";
    private String problemCategory = "";
    private String questionType = "";
    /**
     * When true, a chosen leaf is returned at once and no stored problem is updated.
     */
    private boolean isSelectedOnly = false;

    /**
     * Dialog for the save step in initResultData, kept apart from mProgressDialog, which the list
     * loaders share.
     */
    private ProgressDialog progressDialog;
    /**
     * Last tapped entry from either pane; initResultData returns it, and onActivityResult uses its
     * name to trim the path strings.
     */
    private Service service;

    private SearchView searchView;

    /**
     * Row of the left pane to highlight; -1 highlights none until a load or a tap sets it.
     */
    private int mLeftSelectPosition = -1;
    /**
     * True while a search filter is in force; loadRightData then keeps only rows whose id is in
     * selectedProblemTypeMap.
     */
    private boolean isSearch;
    /**
     * Ids allowed while searching, meaning the matching types plus all their ancestors; each key
     * maps to itself.
     */
    private HashMap<String, String> selectedProblemTypeMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crm_category);
        initView();
        final Intent intent = getIntent();
        if (intent != null) {
            mAction = intent.getAction();
            problemId = intent.getStringExtra("PROBLEM ID");
            parentId = intent.getStringExtra("parentId");
            mTotalServiceName = intent.getStringExtra("totalServiceName");
            mServiceName = intent.getStringExtra("mServiceName");
            if (PublicFunctions.isStringNullOrEmpty(mTotalServiceName)) {
                mTotalServiceName = "";
            }
            if (PublicFunctions.isStringNullOrEmpty(mServiceName)) {
                mServiceName = "";
            }
            isSelectedOnly = intent.getBooleanExtra("isSelectedOnly", false);
            isSearch = intent.getBooleanExtra("isSearch", false);
            problemCategory = intent.getStringExtra("PROBLEM_CATEGORY");
            // The map was put under this key by onItemClick, so the cast restores the HashMap of
            // allowed ids from the parent level.
            final HashMap<String, String> serializableExtra = (HashMap<String, String>) intent.getSerializableExtra("selectedProblemTypeMap");
            if (serializableExtra!=null&&!serializableExtra.isEmpty()) {
                selectedProblemTypeMap.putAll(serializableExtra);
            }
        }
        final String title = getString(R.string.feedback_classify);
        // The question type is fixed to "0", and every load below filters or passes on this value.
        questionType = "0";
        mTvTitle.setText(title);
        // This list must exist before loadparentId chains into loadLeftData, whose background
        // thread adds to it.
        mFirstOnlyProblemTypes = new ArrayList<String>();
        final Button btnRight = findViewById(R.id.btnRight);
        // No parentId means this is the top level: both panes are shown, search is enabled and the
        // parent is resolved from the database; otherwise only the children of the given parent
        // are listed.
        if (PublicFunctions.isStringNullOrEmpty(parentId)) {
            loadparentId();
            btnRight.setText(R.string.search);
            btnRight.setVisibility(View.INVISIBLE);
            findViewById(R.id.view_search).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_left).setBackgroundColor(getResources().getColor(R.color.one));
            mListViewLeft.setBackgroundResource(com.beizi.ad.R.color.white);
            mListViewRight.setBackgroundResource(R.color.one);
        } else {
            loadRightData();
            findViewById(R.id.ll_left).setVisibility(View.GONE);
            btnRight.setVisibility(View.INVISIBLE);
            mListViewRight.setBackgroundResource(com.beizi.ad.R.color.white);
        }
    }

    private void initView() {
        mContext = this;
        mTvTitle = findViewById(R.id.tvTitle);
        mListViewLeft = findViewById(R.id.classify_list);
        mListViewRight = findViewById(R.id.classify_item);
        mListViewLeft.setOnItemClickListener(this);
        mListViewRight.setOnItemClickListener(this);
        mAadapterLeft = new DictionaryAdapter(mDataLeft);
        // Level 1 makes the left adapter hide arrows and highlight mLeftSelectPosition instead.
        mAadapterLeft.setLevel(1);
        mAadapterRight = new DictionaryAdapter(mDataRight);
        mListViewLeft.setAdapter(mAadapterLeft);
        mListViewRight.setAdapter(mAadapterRight);
        searchView = findViewById(R.id.view_search);
        searchView.setSearchListener(new SearchView.OnSearchListener() {
            @Override
            public void onSearch(String search) {
                // Each search restarts from the root, so loadLeftData reads the new search text
                // and rebuilds the filter.
                loadparentId();
            }
        });
    }

    @Override
    public void onBtnBackClicked(View backbtnview) {
        finish();
    }

    @Override
    public void onBtnRightClicked(View backbtnview) {
        // Reuses the launching intent, so its extras such as "PROBLEM ID" reach the search screen
        // unchanged.
        Intent i = getIntent();
        i.setClass(this, BIChooseProblemTypeSearchActivity.class);
        i.putExtra("chooseType", BIChooseProblemTypeSearchActivity.ChooseType.COMPLAINT);
        i.putExtra("titleName", getString(R.string.feedback_classify));
        startActivityForResult(i, 1);
    }

    /**
     * Loads the children of parentId into the left pane, optionally narrowed by the search text,
     * then selects the first entry and loads its children into the right pane. If parentId is
     * empty, nothing is queried and both panes end up empty.
     */
    private void loadLeftData() {
        new QPIAsyncTask<Void, Boolean>() {
            ArrayList<Service> services = new ArrayList<Service>();
            private String searchTerm;
            private HashMap<String, String> selectedProblemTypeMapT = new HashMap<>();

            @Override
            protected void onPreExecute() {
                // Read on the main thread before the work starts, so the background query uses the
                // text as it was at launch.
                searchTerm = searchView.getSearchText();
                if (!isFinishing()) {
                    mProgressDialog = PublicFunctions.showProgressDialog(mContext, "",
                            getString(R.string.please_wait_for_a_sec), true, false, mProgressDialog);
                }
            }

            @Override
            protected Boolean doInBackground(Void... arg0) {
                if (!PublicFunctions.isStringNullOrEmpty(parentId)) {
                    String selection = "biProblemQuestionType=? AND parentId=?";
                    Cursor mCursor = getContentResolver().query(QPIPhoneProvider.BI_PROBLEM_TYPE_URI, null, selection,
                            new String[]{questionType, parentId}, "description");
                    if (mCursor != null && mCursor.getCount() > 0) {
                        // Places the cursor before the first row so that the while-moveToNext loop
                        // visits every row, including the first.
                        mCursor.moveToPosition(-1);
                        while (mCursor.moveToNext()) {
                            Service s = new Service();
                            String serviceId = mCursor.getString(mCursor
                                    .getColumnIndex("problemLibraryId"));
                            String serviceName = mCursor.getString(mCursor
                                    .getColumnIndex("description"));
                            s.setServiceId(serviceId);
                            s.setServiceParentId(parentId);
                            s.setServiceName(serviceName);
                            s.setRepairDayLimit(mCursor.getString(mCursor
                                    .getColumnIndex("repairDayLimit")));
                            s.setDailyServiceInternalTime(mCursor.getString(mCursor.getColumnIndex("biProblemDailyServiceTime")));
                            s.setQuestionType(mCursor.getString(mCursor.getColumnIndex("biProblemQuestionType")));
                            s.setHaveChild(false);
                            // One extra query per row counts that row's children; any child at all
                            // marks the entry as expandable.
                            Cursor cursor = getContentResolver().query(QPIPhoneProvider.BI_PROBLEM_TYPE_URI, null, "parentId=?", new String[]{serviceId},
                                    null);
                            if (cursor != null) {
                                if (cursor.getCount() > 0) {
                                    s.setHaveChild(true);
                                }
                                cursor.close();
                            }
                            if (!s.isHaveChild()) {
                                mFirstOnlyProblemTypes.add(s.getServiceId());
                            }
                            services.add(s);
                        }
                    }
                    if (mCursor != null) {
                        mCursor.close();
                    }
                    // With search text, every type whose fullDesc contains the text is collected,
                    // the ancestors of each are added, and left entries whose ids are not in that
                    // set are dropped.
                    if (!PublicFunctions.isStringNullOrEmpty(searchTerm)) {
                        isSearch = true;
                        // questionType is written into the SQL directly, while the search text is
                        // passed as a bound argument wrapped in % wildcards, so it matches
                        // anywhere in fullDesc.
                        selection = "biProblemQuestionType= '" + questionType + "'";
                        selection = selection + " AND fullDesc LIKE ?";
                        Cursor cursor = getContentResolver().query(QPIPhoneProvider.BI_PROBLEM_TYPE_URI, null, selection,
                                new String[]{"%" + searchTerm + "%"}, null);
                        selectedProblemTypeMapT.clear();
                        if (null != cursor) {
                            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                                BIProblemType biProblemType = new BIProblemType();
                                biProblemType.initWithCursor(cursor);
                                selectedProblemTypeMapT.put(biProblemType.getProblemLibraryId(), biProblemType.getProblemLibraryId());
                            }
                            cursor.close();
                        }
                        // Ancestors must be added because a left entry is usually a parent of the
                        // match. For example, if a match C has parent B and B has parent A, the
                        // set becomes {C, B, A}, and A stays listed.
                        getProblemTypesReturn(selectedProblemTypeMapT);
                        // Walks backwards so that removing an entry does not shift the indexes
                        // still to be visited.
                        for (int i = services.size() - 1; i > -1; i--) {
                            Service service = services.get(i);
                            if (!selectedProblemTypeMapT.containsKey(service.getServiceId())) {
                                services.remove(service);
                            }
                        }
                    } else {
                        isSearch = false;
                    }
                }
                return null;
            }

            // Adds the parents of the given types, up to the root, to selectedProblemTypeMapT.
            private void getProblemTypesReturn(Map<String, String> selectedProblemTypeMap) {
                // Collects only the parents found in this round; the recursion continues with them
                // until a round finds no non-empty parentId.
                final Map<String, String> problemTypeMap = new HashMap<>();
                String selection = "problemLibraryId IN ("
                        + PublicFunctions.getDBFilterString(selectedProblemTypeMap)
                        + ")";
                Cursor cursor = getContentResolver().query(QPIPhoneProvider.BI_PROBLEM_TYPE_URI, null, selection, null, null);
                if (null != cursor) {
                    for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                        BIProblemType biProblemType = new BIProblemType();
                        biProblemType.initWithCursor(cursor);
                        if (!PublicFunctions.isStringNullOrEmpty(biProblemType.getParentId())) {
                            problemTypeMap.put(biProblemType.getParentId(), biProblemType.getParentId());
                            selectedProblemTypeMapT.put(biProblemType.getParentId(), biProblemType.getParentId());
                        }
                    }
                    cursor.close();
                }
                if (problemTypeMap.size() > 0) {
                    getProblemTypesReturn(problemTypeMap);
                }
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // The shared filter is always replaced by this task's set, so it becomes empty
                // whenever the search text is empty.
                selectedProblemTypeMap.clear();
                selectedProblemTypeMap.putAll(selectedProblemTypeMapT);
                mDataLeft.clear();
                mDataLeft.addAll(services);
                mAadapterLeft.notifyDataSetChanged();

                // Auto-selects the first left entry and loads its children. The progress dialog
                // stays up because loadRightData dismisses it when it finishes.
                if (mDataLeft.size() > 0) {
                    mLeftSelectPosition = 0;
                    mAadapterLeft.notifyDataSetChanged();
                    parentId = mDataLeft.get(0).getServiceId();
                    mTotalServiceName = mDataLeft.get(0).getServiceName();
                    mServiceName = mDataLeft.get(0).getServiceName();
                    loadRightData();
                } else {
                    // With no left entries, the right pane is cleared too, and the dialog is
                    // closed here because loadRightData will not run.
                    mDataRight.clear();
                    mAadapterRight.notifyDataSetChanged();
                    if (!isFinishing()) {
                        PublicFunctions.dismissDialog(mProgressDialog);
                    }
                }
            }
        }.execute();
    }

    /**
     * Finds the starting parent for the top level and then runs loadLeftData; the parentId it sets
     * is what the left pane lists.
     */
    private void loadparentId() {
        new QPIAsyncTask<Void, Boolean>() {

            @Override
            protected void onPreExecute() {
                if (!isFinishing()) {
                    mProgressDialog = PublicFunctions.showProgressDialog(mContext, "",
                            getString(R.string.please_wait_for_a_sec), true, false, mProgressDialog);
                }
            }

            @Override
            protected Boolean doInBackground(Void... arg0) {
                // Takes the first row that is either parentless or at class level 1, in the
                // provider's default order, as the root.
                Cursor cursor = getContentResolver().query(QPIPhoneProvider.BI_PROBLEM_TYPE_URI, null, "parentId='' OR classLevel='1'", null, null);
                String pId = null;
                if (null != cursor) {
                    if (cursor.moveToFirst()) {
                        pId = cursor.getString(cursor.getColumnIndex("problemLibraryId"));
                    }
                    cursor.close();
                }
                if (!PublicFunctions.isStringNullOrEmpty(pId)) {
                    String selection = "biProblemQuestionType=? AND parentId=?";
                    Cursor mCursor = getContentResolver().query(QPIPhoneProvider.BI_PROBLEM_TYPE_URI, null, selection,
                            new String[]{questionType, pId}, null);
                    if (mCursor != null && mCursor.getCount() > 0) {
                        mCursor.moveToPosition(-1);
                        // Each row overwrites parentId, so after the loop it holds the id of the
                        // last child returned for the root. If the root has no children of this
                        // question type, parentId keeps its earlier value.
                        while (mCursor.moveToNext()) {
                            Service s = new Service();
                            String serviceId = mCursor.getString(mCursor
                                    .getColumnIndex("problemLibraryId"));
                            String serviceName = mCursor.getString(mCursor
                                    .getColumnIndex("description"));
                            s.setServiceId(serviceId);
                            s.setServiceParentId(parentId);
                            s.setServiceName(serviceName);
                            s.setRepairDayLimit(mCursor.getString(mCursor
                                    .getColumnIndex("repairDayLimit")));
                            s.setDailyServiceInternalTime(mCursor.getString(mCursor.getColumnIndex("biProblemDailyServiceTime")));
                            s.setQuestionType(mCursor.getString(mCursor.getColumnIndex("biProblemQuestionType")));

                            parentId = serviceId;
                        }
                    }
                    if (mCursor != null) {
                        mCursor.close();
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                loadLeftData();
            }
        }.execute();
    }

    /**
     * Fills the right pane with the children of parentId, applying the search filter when isSearch
     * is set, and dismisses the shared progress dialog when done.
     */
    private void loadRightData() {
        // Skips showing the dialog if loadLeftData's dialog is still open, so a single dialog
        // covers the chained loads.
        if (!isFinishing()&&!(null != mProgressDialog && mProgressDialog.isShowing())) {
            mProgressDialog = PublicFunctions.showProgressDialog(mContext, "",
                    getString(R.string.please_wait_for_a_sec), true, false, mProgressDialog);
        }
        new RxJavaCall<Boolean>() {
            ArrayList<Service> services = new ArrayList<>();
            private String searchTerm = searchView.getSearchText();

            @Override
            public Boolean runTask() {
                String selection = "parentId=?";
                // During a search with no matches, the query is skipped; finishTask then clears
                // the right pane.
                if (isSearch && selectedProblemTypeMap.isEmpty()) {
                    return null;
                }
                Cursor cursor = getContentResolver().query(QPIPhoneProvider.BI_PROBLEM_TYPE_URI, null, selection,
                        new String[]{parentId == null ? "" : parentId}, "description");
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToPosition(-1);
                    while (cursor.moveToNext()) {
                        Service s = new Service();
                        String serviceId = cursor.getString(cursor
                                .getColumnIndex("problemLibraryId"));
                        String serviceName = cursor.getString(cursor
                                .getColumnIndex("description"));
                        s.setServiceId(serviceId);
                        s.setServiceParentId(parentId);
                        s.setServiceName(serviceName);
                        s.setHaveChild(false);
                        s.setRepairDayLimit(cursor.getString(cursor
                                .getColumnIndex("repairDayLimit")));
                        s.setDailyServiceInternalTime(cursor.getString(cursor.getColumnIndex("biProblemDailyServiceTime")));
                        s.setQuestionType(cursor.getString(cursor.getColumnIndex("biProblemQuestionType")));
                        Cursor cursor1 = getContentResolver().query(QPIPhoneProvider.BI_PROBLEM_TYPE_URI, null, "parentId=?", new String[]{serviceId}, null);
                        if (cursor1 != null) {
                            if (cursor1.getCount() > 0) {
                                s.setHaveChild(true);
                            }
                            cursor1.close();
                        }
                        boolean add = false;
                        // A row is kept only if it has a name and, during a search, its id is one
                        // of the allowed ids.
                        if (!PublicFunctions.isStringNullOrEmpty(s.getServiceName())
                                && !(isSearch && !selectedProblemTypeMap.containsKey(s.getServiceId()))) {
                            add = true;
                        }
                        if (add) {
                            services.add(s);
                        }
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
                return true;
            }

            @Override
            public void finishTask(Boolean aBoolean) {
                // Runs after runTask; the list is swapped here rather than in runTask so the
                // adapter's data only changes when finishTask is called.
                mDataRight.clear();
                mDataRight.addAll(services);
                mAadapterRight.notifyDataSetChanged();
                if (!isFinishing()) {
                    PublicFunctions.dismissDialog(mProgressDialog);
                }
            }
        }.start();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position,
                            long id) {
        if (adapterView == mListViewLeft) {
            // A left tap moves the highlight and makes the tapped entry the new parent and the
            // start of both name paths.
            mLeftSelectPosition = position;
            mAadapterLeft.notifyDataSetChanged();
            service = mDataLeft.get(position);
            parentId = mDataLeft.get(position).getServiceId();
            mTotalServiceName = mDataLeft.get(position).getServiceName();
            mServiceName = mDataLeft.get(position).getServiceName();
            // At the top level, a left entry without children cannot expand, so a copy of it is
            // shown alone in the right pane, where tapping it selects it as a leaf.
            if (findViewById(R.id.ll_left).getVisibility() == View.VISIBLE && !this.service.isHaveChild()) {
                Service cloned = this.service.clone();
                mDataRight.clear();
                mDataRight.add(cloned);
                mAadapterRight.notifyDataSetChanged();
            } else {
                loadRightData();
            }
        } else if (adapterView == mListViewRight) {
            service = mDataRight.get(position);
            // The full path always gets the tapped name, while mServiceName gets it only for
            // entries that will open a deeper level.
            mTotalServiceName = mTotalServiceName + "-" + service.getServiceName();
            if (this.service.isHaveChild()) {
                mServiceName = mServiceName + "-" + service.getServiceName();
            }
            if (this.service.isHaveChild()) {
                // The launching intent is reused, so the action, "PROBLEM ID", "PROBLEM_CATEGORY"
                // and "isSelectedOnly" carry through every level, while the extras below are
                // replaced.
                Intent i = getIntent();
                i.setClass(this, CRMCategoryActivity.class);
                i.putExtra("parentId", mDataRight.get(position).getServiceId());
                i.putExtra("totalServiceName", mTotalServiceName);
                i.putExtra("mServiceName", mServiceName);
                i.putExtra("selectedProblemTypeMap",selectedProblemTypeMap);
                i.putExtra("isSearch", isSearch);
                startActivityForResult(i, REQUEST_CRM_CATEGORY);
            } else {
                initResultData();
            }
        }
        SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // A successful result from a deeper level or from the search screen is sent straight on up
        // with this level's problem id, closing this level too.
        if (Activity.RESULT_OK == resultCode && (requestCode == REQUEST_CRM_CATEGORY || requestCode == 1)) {
            data.putExtra("PROBLEM ID", problemId);
            setResult(Activity.RESULT_OK, data);
            finish();
        }
        // When a deeper level returns, the "-name" suffix added by the tap is removed so a
        // different child can be chosen. For example, "A-B" goes back to "A" after the level for B
        // is cancelled.
        if (service != null && requestCode == REQUEST_CRM_CATEGORY) {
            String suffix = "-" + service.getServiceName();
            if (mTotalServiceName.endsWith(suffix)) {
                mTotalServiceName = mTotalServiceName.substring(0, mTotalServiceName.length() - suffix.length());
            }
            if (mServiceName.endsWith(suffix)) {
                mServiceName = mServiceName.substring(0, mServiceName.length() - suffix.length());
            }
        }
    }

    /**
     * Binds Service rows for both panes; the left adapter sets level 1, and the right adapter
     * keeps the default 0, which shows an arrow on entries that have children.
     */
    private class DictionaryAdapter extends BaseAdapter {
        private ArrayList<Service> mData;
        private float textSize;
        private int level;

        public DictionaryAdapter(ArrayList<Service> mData) {
            this.mData = mData;
            textSize = getResources().getDimension(R.dimen.common_text_size);
        }

        public void setLevel(int level) {
            this.level = level;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id, because Service rows have no numeric key here.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Service s = mData.get(position);
            ViewHolder holder;
            // Text color, size and the initial transparent background are applied only when a row
            // view is created; recycled views keep them.
            if (convertView == null) {
                convertView = View.inflate(getBaseContext(), R.layout.text_and_image_inspect,
                        null);
                holder = new ViewHolder();
                holder.tvName = convertView.findViewById(R.id.tvContent);
                holder.ibArrow = convertView.findViewById(R.id.ivArrow);
                holder.llItem = convertView.findViewById(R.id.ll_all);
                convertView.setTag(holder);
                holder.tvName.setTextColor(getResources().getColor(com.beizi.ad.R.color.black));
                holder.tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                holder.llItem.setBackgroundColor(getResources().getColor(client.R.color.transparent));
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The left pane sets the background on every bind because recycled rows may still
            // carry the highlight of another position.
            if (level == 1) {
                holder.ibArrow.setVisibility(View.GONE);
                if (mLeftSelectPosition == position) {
                    holder.llItem.setBackgroundColor(getResources().getColor(R.color.one));
                } else {
                    holder.llItem.setBackgroundColor(getResources().getColor(client.R.color.transparent));
                }
            } else {
                if (s.isHaveChild()) {
                    holder.ibArrow.setVisibility(View.VISIBLE);
                } else {
                    holder.ibArrow.setVisibility(View.GONE);
                }
            }
            holder.tvName.setText(s.getServiceName());
            return convertView;
        }

        class ViewHolder {
            TextView tvName;
            View ibArrow;
            LinearLayout llItem;
        }
    }

    /**
     * Finishes with the chosen service. Unless only a selection was asked for, it first writes the
     * type, task type, question type and end time into the stored problem row, then either submits
     * the problem or broadcasts it.
     */
    private void initResultData() {
        // A top-level entry without children is returned with an empty name, but its id is kept.
        if (findViewById(R.id.ll_left).getVisibility() == View.VISIBLE && mFirstOnlyProblemTypes.contains(service.getServiceId())) {
            service.setServiceName("");
        }
        final Intent result = new Intent();
        result.putExtra("Service", service);
        result.putExtra("mServiceName", mServiceName);
        result.putExtra("PROBLEM ID", problemId);
        if (isSelectedOnly) {
            setResult(Activity.RESULT_OK, result);
            finish();
        } else {
            progressDialog = PublicFunctions.showProgressDialog(this, R.string.please_wait_for_a_sec, R.string.please_wait_for_a_sec, false, false, progressDialog);
            new RxJavaCall<Object>() {
                // The problem is set up from problemId before its type fields are overwritten, and
                // its task id is used to load the BITask for the end-time calculation.
                private BIProblem mProblem = new BIProblem();

                @Override
                public Object runTask() {
                    mProblem.setProblemId(problemId);
                    mProblem.initAllInfoById();
                    if (service != null) {
                        String problemLibraryId = service.getServiceId();
                        if (!PublicFunctions.isStringNullOrEmpty(problemLibraryId)) {
                            BIProblemType problemType = new BIProblemType();
                            problemType.setProblemLibraryId(problemLibraryId);
                            problemType.initWithId();
                            // Category "9" selects one task-type and question-type pair, and any
                            // other value, null included, selects the other.
                            if ("9".equals(problemCategory)) {
                                mProblem.setTaskType("588");
                                mProblem.setQuestionType("咨询");
                            } else {
                                mProblem.setTaskType("587");
                                mProblem.setQuestionType("投诉建议");
                            }
                            mProblem.setProblemTypeId(problemLibraryId);
                            mProblem.setProblemTypeName(PublicFunctions.getProblemTypeNameWithDescription(problemType.getProblemTypeList()));
                            mProblem.setProblemCategory(problemCategory);
                            mProblem.setProblemType(problemType);
                            BITask task = new BITask();
                            task.setTaskId(mProblem.getTaskId());
                            task.initWithId();
                            // The end time is stored only when the calculation yields a non-empty
                            // string, so an empty result leaves the existing column untouched.
                            String endTime = PublicFunctions.calculateEndTime(mProblem, task);
                            mProblem.setEndTime(endTime);
                            ContentValues values = new ContentValues();
                            values.put("problemLibraryId", problemLibraryId);
                            values.put("problemLibraryName",
                                    PublicFunctions.getProblemTypeNameWithDescription(problemType.getProblemTypeList()));
                            values.put("biProblemCategory", problemCategory);
                            values.put("taskType", mProblem.getTaskType());
                            values.put("questionType", mProblem.getQuestionType());
                            if (!PublicFunctions.isStringNullOrEmpty(mProblem.getEndTime())) {
                                values.put("endTime", mProblem.getEndTime());
                            }
                            values.put("biProblemSync", "0");
                            // Only the row matching both the problem id and the current user id
                            // from shared preferences is updated, and its biProblemSync is set to
                            // "0".
                            getContentResolver().update(
                                    QPIPhoneProvider.BI_PROBLEM_URI, values,
                                    "biProblemId=? AND biProblemUserId=?",
                                    new String[]{problemId, MySPUtilsName.getSP("userId", "")});
                        }
                        // For the web action, the problem is submitted here in the background;
                        // finishTask sends the broadcast only for the other actions, so a problem
                        // takes one path or the other.
                        if ("torbetro.yongsheng.com.ACTION_FROM_WEB".equals(mAction)) {
                            new BISync(QPIApplication.context, null).submitProblem(mProblem);
                        }
                    }
                    return null;
                }

                @Override
                public void finishTask(Object o) {
                    if (!CRMCategoryActivity.this.isFinishing()) {
                        PublicFunctions.dismissDialog(progressDialog);
                    }
                    // The broadcast carries the updated problem and is sent only when auto sync is
                    // on.
                    if (!"torbetro.yongsheng.com.ACTION_FROM_WEB".equals(mAction) && PublicFunctions.checkIsAutoSync(CRMCategoryActivity.this)) {
                        Intent mIntent = new Intent(
                                "torbetro.yongsheng.com.ACTION_PROBLEM_OPERATE");
                        mIntent.putExtra("CLASS_NAME", ProblemReceiver.class.getName());
                        mIntent.putExtra("PROBLEM", mProblem);
                        PublicFunctions.sendBroadcast(mContext, mIntent);
                    }
                    // The result is set on the outer activity and only after the save has
                    // finished, so the caller never gets a selection before the row is updated.
                    CRMCategoryActivity.this.setResult(Activity.RESULT_OK, result);
                    finish();
                }
            }.start();
        }
    }
}
