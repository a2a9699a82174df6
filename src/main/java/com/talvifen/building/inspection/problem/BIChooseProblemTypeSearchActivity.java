/*
 * Lets the user search problem types by keyword and hands the chosen entry back to the calling
 * screen through setResult. The "chooseType" extra picks the mode. COMPLAINT lists leaf
 * problem-type rows wrapped as Service objects. REPAIR lists problem types reachable from the room
 * parts in the house-check table. Each search runs a ProblemTypeLoader that fills its own lists in
 * the background; onPostExecute copies them into the activity lists that the adapter reads.
 * Tapping a row runs an RxJavaPreCall task and then finishes with RESULT_OK. In COMPLAINT mode
 * that task may also rewrite and submit the stored problem.
 */
package com.talvifen.building.inspection.problem;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.building.inspection.model.BIApartment;
import com.talvifen.building.inspection.model.BIProblem;
import com.talvifen.building.inspection.model.BIProblemType;
import com.talvifen.building.inspection.model.OptionItem;
import com.talvifen.building.inspection.util.bisync.BISync;
import com.talvifen.model.Service;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.pulltorefresh.PullToRefreshListView;
import com.talvifen.thread.QPIThreadPool;
import com.talvifen.ui.customviews.SearchView;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.util.threadmanage.RxJavaPreCall;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import torbetro.yongsheng.com.R;

public class BIChooseProblemTypeSearchActivity extends BaseFlingActivity {

    private Context mContext;

    private BaseAdapter problemTypeAdapter = null;
    private ListView personList;
    /**
     * Taken from the "PROBLEM ID" extra. It is the biProblemId in the COMPLAINT update and submit
     * calls, and it is echoed back in the result.
     */
    private String problemId = "";
    /**
     * When true, a COMPLAINT pick only returns the result. Nothing is written to the provider and
     * no sync is started.
     */
    private boolean isSelectedOnly = false;
    /**
     * Read from shared preferences in setupView. It is concatenated straight into the REPAIR
     * house-check selection.
     */
    private String mUserId = null;

    /**
     * REPAIR rows shown by the adapter. They are replaced only in onPostExecute, so positions from
     * clicks index the list that is on screen.
     */
    private ArrayList<BIProblemType> mProblemTypes;
    /**
     * COMPLAINT rows shown by the adapter, replaced the same way as mProblemTypes.
     */
    private ArrayList<Service> mServices;
    /**
     * Filled by the first REPAIR search and returned when no listed room part matches the selection.
     */
    private OptionItem mRoomPart;
    /**
     * Room parts from the latest REPAIR search. findRoomPart matches them against the chain of the
     * tapped type.
     */
    private ArrayList<OptionItem> mRoomParts = new ArrayList<OptionItem>();
    /**
     * When non-empty, this room-type filter replaces the user and renovation filter entirely
     * instead of narrowing it.
     */
    private String mRoomTypeId;

    /**
     * Decides the data source, the row list and the result extras. If the extra is absent, neither
     * branch runs: the adapter counts mProblemTypes, which stays empty, and clicks return nothing.
     */
    private ChooseType mChooseType;
    /**
     * Compared with the web action string to choose between submitting directly in runTask and the
     * auto-sync path in finishTask.
     */
    private String mAction;

    /**
     * Passed back into showProgressDialog on each search and dismissed in the loader's
     * onPostExecute.
     */
    private ProgressDialog mProgressDialog = null;
    private String titleName;
    private SearchView searchView;
    private PullToRefreshListView mPullToRefreshView;
    /**
     * Its renovation value is read in REPAIR searches unless mRoomTypeId is set, so those searches
     * expect this extra to be present.
     */
    private BIApartment mApartment;

    /**
     * REPAIR reads the house-check and problem-type tables and returns a problem-type chain.
     * COMPLAINT reads only the problem-type table and returns a Service.
     */
    public enum ChooseType {
        REPAIR,COMPLAINT
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refreshlistview);
        mProblemTypes = new ArrayList<BIProblemType>();
        mServices = new ArrayList<Service>();
        this.mContext = this;
        Intent inent = getIntent();
        if (inent != null) {
            mChooseType = (ChooseType) inent.getSerializableExtra("chooseType");
            mAction = inent.getAction();
            titleName = inent.getStringExtra("titleName");
            problemId = inent.getStringExtra("PROBLEM ID");
            isSelectedOnly = inent.getBooleanExtra("isSelectedOnly", false);
            mRoomTypeId = inent.getStringExtra("roomTypeId");
            mApartment = (BIApartment) inent.getSerializableExtra("APARTMENT");
        }
        setupView();
    }

    /**
     * Shows the wait dialog unless the activity is finishing, then starts a new loader on the
     * shared thread-pool executor. Every submitted search creates its own loader.
     */
    private void loadProblemType() {
        if (!isFinishing()) {
            mProgressDialog = PublicFunctions.showProgressDialog(this, R.string.please_wait_for_a_sec, R.string.please_wait_for_a_sec, false, false, mProgressDialog);
        }

        new ProblemTypeLoader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void setupView() {
        mUserId = MySPUtilsName.getSP("userId",null);
        //设置Title
        ((TextView)findViewById(R.id.tvTitle)).setText(titleName);
        findViewById(R.id.btnRight).setVisibility(View.INVISIBLE);
        searchView = findViewById(R.id.view_search);
        searchView.setVisibility(View.VISIBLE);
        // Every search submit reloads the list. Empty text is not rejected here; the loader skips
        // the queries and shows a hint instead.
        searchView.setSearchListener(new SearchView.OnSearchListener() {
            @Override
            public void onSearch(String content) {
                loadProblemType();
            }
        });

        mPullToRefreshView = findViewById(R.id.listview);
        // The list is filled only by searches, so paging by scroll is switched off.
        mPullToRefreshView.setScrollLoadEnabled(false);
        personList = mPullToRefreshView.getRefreshableView();
        problemTypeAdapter = new ProblemTypeAdapter();
        personList.setAdapter(problemTypeAdapter);
        personList.setOnItemClickListener(onItemClickListener);
        personList.setDivider(getResources().getDrawable(R.drawable.divider_common_grey));
    }

    @Override
    public void onBtnBackClicked(View v) {
        finish();
    }

    /**
     * The outer loop walks room parts in query order, which is sorted numerically by roomPartId.
     * The first part whose problemTypeId equals any library id in the chain wins. Example: parts
     * A(pt 5) and B(pt 9) with chain ids [9, 12] return B. With no match it falls back to
     * mRoomPart, which is null if no REPAIR search ever returned rows.
     */
    private OptionItem findRoomPart(List<BIProblemType> chain) {
        for (OptionItem item : mRoomParts) {
            for (BIProblemType type : chain) {
                if (item.getProblemTypeId() != null && item.getProblemTypeId().equals(type.getProblemLibraryId())) {
                    return item;
                }
            }
        }
        return mRoomPart;
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            // Created outside the task so runTask can add extras and finishTask can return the
            // same intent.
            final Intent intent = new Intent();
            if (mChooseType == ChooseType.COMPLAINT) {
                new RxJavaPreCall<Object>(){
                    private ProgressDialog progressDialog;
                    @Override
                    public void preTask() {
                        progressDialog=PublicFunctions.showProgressDialog(mContext, R.string.please_wait_for_a_sec, R.string.please_wait_for_a_sec, false,false,progressDialog);
                    }

                    @Override
                    public Object runTask() {
                        // Indexing mServices by position matches the rows, because getCount
                        // returns its size in COMPLAINT mode.
                        final Service service = mServices.get(position);
                        // A throw-away type holding the service's id and parent id, so its chain,
                        // and from it the display name, can be derived.
                        BIProblemType problemTypeInfo = new BIProblemType();
                        problemTypeInfo.setProblemLibraryId(service.getServiceId());
                        problemTypeInfo.setParentId(service.getServiceParentId());
                        String mServiceName = problemTypeInfo.getProblemTypeName(problemTypeInfo.getProblemTypeList(), BIProblemType.ProblemTypeMode.COMPLAIN);
                        intent.putExtra("Service", service);
                        intent.putExtra("mServiceName", mServiceName);
                        intent.putExtra("PROBLEM ID", problemId);
                        // Loaded by id so the new type can be set on it before a possible direct
                        // submit.
                        BIProblem problem = new BIProblem();
                        problem.setProblemId(problemId);
                        problem.initAllInfoById();
                        if (!isSelectedOnly && service != null) {
                            String selectId = service.getServiceId();
                            // With an empty service id the database update is skipped, but the web
                            // action still submits the problem.
                            if (!PublicFunctions.isStringNullOrEmpty(selectId)) {
                                ContentValues cv = new ContentValues();
                                cv.put("problemLibraryId", selectId);
                                cv.put("problemLibraryName", PublicFunctions.getProblemTypeNameWithDescription(problemTypeInfo.getProblemTypeList()));
                                cv.put("biProblemSync", "0");
                                // Limited to this problem and the current user, with the user id
                                // read again from preferences and defaulting to "". The same name
                                // and "0" sync value go into the row and the in-memory problem.
                                getContentResolver().update(QPIPhoneProvider.BI_PROBLEM_URI, cv, "biProblemId=? AND biProblemUserId=?", new String[]{problemId, MySPUtilsName.getSP("userId", "")});
                                problem.setProblemTypeId(selectId);
                                problem.setProblemTypeName(PublicFunctions.getProblemTypeNameWithDescription(problemTypeInfo.getProblemTypeList()));
                                problem.setProblemType(problemTypeInfo);
                            }
                            // Requests marked with the web action are submitted at once with the
                            // problem object. Other requests may instead sync by id in finishTask.
                            if ("torbetro.yongsheng.com.ACTION_FROM_WEB".equals(mAction)) {
                                //直接提交到服务器
                                BISync biSync = new BISync(QPIApplication.context, null);
                                biSync.submitProblem(problem);
                            }
                        }
                        return null;
                    }
                    @Override
                    public void finishTask(Object obj) {
                        if (!isFinishing()) {
                            progressDialog.dismiss();
                        }
                        // The background submit only follows a pick that may have written the row:
                        // not selection-only, not the web action, and auto-sync enabled. It runs
                        // on the HTTP pool, so finishing the screen does not wait for it.
                        if (!isSelectedOnly && !"torbetro.yongsheng.com.ACTION_FROM_WEB".equals(mAction) && PublicFunctions.checkIsAutoSync(mContext)) {
                            QPIThreadPool.HTTP_THREAD_POOL.execute(new Runnable() {
                                @Override
                                public void run() {
                                    new BISync(QPIApplication.context, null).submitProblemInfo(problemId);
                                }
                            });
                        }
                        // The result is returned whether or not anything was written.
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }.start();
            }  else if (mChooseType == ChooseType.REPAIR){
                // The tapped type is captured before the task starts, so later list changes cannot
                // swap it.
                final BIProblemType mProblemType = mProblemTypes.get(position);
                new RxJavaPreCall<Object>() {
                    private ProgressDialog progressDialog;
                    // Filled in runTask and read in finishTask.
                    private ArrayList<BIProblemType> problemTypeList=new ArrayList<>();

                    @Override
                    public void preTask() {
                        progressDialog=PublicFunctions.showProgressDialog(mContext,R.string.please_wait_for_a_sec,R.string.please_wait_for_a_sec,false,false,progressDialog);
                    }

                    @Override
                    public Object runTask() {
                        problemTypeList.addAll(mProblemType.getProblemTypeList());
                        return null;
                    }

                    @Override
                    public void finishTask(Object o) {
                        if (!isFinishing()) {
                            progressDialog.dismiss();
                        }
                        ArrayList<BIProblemType> problemTypes = new ArrayList<BIProblemType>();
                        int size = problemTypeList.size();
                        String displayText = "";
                        String mApartmentText = "";
                        // Only chain entries after the first three are returned as the short
                        // result. Example: a chain of 5 gives entries 3 and 4. Their combined name
                        // becomes the display text, and the library id of entry 3 becomes
                        // MAPARTMENT. A chain of 3 or fewer leaves an empty list and empty
                        // strings.
                        if (size > 3) {
                            problemTypes.addAll(problemTypeList.subList(3, problemTypeList.size()));
                            displayText = PublicFunctions.getProblemTypeName(problemTypes);
                            mApartmentText = problemTypes.get(0).getProblemLibraryId();
                        }

                        Intent intent = new Intent();
                        // The room part is matched against the full chain, not the shortened list.
                        intent.putExtra("roomPart", findRoomPart(problemTypeList));
                        intent.putExtra("PROBLEM TYPE RESULT", problemTypes);
                        intent.putExtra("MPROBLEM TYPE RESULT", problemTypeList);
                        intent.putExtra("PROBLEM_TYPE_DISPLAY_TEXT", displayText);
                        intent.putExtra("MAPARTMENT", mApartmentText);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }.start();
            } 
            // Tracking runs on every click, before the task has finished.
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        }
    };

    private class ProblemTypeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (mChooseType == ChooseType.COMPLAINT) {
                return mServices.size();
            } else {
                return mProblemTypes.size();
            }
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than a row; the click listener indexes the mode's list
            // directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // Inflates only when no recycled view exists; the ViewHolder stored in the tag
                // caches the name view.
                convertView = View.inflate(getBaseContext(), R.layout.dictionary_item, null);
                holder = new ViewHolder();
                holder.tvName = convertView.findViewById(R.id.tvName);
                convertView.findViewById(R.id.ibArrow).setVisibility(View.GONE);
                convertView.findViewById(R.id.llItem).setBackgroundColor(getBaseContext().getResources().getColor(client.R.color.transparent));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Each row shows the fullDesc of the entry for the current mode. No text is set if
            // mChooseType is null.
            if (mChooseType == ChooseType.COMPLAINT) {
                holder.tvName.setText(mServices.get(position).getFullDesc());
            }else if(mChooseType == ChooseType.REPAIR){
                holder.tvName.setText(mProblemTypes.get(position).getFullDesc());
            }
            return convertView;
        }

        class ViewHolder {
            public TextView tvName;
        }
    }

    /**
     * Builds results in its own lists inside doInBackground. The shared activity lists are touched
     * only in onPostExecute, on the UI thread.
     */
    private class ProblemTypeLoader extends AsyncTask<Void, Void, Void> {

        private List<BIProblemType> problemTypes = new ArrayList<BIProblemType>();
        private List<Service> services = new ArrayList<Service>();
        private List<OptionItem> roomParts = new ArrayList<OptionItem>();
        /**
         * Collects room-part problem type ids first, then every descendant level that
         * getProblemTypes adds.
         */
        List<String> problemTypeIds = new ArrayList<String>();
        private String searchTerm;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The search text is read from the view here, on the UI thread, before the background
            // work starts.
            searchTerm = searchView.getSearchText();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // An empty term runs no query. onPostExecute then shows the hint and keeps the current
            // list.
            if (PublicFunctions.isStringNullOrEmpty(searchTerm)) {
                return null;
            }
            if (mChooseType == ChooseType.COMPLAINT) {
                //投诉
                String selection = "biProblemQuestionType= '0' AND isEnd = '1'";
                String[] selectionArgs = null;
                if (!PublicFunctions.isStringNullOrEmpty(searchTerm)) {
                    selection += " AND fullDesc LIKE ?";
                    selectionArgs = new String[]{"%" + searchTerm + "%"};
                }
                Cursor cursor = getContentResolver().query(QPIPhoneProvider.BI_PROBLEM_TYPE_URI, null, selection, selectionArgs, null);
                if (cursor != null && cursor.getCount() > 0) {
                    // Moving before the first row lets the moveToNext loop visit every row.
                    cursor.moveToPosition(-1);
                    while (cursor.moveToNext()) {
                        Service service = new Service();
                        String problemLibraryId = cursor.getString(cursor.getColumnIndex("problemLibraryId"));
                        String problemLibraryName = cursor.getString(cursor.getColumnIndex("description"));
                        service.setServiceId(problemLibraryId);
                        service.setServiceParentId(cursor.getString(cursor.getColumnIndex("parentId")));
                        service.setServiceName(problemLibraryName);
                        service.setRepairDayLimit(cursor.getString(cursor.getColumnIndex("repairDayLimit")));
                        service.setDailyServiceInternalTime(cursor.getString(cursor.getColumnIndex("biProblemDailyServiceTime")));
                        service.setQuestionType(cursor.getString(cursor.getColumnIndex("biProblemQuestionType")));
                        service.setFullDesc(cursor.getString(cursor.getColumnIndex("fullDesc")));
                        services.add(service);
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
            } else if (mChooseType == ChooseType.REPAIR) {
                //报修
                String selection = "userId='" + mUserId + "' AND apartmentRenovation='" + mApartment.getRenovation() + "' AND state IS NOT '0'";
                if (!PublicFunctions.isStringNullOrEmpty(mRoomTypeId)) {
                    selection = "roomTypeId='" + mRoomTypeId + "'";
                }
                // The selection ends with ") GROUP BY (roomPartId", written for a provider that
                // wraps the selection in parentheses. The added ")" closes the WHERE part and the
                // rest groups rows by roomPartId, giving one row per room part. Rows are sorted by
                // roomPartId cast to an integer.
                selection += ") GROUP BY (roomPartId";
                Cursor cursor = getContentResolver().query(QPIPhoneProvider.BI_HOUSE_CHECK_URI, null, selection, null, "CAST(roomPartId as int)");
                if (cursor != null) {
                    cursor.moveToPosition(-1);
                    while (cursor.moveToNext()) {
                        String problemTypeId = cursor.getString(cursor.getColumnIndex("problemTypeId"));
                        problemTypeIds.add(problemTypeId);
                        OptionItem roomPart = new OptionItem();
                        roomPart.setId(cursor.getString(cursor.getColumnIndex("roomPartId")));
                        roomPart.setName(cursor.getString(cursor.getColumnIndex("roomPartName")));
                        roomPart.setProblemTypeId(problemTypeId);
                        roomParts.add(roomPart);
                        // Set only while still null, so it holds the first row of the first REPAIR
                        // search that returned rows. It is never cleared by later searches.
                        if (mRoomPart == null) {
                            mRoomPart = new OptionItem();
                            mRoomPart.setId(cursor.getString(cursor.getColumnIndex("roomPartId")));
                            mRoomPart.setName(cursor.getString(cursor.getColumnIndex("roomPartName")));
                            mRoomPart.setProblemTypeId(cursor.getString(cursor.getColumnIndex("problemTypeId")));
                        }
                    }
                    cursor.close();
                }

                // Expands the room parts' ids to all their descendants before the final query.
                getProblemTypes(problemTypeIds);

                // Keeps only types whose library id is a room part's type or one of its
                // descendants, narrowed by the same fullDesc LIKE filter.
                String selectionProblem = "problemLibraryId IN (" + PublicFunctions.getDBFilterString(problemTypeIds) + ")";
                String[] selectionProblemArgs = null;
                if (!PublicFunctions.isStringNullOrEmpty(searchTerm)) {
                    selectionProblem += " AND fullDesc LIKE ?";
                    selectionProblemArgs = new String[]{"%" + searchTerm + "%"};
                }
                Cursor cursorProblem = getContentResolver().query(QPIPhoneProvider.BI_PROBLEM_TYPE_URI, null, selectionProblem, selectionProblemArgs, null);
                if (cursorProblem != null) {
                    // On an empty cursor isAfterLast is already true after moveToFirst, so the
                    // loop adds nothing.
                    cursorProblem.moveToFirst();
                    while (!cursorProblem.isAfterLast()) {
                        BIProblemType problemType = new BIProblemType();
                        problemType.initWithCursor(cursorProblem);
                        problemTypes.add(problemType);
                        cursorProblem.moveToNext();
                    }
                    cursorProblem.close();
                }
            }
            return null;
        }

        /**
         * Walks the problem-type tree one level per call. It queries all children of parentIds and
         * adds their ids to problemTypeIds. If any child's isEnd is not "1", it recurses with that
         * whole level. Example: [10] has children 11 and 12, and 12 is not an end, so the next
         * call takes [11, 12]. The walk stops when a level is all ends or has no children.
         */
        private void getProblemTypes(List<String> parentIds) {
            String selectionProblem = "parentId IN (" + PublicFunctions.getDBFilterString(parentIds) + ")";
            boolean isEnd = true;
            List<String> array = new ArrayList<String>();
            Cursor cursorProblemType = getContentResolver().query(QPIPhoneProvider.BI_PROBLEM_TYPE_URI, null, selectionProblem, null, null);
            if (cursorProblemType != null) {
                cursorProblemType.moveToFirst();
                while (!cursorProblemType.isAfterLast()) {
                    BIProblemType problemType = new BIProblemType();
                    problemType.initWithCursor(cursorProblemType);
                    if (!"1".equals(problemType.getIsEnd())) {
                        isEnd = false;
                    }
                    array.add(problemType.getProblemLibraryId());
                    cursorProblemType.moveToNext();
                }
                cursorProblemType.close();
            }
            problemTypeIds.addAll(array);
            if (!isEnd) {
                getProblemTypes(array);
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            // The dismiss is skipped once the activity is finishing.
            if (!isFinishing()) {
                mProgressDialog.dismiss();
            }

            if (PublicFunctions.isStringNullOrEmpty(searchTerm)) {
                ToastUtils.showToast(R.string.search_hint_please_input_keywords);
                return;
            }

            // The lists are swapped before notifyDataSetChanged, so the adapter never sees a
            // partly filled list.
            if (mChooseType == ChooseType.COMPLAINT) {
                mServices.clear();
                mServices.addAll(services);
            } else if (mChooseType == ChooseType.REPAIR) {
                mProblemTypes.clear();
                mProblemTypes.addAll(problemTypes);
                // Room parts are replaced on every search, but mRoomPart keeps its first value.
                mRoomParts.clear();
                mRoomParts.addAll(roomParts);
            }
            problemTypeAdapter.notifyDataSetChanged();

            // An empty result after a real search shows a no-results message; an empty search
            // returned earlier with the hint.
            if (problemTypeAdapter.getCount() == 0) {
                ToastUtils.showToast(R.string.search_no_result);
            }
        }
    }
}
