/*
 * Lets the user pick a problem category for an inspection through three linked lists: room parts,
 * then second-level problem types, then their children. LoadRoomTypeTask reads the room parts from
 * the house-check records and can narrow them by the search text. When it finishes it starts
 * LoadProblemType, which fills the second list and then starts itself once more to fill the third.
 * The click handler and both tasks share state in activity fields: the selected room part id,
 * parentId for the level being loaded, isthree for which list the next load fills, and the lists
 * of selected types. Picking a leaf in the second list, or any item in the third, sends the
 * selection to the caller through setResult and finishes; a result from the search screen is
 * passed on the same way.
 */
package com.talvifen.building.inspection.problem;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.building.inspection.model.BIApartment;
import com.talvifen.building.inspection.model.BIProblemType;
import com.talvifen.building.inspection.model.OptionItem;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.ui.customviews.SearchView;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.util.threadmanage.TPCall;
import com.talvifen.util.threadmanage.ThreadPoolManager;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import torbetro.yongsheng.com.R;

/**
 * Item clicks from all three lists come to this one listener and are told apart by the list's view
 * id.
 */
public class ChooseRoomTypeActivity extends BaseFlingActivity implements
        AdapterView.OnItemClickListener {
    private ListView mFirstListView, mSecendListView,mThreeListView;
    private TextView mTvTitle;
    private BaseAdapter mFirstAdapter;
    private ProblemTypeAdapter mSecendAdapter,mThreeAdapter;
    /**
     * mRoomTypeId and mRoomPartId come from the launching intent. mRoomPartId is then overwritten
     * by the current first-list selection and cleared by a search, which makes the reload select
     * the first room part.
     */
    private String mRoomTypeId, mRoomPartId, mUserId;
    private BIApartment mApartment;
    private ProgressDialog mProgressDialog;
    private BIChooseRoomInfoActivity.ChooseType mChooseType;
    /**
     * Backing list of the first list, shared by reference with ContentAdapter, so it is cleared
     * and refilled in place rather than replaced.
     */
    private List<OptionItem> mContents;
    private Context mContext;
    private SearchView searchView;
    /**
     * parentId is the problem type whose children the next LoadProblemType loads; when it is
     * empty, the task finds the root from the selected room part's house-check rows.
     * secondparentId holds the selected second-level id; it is seeded from the intent so that
     * choice can be restored when the second list loads.
     */
    private String  parentId,secondparentId;
    /**
     * Backing lists of the second and third lists, shared by reference with their adapters.
     */
    private ArrayList<BIProblemType>sdatasource=new ArrayList<>();
    private ArrayList<BIProblemType>tdatasource=new ArrayList<>();
    /**
     * problemTypeList holds only the types picked on this screen (second level, then third).
     * mproblemTypeList holds the same picks appended after the chain read from the root problem
     * type. Both are returned to the caller.
     */
    private ArrayList<BIProblemType> problemTypeList = new ArrayList<BIProblemType>();
    private ArrayList<BIProblemType> mproblemTypeList = new ArrayList<BIProblemType>();
    /**
     * Set to the root type's class level plus one, or to 4 when that level is empty or not a
     * number.
     */
    private int step=1;
    /**
     * When false, the next LoadProblemType result fills the second list and chains another load;
     * when true, it fills the third list.
     */
    boolean isthree;
    /**
     * Becomes true on the first click in any list; after that the second list auto-selects its
     * first entry instead of restoring secondparentId.
     */
    boolean isCheck=false;
    OptionItem   roomPart;
    /**
     * Problem type ids allowed by the current search, copied over from LoadRoomTypeTask. It stays
     * empty when there is no search text, and LoadProblemType then shows every child.
     */
    private HashMap<String, String> selectedProblemTypeMap = new HashMap<>();

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // Created on every click, but only the first-list and second-list branches start it.
        LoadProblemType loadProblemType=new LoadProblemType();
            isCheck=true;
        switch (parent.getId()) {
            case R.id.firstList:
                // Clears the old check marks so only the tapped room part is highlighted.
                for (OptionItem optionItem : mContents) {
                    optionItem.setCheck(false);
                }
                mRoomPartId = mContents.get(position).getId();
                roomPart=mContents.get(position);
                mContents.get(position).setCheck(true);
                mFirstAdapter.notifyDataSetChanged();
                // An empty parentId makes the task look up the root problem type for the newly
                // chosen room part.
                parentId="";
                loadProblemType.execute();
                // Resetting the flag after execute still takes effect, because onPostExecute runs
                // later on the main thread; the result therefore goes to the second list and
                // triggers the third-list load.
                isthree=false;
                break;
            case R.id.secondList:
                // Drops this screen's previous pick from mproblemTypeList before the tapped entry
                // is added, so the chain ends with only the new choice.
                mproblemTypeList.removeAll(problemTypeList);
                problemTypeList.clear();
                secondparentId=sdatasource.get(position).getProblemLibraryId();
                problemTypeList.add(sdatasource.get(position));
                mproblemTypeList.add(sdatasource.get(position));

                // An entry with no children is a leaf, so the selection is complete: the result is
                // sent back and the activity closes.
                if(isProblemTypeEnd(sdatasource.get(position).getProblemLibraryId())){
                    Intent intent = new Intent();
                    // The result carries roomPart, both selection lists, their display text from
                    // getProblemTypeName, and the second-level id under "MAPARTMENT", which
                    // setupViews reads back into secondparentId.
                    intent.putExtra("roomPart",  roomPart);
                    String problemTypeName = PublicFunctions.getProblemTypeName(problemTypeList);
                    intent.putExtra("PROBLEM TYPE RESULT", problemTypeList);
                    intent.putExtra("MPROBLEM TYPE RESULT", mproblemTypeList);
                    intent.putExtra("PROBLEM_TYPE_DISPLAY_TEXT", problemTypeName);
                    intent.putExtra("MAPARTMENT",secondparentId);
                    // Writes the chosen type's historyTime through the thread pool so the database
                    // update does not block the main thread; finish does not wait for it.
                    ThreadPoolManager.getInstance().enqueue(new TPCall() {
                        @Override
                        public void runTask() {
                            BIProblemType problemType=sdatasource.get(position);
                            problemType.setHistoryTime(PublicFunctions.getCurrentTime());
                            ContentValues contentValues=new ContentValues();
                            contentValues.put("historyTime",problemType.getHistoryTime());
                            problemType.updateDB(contentValues);
                        }
                    });
                    setResult(RESULT_OK, intent);
                    finish();
                }

                    // Marks the tapped entry and makes it the parent for the next load. isthree is
                    // true once the initial chain has run, so the task then fills the third list
                    // with this entry's children.
                    for (BIProblemType  problemType: sdatasource) {
                        problemType.setCheck(false);
                    }
                    sdatasource.get(position).setCheck(true);
                    parentId=sdatasource.get(position).getProblemLibraryId();
                    mSecendAdapter.notifyDataSetChanged();
                    loadProblemType.execute();
                break;
            case R.id.threeList:
                // Clears the check marks so only the tapped entry is highlighted.
                for (BIProblemType  problemType: tdatasource) {
                    problemType.setCheck(false);
                }
                tdatasource.get(position).setCheck(true);
                mThreeAdapter.notifyDataSetChanged();

                // A third-level pick always completes the selection. It is appended to both lists
                // and returned with the same extras as a second-level leaf.
                BIProblemType problemType = tdatasource.get(position);
                problemTypeList.add(problemType);
                mproblemTypeList.add(problemType);
                Intent its = new Intent();
                its.putExtra("roomPart",  roomPart);
                String problemTypeName = PublicFunctions.getProblemTypeName(problemTypeList);
                its.putExtra("PROBLEM TYPE RESULT", problemTypeList);
                its.putExtra("MPROBLEM TYPE RESULT", mproblemTypeList);
                its.putExtra("PROBLEM_TYPE_DISPLAY_TEXT", problemTypeName);
                its.putExtra("MAPARTMENT",secondparentId);
                ThreadPoolManager.getInstance().enqueue(new TPCall() {
                    @Override
                    public void runTask() {
                        problemType.setHistoryTime(PublicFunctions.getCurrentTime());
                        ContentValues contentValues=new ContentValues();
                        contentValues.put("historyTime",problemType.getHistoryTime());
                        problemType.updateDB(contentValues);
                    }
                });
                setResult(RESULT_OK, its);
                finish();
                break;
            default:
                break;
        }
        // Reports the click to the auto-tracking helper, whichever list it came from.
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);

    }
    /**
     * Returns true when the given id has no child rows or the cursor is null. When a child row
     * exists, the result is whether that row's parentId is empty; because the query matched
     * parentId to the id, that is false for any non-empty id. Example: id "12" with a child row
     * reads parentId "12", so the method returns false.
     */
    private boolean isProblemTypeEnd(String problemTypeId) {
        String where = "parentId='"
                + problemTypeId + "'";
        Cursor cursor = getContentResolver()
                .query(QPIPhoneProvider.BI_PROBLEM_TYPE_URI, null, where,
                        null, null);
        boolean result = true;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                result = PublicFunctions.isStringNullOrEmpty(cursor.getString(cursor.getColumnIndex("parentId")));
            }
            cursor.close();
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_room_info);
        setupViews();
    }

    /**
     * Reads the inputs from the launching intent, connects the three lists to their adapters and
     * to this listener, and starts the first LoadRoomTypeTask.
     */
    private void setupViews() {
        mUserId = MySPUtilsName.getSP("userId","");
        mContext = this;
        mContents = new ArrayList<OptionItem>();
        Intent intent = getIntent();
        secondparentId=intent.getStringExtra("MAPARTMENT");
        mRoomTypeId = intent.getStringExtra("roomTypeId");
        mRoomPartId = intent.getStringExtra("roomPartId");
        mChooseType = (BIChooseRoomInfoActivity.ChooseType) intent.getSerializableExtra("chooseType");
        mApartment = (BIApartment) intent.getSerializableExtra("APARTMENT");
        String roomName = intent.getStringExtra("roomTypeName");
        mTvTitle = findViewById(R.id.tvTitle);
        // The title is the category label followed by the room name in parentheses, with
        // getDefaultIfEmpty used when no name was passed.
        mTvTitle.setText(getString(R.string.problem_category) + "("
                + PublicFunctions.getDefaultIfEmpty(roomName) + ")");
        Button mBtnRight = findViewById(R.id.btnRight);
        mBtnRight.setText(R.string.search);
        // The search button is hidden; searching goes through the inline SearchView instead.
        mBtnRight.setVisibility(View.INVISIBLE);
        searchView = findViewById(R.id.view_search);
        searchView.setVisibility(View.VISIBLE);
        // A new search starts over from the top. Clearing the room part id, parentId and isthree
        // makes the reload select the first room part and rebuild both problem lists.
        searchView.setSearchListener(new SearchView.OnSearchListener() {

            @Override
            public void onSearch(final String key) {

                mRoomPartId = "";
                parentId="";
                isthree=false;
                    new LoadRoomTypeTask().executeOnExecutor(
                            AsyncTask.THREAD_POOL_EXECUTOR);

            }
        });
        mFirstAdapter = new ContentAdapter(this, mContents);
        mFirstListView = findViewById(R.id.firstList);
        mFirstListView.setAdapter(mFirstAdapter);
        mFirstListView.setOnItemClickListener(this);
        mFirstListView.setDivider(getResources().getDrawable(
                R.drawable.divider_common_grey));

        // The last argument chooses the row colouring in ProblemTypeAdapter: 1 highlights the
        // checked entry, and 2 gives every row the same background.
        mSecendAdapter=new ProblemTypeAdapter(this,sdatasource,1);
        mSecendListView= findViewById(R.id.secondList);
        mSecendListView.setOnItemClickListener(this);
        mSecendListView.setDivider(getResources().getDrawable(
                R.drawable.divider_common_grey));
        mSecendListView.setAdapter(mSecendAdapter);

        mThreeAdapter=new ProblemTypeAdapter(this,tdatasource,2);
        mThreeListView= findViewById(R.id.threeList);
        mThreeListView.setOnItemClickListener(this);
        mThreeListView.setDivider(getResources().getDrawable(
                R.drawable.divider_common_grey));
        mThreeListView.setAdapter(mThreeAdapter);
        // Runs on the thread pool executor rather than AsyncTask's default serial executor, so
        // this load does not wait behind other queued tasks.
        new LoadRoomTypeTask().executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Reuses the intent that started this screen, so all its extras reach the search screen, with
     * the target class, choose type and current title set on top of them.
     */
    @Override
    public void onBtnRightClicked(View v) {
        Intent intent = this.getIntent();
        intent.setClass(mContext, BIChooseProblemTypeSearchActivity.class);
        intent.putExtra("chooseType",
                BIChooseProblemTypeSearchActivity.ChooseType.REPAIR);
        intent.putExtra("titleName", mTvTitle.getText().toString());
        startActivityForResult(intent, 1);
    }

    /**
     * A successful search result is passed on unchanged to this screen's caller and the screen
     * closes; any other result keeps it open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBtnBackClicked(View v) {
        finish();
    }

    /**
     * Adapter for the room-part list. It holds the activity's mContents by reference, so refilling
     * that list and calling notifyDataSetChanged updates the rows.
     */
    private class ContentAdapter extends BaseAdapter {
        private Context mContext;
        private List<OptionItem> mContents;
        private float textSize;

        public ContentAdapter(Context mContext, List<OptionItem> mContents) {
            this.mContext = mContext;
            this.mContents = mContents;
            textSize = getResources().getDimension(R.dimen.common_text_size);
        }

        @Override
        public int getCount() {
            return mContents.size();
        }

        /**
         * Returns the position index rather than the item; the click handler reads items from the
         * backing lists directly.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are inflated once and then reused through the ViewHolder kept in the view tag. The
         * arrow image is hidden, and the checked room part gets the highlight colour while the
         * rest are white.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.text_and_image_inspect, null);
                viewHolder.name = convertView.findViewById(R.id.tvContent);
                viewHolder.all = convertView.findViewById(R.id.ll_all);
                viewHolder.image = convertView.findViewById(R.id.ivArrow);
                viewHolder.image.setVisibility(View.GONE);
                convertView.setTag(viewHolder);
                viewHolder.name.setTextColor(getResources().getColor(com.beizi.ad.R.color.black));
                viewHolder.name.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            OptionItem option = mContents.get(position);
            viewHolder.name.setText(option.getName());

            if (option.isCheck()) {
                viewHolder.all.setBackgroundResource(R.color.one);
            } else {
                viewHolder.all.setBackgroundResource(com.beizi.ad.R.color.white);
            }

            return convertView;
        }
    }

    /**
     * Shared by both adapters because they inflate the same row layout.
     */
    class ViewHolder {
        private TextView name;
        private ImageView image;
        private LinearLayout all;
    }

    /**
     * Loads the room parts for the current user, apartment renovation and optional room type. It
     * narrows them to those whose problem-type tree matches the search text and passes the result
     * to the UI.
     */
    private class LoadRoomTypeTask extends AsyncTask<Void, Void, Void> {
        private List<OptionItem> contents;
        private String searchTerm;
        private Map<String, String> selectedProblemTypeMapT = new HashMap<String, String>();

        /**
         * The search text is read here on the main thread, so the background work uses one fixed
         * value.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            searchTerm = searchView.getSearchText();
            if (!isFinishing()) {
                mProgressDialog = PublicFunctions.showProgressDialog(
                        mContext, "", getString(R.string.please_wait_for_a_sec),
                        true, false, mProgressDialog);
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // contents is created before the apartment check, so a missing apartment gives an
            // empty list; onPostExecute treats that as no room parts and empties all lists.
            contents = new ArrayList<OptionItem>();
            ContentResolver cr = getContentResolver();
            String userId = MySPUtilsName.getSP("userId","");
            if (mApartment == null) {
                return null;
            }

                // The selection ends with ") GROUP BY (roomPartId" and relies on being wrapped in
                // parentheses, so the query returns one row per room part. Rows whose state is '0'
                // are left out.
                String where = "userId"
                        + "='"
                        + mUserId
                        + "' AND "
                        + "apartmentRenovation"
                        + "='"
                        + mApartment.getRenovation()
                        + "' AND "
                        + "state" + " IS NOT '"
                        + "0" + "'";
                if (!PublicFunctions.isStringNullOrEmpty(mRoomTypeId)) {
                    where = where + " AND " + "roomTypeId"
                            + "='" + mRoomTypeId + "'";
                }
                where = where + ") GROUP BY (" + "roomPartId";
                selectedProblemTypeMapT.clear();
            // Rows arrive in numeric roomPartId order. The later sort by name is stable, so this
            // order only decides ties between equal names.
            Cursor cursor = cr.query(QPIPhoneProvider.BI_HOUSE_CHECK_URI, null,
                    where, null, "CAST("+"roomPartId"+" as int)");
            if (cursor != null) {
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    OptionItem optionItem = new OptionItem();
                    optionItem.setId(cursor.getString(cursor
                            .getColumnIndex("roomPartId")));
                    optionItem
                            .setName(cursor
                                    .getString(cursor
                                            .getColumnIndex("roomPartName")));
                    optionItem
                            .setProblemTypeId(cursor
                                    .getString(cursor
                                            .getColumnIndex("problemTypeId")));
                    // Each room part's problem type id becomes a starting point for the search
                    // expansion below.
                    selectedProblemTypeMapT.put(optionItem.getProblemTypeId(), optionItem.getProblemTypeId());
                    contents.add(optionItem);
                }
                cursor.close();
            }
            // A search expands the root ids down to all descendants. It keeps those descendants of
            // question type '1' whose fullDesc contains the text, then adds back every ancestor of
            // the matches. Example: a room part with root A, whose child B contains the text,
            // expands to {A, B}, matches {B}, gains ancestor A, and so stays listed.
            if (!PublicFunctions.isStringNullOrEmpty(searchTerm)) {
                getProblemTypes(selectedProblemTypeMapT);
                Map<String, String> returnValue = new HashMap<String, String>();
                // quotes in the search text are doubled so they stay inside the SQL literal
                String queryWhere = "biProblemQuestionType"+"= '1' AND "+"fullDesc" + " LIKE '%" + searchTerm.replace("'", "''")
                        + "%'";
                Cursor queryCursor = getContentResolver().query(
                        QPIPhoneProvider.BI_PROBLEM_TYPE_URI, null, queryWhere,
                        null, null);
                if (queryCursor != null) {
                    queryCursor.moveToFirst();
                    while (!queryCursor.isAfterLast()) {
                        BIProblemType biProblemType = new BIProblemType();
                        biProblemType.initWithCursor(queryCursor);
                        if (selectedProblemTypeMapT.containsKey(biProblemType.getProblemLibraryId())) {
                            returnValue.put(biProblemType.getProblemLibraryId(),
                                    biProblemType.getProblemLibraryId());
                        }
                        queryCursor.moveToNext();
                    }
                    queryCursor.close();
                }
                // From here selectedProblemTypeMapT and returnValue are the same map, so the
                // ancestors added by getProblemTypesReturn also count in the filter below.
                selectedProblemTypeMapT = returnValue;

                getProblemTypesReturn(returnValue);
                // Walks backwards so that removing an item does not shift the indices still to be
                // visited.
                for (int i=contents.size()-1;i>-1;i--) {
                    OptionItem raw = contents.get(i);
                    if (!returnValue.containsKey(raw.getProblemTypeId())) {
                        contents.remove(raw);
                    }
                }
            } else {
                // With no search text the map stays empty, which tells LoadProblemType not to
                // filter.
                selectedProblemTypeMapT.clear();
            }
            // Sorts the room parts by name with String.compareTo, which is case-sensitive.
            if (contents.size() > 0) {
                Collections.sort(contents, new Comparator<OptionItem>() {
                    @Override
                    public int compare(OptionItem lhs, OptionItem rhs) {
                        return lhs.getName().compareTo(rhs.getName());
                    }
                });
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (contents == null) {
                if (!isFinishing()) {
                    PublicFunctions.dismissDialog(mProgressDialog);
                }
                return;
            }
            // Publishes the search filter and the room parts to the activity fields on the main
            // thread.
            selectedProblemTypeMap.clear();
            selectedProblemTypeMap.putAll(selectedProblemTypeMapT);
            mContents.clear();
            mContents.addAll(contents);
            mFirstAdapter.notifyDataSetChanged();
            // With no room parts, the lower lists are emptied and the dialog is closed here, since
            // no LoadProblemType follows.
            if (mContents.size() == 0) {
                sdatasource.clear();
                mSecendAdapter.notifyDataSetChanged();
                tdatasource.clear();
                mThreeAdapter.notifyDataSetChanged();
                if (!isFinishing()) {
                    PublicFunctions.dismissDialog(mProgressDialog);
                }
            } else {
                // Restores the room part that was passed in or chosen earlier if it is still
                // listed; otherwise the first entry is selected.
                if (!PublicFunctions.isStringNullOrEmpty(mRoomPartId)) {
                    for (OptionItem option :  mContents) {
                        if (mRoomPartId.equals(option.getId())) {
                            option.setCheck(true);
                            roomPart=option;
                            mRoomPartId = option.getId();
                            break;
                        }
                    }
                    if (roomPart==null) {
                        mContents.get(0).setCheck(true);
                        roomPart=mContents.get(0);
                        mRoomPartId = contents.get(0).getId();
                    }
                } else {
                    mContents.get(0).setCheck(true);
                    roomPart=mContents.get(0);
                    mRoomPartId = contents.get(0).getId();
                }
                // The dialog is left open. The chained LoadProblemType sees it showing and opens
                // no other, and the run that fills the third list closes it.
                new LoadProblemType().execute();
            }
        }
        /**
         * Walks down the tree one level per call. It adds every child of the given ids to
         * selectedProblemTypeMapT and recurses on that level while any child is not marked as an
         * end (isEnd "1"). An empty level stops the walk.
         */
        private void getProblemTypes(Map<String, String> problemTypes) {
            String where = "parentId"+" IN ("+PublicFunctions.getDBFilterString(problemTypes)+")";
            boolean isNode = false;
            Map<String, String> nodeProblemTypes = new HashMap<String, String>();
            Cursor cursor = getContentResolver().query(QPIPhoneProvider.BI_PROBLEM_TYPE_URI, null, where, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    BIProblemType biProblemType = new BIProblemType();
                    biProblemType.initWithCursor(cursor);
                    if (!"1".equals(biProblemType.getIsEnd())) {
                        isNode = true;
                    }
                    nodeProblemTypes.put(biProblemType.getProblemLibraryId(), biProblemType.getProblemLibraryId());
                    if (!selectedProblemTypeMapT.containsKey(biProblemType.getProblemLibraryId())) {
                        selectedProblemTypeMapT.put(biProblemType.getProblemLibraryId(), biProblemType.getProblemLibraryId());
                    }
                    cursor.moveToNext();
                }
                cursor.close();
            }
            if (isNode) {
                // recursive
                getProblemTypes(nodeProblemTypes);
            }

        }
        /**
         * Walks up the tree one level per call. It adds the parent of each given id to
         * selectedProblemTypeMapT and recurses on those parents until a level has no non-empty
         * parent id.
         */
        private void getProblemTypesReturn(Map<String, String> problemTypes) {
            String where = "problemLibraryId"+" IN ("+PublicFunctions.getDBFilterString(problemTypes)+")";
            Map<String, String> parentIds = new HashMap<String, String>();
            Cursor cursor = getContentResolver().query(QPIPhoneProvider.BI_PROBLEM_TYPE_URI, null, where, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    BIProblemType biProblemType = new BIProblemType();
                    biProblemType.initWithCursor(cursor);
                    if (!PublicFunctions.isStringNullOrEmpty(biProblemType.getParentId())) {
                        parentIds.put(biProblemType.getParentId(), biProblemType.getParentId());
                        selectedProblemTypeMapT.put(biProblemType.getParentId(), biProblemType.getParentId());
                    }
                    cursor.moveToNext();
                }
                cursor.close();
            }
            if (parentIds.size() > 0) {
                // recursive
                getProblemTypesReturn(parentIds);
            }
        }
    }

    /**
     * Loads the children of parentId into the second or third list, as chosen by isthree. The run
     * that fills the second list selects an entry and starts another run for the third list.
     */
    private class LoadProblemType extends AsyncTask<Void, Void, Cursor> {
        private ArrayList<BIProblemType>problemTypes=new ArrayList<>();

        private String searchTerm;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is shown only when none is showing, so a chained run keeps the one opened
            // by the earlier task.
            searchTerm = searchView.getSearchText();
            if (!isFinishing()) {
                if (mProgressDialog == null || !mProgressDialog.isShowing()) {
                    mProgressDialog = PublicFunctions.showProgressDialog(
                            mContext, "", getString(R.string.please_wait_for_a_sec),
                            true, false, mProgressDialog);
                }
            }
        }

        @Override
        protected Cursor doInBackground(Void... params) {
            problemTypes.clear();
            String key="";
            String libraryId="";
            // Filters house-check rows like LoadRoomTypeTask does; the roomTypeId, roomPartId and
            // renovation conditions are added only when those values are set.
            String where = "userId" + "='" + mUserId
                    + "' AND " + "state" + " IS NOT '"
                    + "0" + "'";

            // With no parentId, the root comes from the house-check rows. The first group's
            // problemTypeId becomes key, its problem type row supplies the chain stored in
            // mproblemTypeList, and its id becomes the parent whose children are listed.
            if (PublicFunctions.isStringNullOrEmpty(parentId)) {
                if (!PublicFunctions.isStringNullOrEmpty(mRoomTypeId)) {
                    if (!PublicFunctions.isStringNullOrEmpty(where)) {
                        where = where + " AND ";
                    }
                    where = where + "roomTypeId"
                            + "='" + mRoomTypeId + "'";
                }
                if (!PublicFunctions.isStringNullOrEmpty(mRoomPartId)) {
                    if (!PublicFunctions.isStringNullOrEmpty(where)) {
                        where = where + " AND ";
                    }
                    where = where + "roomPartId"
                            + "='" + mRoomPartId + "'";
                }
                if (!PublicFunctions.isStringNullOrEmpty(mApartment
                        .getRenovation())) {
                    if (!PublicFunctions.isStringNullOrEmpty(where)) {
                        where = where + " AND ";
                    }
                    where = where + "apartmentRenovation"
                            + "='" + mApartment.getRenovation()
                            + "'";
                }
                where = where + ") GROUP BY ("
                        + "problemTypeId";
                Cursor cursor = getContentResolver().query(
                        QPIPhoneProvider.BI_HOUSE_CHECK_URI, null, where, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        key = cursor
                                .getString(cursor
                                        .getColumnIndex("problemTypeId"));
                        cursor
                                .getString(cursor
                                        .getColumnIndex("problemTypeName"));
                    }
                    cursor.close();
                }
                // No house-check row means there is nothing to list; returning here leaves
                // problemTypes empty.
                if (PublicFunctions.isStringNullOrEmpty(key)) {
                    return null;
                }
                BIProblemType type=new BIProblemType();
                String queryWhere =  "problemLibraryId"+"='"+key+"'";
                Cursor queryCursor = getContentResolver().query(QPIPhoneProvider.BI_PROBLEM_TYPE_URI, null, queryWhere, null, null);
                if (queryCursor != null) {
                    if (queryCursor.moveToFirst()) {
                        type.initWithCursor(queryCursor);
                    }
                    queryCursor.close();
                }
                // Both selection lists restart for the new root, and mproblemTypeList is seeded
                // with the root type's own chain.
                problemTypeList.clear();
                mproblemTypeList.clear();
                mproblemTypeList.addAll(type.getProblemTypeList());

                libraryId=key;
                key=type.getClassLevel();
            }
            // Example: class level "2" gives step 3. An empty or non-numeric level leaves step at
            // 4, because the exception from Integer.valueOf is caught.
            if (PublicFunctions.isStringNullOrEmpty(parentId)) {
                step=4;
                try{

                    if (!PublicFunctions.isStringNullOrEmpty(key)) {
                        step=Integer.valueOf(key);
                        step++;
                    }
                }catch (Exception e){

                }

                parentId=libraryId;
            }
            String whereT = "parentId"
                    + "='" + parentId + "'";
            // During a search with no matching type, the query is skipped and the list stays
            // empty. Otherwise rows are ordered by description, rows with an empty description are
            // skipped, and a search keeps only ids found in selectedProblemTypeMap.
            if (PublicFunctions.isStringNullOrEmpty(searchTerm) || !selectedProblemTypeMap.isEmpty()) {
                Cursor queryCursor = getContentResolver().query(QPIPhoneProvider.BI_PROBLEM_TYPE_URI, null, whereT, null, "description");
                if (queryCursor != null) {
                    queryCursor.moveToFirst();
                    while (!queryCursor.isAfterLast()) {
                        boolean record = false;
                        BIProblemType biProblemType = new BIProblemType();
                        biProblemType.initWithCursor(queryCursor);
                        if (!PublicFunctions.isStringNullOrEmpty(biProblemType.getDescription()) && (PublicFunctions.isStringNullOrEmpty(searchTerm) || selectedProblemTypeMap.containsKey(biProblemType.getProblemLibraryId()))) {
                            record = true;
                        }
                        if (record)
                            problemTypes.add(biProblemType);
                        queryCursor.moveToNext();
                    }
                    queryCursor.close();
                }
            }
            return null;
        }
        @Override
        protected void onPostExecute(Cursor result) {
            super.onPostExecute(result);

            // isFinish is cleared after the second-list branch because the chained run closes the
            // dialog.
            boolean isFinish=true;
            if (!isthree){
                sdatasource.clear();
                sdatasource.addAll(problemTypes);
                if(sdatasource.size()>0){
                    // Second-list selection works in three cases. After any click it is the first
                    // entry. Otherwise it is the entry matching secondparentId, or the first entry
                    // if none matched and nothing is selected yet. With no secondparentId it is
                    // the first entry.
                    if(isCheck){
                        setSecondCheck(sdatasource.get(0));
                    }
                    else if(! PublicFunctions.isStringNullOrEmpty(secondparentId)){
                        for (BIProblemType  problemType: sdatasource) {
                            if(secondparentId.equals(problemType.getProblemLibraryId())){
                                setSecondCheck(problemType);
                                break;
                            }
                        }
                        if(problemTypeList.size()==0){
                            setSecondCheck(sdatasource.get(0));
                        }

                    }
                        else {
                        setSecondCheck(sdatasource.get(0));
                    }

                }
                mSecendAdapter.notifyDataSetChanged();
                // isthree is set after execute, but the new run's onPostExecute comes later on the
                // main thread, so it sees true and fills the third list.
                new LoadProblemType().execute();
                isthree=true;
                isFinish=false;

            }else {

                tdatasource.clear();
                tdatasource.addAll(problemTypes);
                if(tdatasource.size()>0){
                    // The first child is only marked; nothing is returned until the user taps an
                    // entry.
                    tdatasource.get(0).setCheck(true);
                }
                mThreeAdapter.notifyDataSetChanged();

            }
            if (!isFinishing()) {
                if(isFinish) {
                    PublicFunctions.dismissDialog(mProgressDialog);
                }
            }
        }

        /**
         * Makes the entry the parent for the third-list load, records it as the second-level
         * choice, and appends it to problemTypeList.
         */
        private void setSecondCheck(BIProblemType problemType){
            problemType.setCheck(true);
            parentId=problemType.getProblemLibraryId();
            secondparentId=parentId;
            problemTypeList.add(problemType);
        }
    }


    /**
     * Adapter for the second and third lists; it shows each type's description and colours rows
     * according to num.
     */
    private class ProblemTypeAdapter extends BaseAdapter {
        private Context mContext;
        private List<BIProblemType> mContents;
        private float textSize;
        private LayoutInflater inflater = null;
        int num;
        public ProblemTypeAdapter(Context mContext, List<BIProblemType> mContents, int num) {
            this.mContext = mContext;
            this.mContents = mContents;
            this.num = num;
            textSize = getResources().getDimension(R.dimen.common_text_size);
        }

        @Override
        public int getCount() {
            return mContents != null ? mContents.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                // The inflater is fetched once from the activity and kept for later rows.
                if (inflater == null) {
                    inflater = ChooseRoomTypeActivity.this.getLayoutInflater();
                }
                convertView = inflater.inflate(R.layout.text_and_image_inspect,
                        null);
                viewHolder = new ViewHolder();
                viewHolder.all = convertView.findViewById(R.id.ll_all);
                viewHolder.name = convertView.findViewById(R.id.tvContent);
                viewHolder.image = (ImageView) convertView
                        .findViewById(R.id.ivArrow);
                viewHolder.image.setVisibility(View.GONE);
                convertView.setTag(viewHolder);
                viewHolder.name.setTextColor(getResources().getColor(
                        com.beizi.ad.R.color.black));
                viewHolder.name.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        textSize);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            BIProblemType content = mContents.get(position);
            viewHolder.name.setText(content.getDescription());
            // In the second list the checked entry gets colour two and the others colour one; in
            // the third list every row gets colour two.
            if (num == 1) {
                if (content.isCheck()) {
                    viewHolder.all.setBackgroundResource(R.color.two);
                } else {
                    viewHolder.all.setBackgroundResource(R.color.one);
                }
            }
            if (num==2){
                viewHolder.all.setBackgroundResource(R.color.two);
            }
            return convertView;
        }
    }
}
