/*
 * Lists the current user's locally stored rooms that are linked to task-apartment rows with no
 * task, and lets the user search rooms remotely by building and room text. Tapping a room starts
 * two background jobs: saveDate writes or updates that room in the local provider, and
 * loadRoomInfo fetches the room's details and problems. loadRoomInfo then routes by the intent
 * flags. It can open a house record, start owner authentication, return the room to the caller,
 * return room extras for a CRM or complaint flow, or open BIModelFigureActivity. mApartments is
 * the one list that backs the adapter, and each loader clears and refills it on the UI thread.
 */
package com.talvifen.building.inspection.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talvifen.activitys.BaseActivity;
import com.talvifen.building.inspection.model.BIApartment;
import com.talvifen.building.inspection.model.BISporadicSearchParam;
import com.talvifen.building.inspection.model.BITask;
import com.talvifen.building.inspection.model.BlOwenInfo;
import com.talvifen.building.inspection.problem.util.ProblemTaskUtil;
import com.talvifen.building.inspection.util.bisync.BISync;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.thread.QPIAsyncTask;
import com.talvifen.thread.QPIThreadPool;
import com.talvifen.ui.customviews.dialog.DialogUtil;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.sp.MySPUtilsName;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import torbetro.yongsheng.com.R;

public class BISporadicRoomActivity extends BaseActivity {

    /**
     * Reads mApartments directly for count, items and rows, so every change to that list must be
     * followed by notifyDataSetChanged on the UI thread.
     */
    private BaseAdapter mRoomAdapter;
    private Context mContext;
    /**
     * Created once in initView and never reassigned; loadData and loadSerachList clear and refill
     * this same instance in onPostExecute, which is what keeps the adapter in step.
     */
    private List<BIApartment> mApartments;
    private ListView mListView;
    private EditText etSearch;
    private EditText etSearchTwo;
    /**
     * One dialog slot shared by the search, room-load and owner-lookup tasks; it is passed back
     * into showProgressDialog and dismissed in each task's onPostExecute.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Only REQUEST_OWNER_CONFIRM is checked in onActivityResult; a result for this code reaches
     * only the super call.
     */
    private static final int REQUEST_OPERATE_ROOM = 0x129;
    private static final int REQUEST_OWNER_CONFIRM = 0x130;
    private boolean ISCREATE_COMPLAINT = false;
    private boolean ISCREATE_CONSULT = false;
    private boolean IsCreateCrm = false;
    /**
     * Rebuilt on every search and read later by the background thread in loadSerachList, so it
     * holds the texts from the most recent search.
     */
    private BISporadicSearchParam searchParam;
    private String projectId,banCode;
    /**
     * True when either the complaint or the consult flag is set; loadRoomInfo then returns the
     * room extras to the caller instead of opening a screen.
     */
    private boolean IsComplaintMode = false;
    private boolean isChooseRoom = false;
    private boolean IS_ONEHOUSE_ONERECORD = false;
    private boolean IS_AUTNENTICATE = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView looks up every view by id.
        setContentView(R.layout.activity_sporadic_room);
        mContext = this;
        initView();
    }

    private void initView() {
        TextView tvTitle = findViewById(R.id.tvTitle);
        Intent intent = getIntent();
        // With no intent, every flag keeps its false default and projectId stays null, which later
        // means no project filter and the plain BIModelFigureActivity route.
        if (intent != null) {
            IsCreateCrm = intent.getBooleanExtra("ISCREATECRM", false);
            ISCREATE_COMPLAINT = intent.getBooleanExtra("ISCREATECOMPLAINT", false);
            ISCREATE_CONSULT = intent.getBooleanExtra("ISCREATE_CONSULT", false);
            IS_ONEHOUSE_ONERECORD = intent.getBooleanExtra("IS_HOUSE_RECORD", false);
            IS_AUTNENTICATE = intent.getBooleanExtra("IS_AUTNENTICATE", false);
            projectId = intent.getStringExtra("projectId");
            isChooseRoom = intent.getBooleanExtra("isChooseRoom", false);
            banCode = intent.getStringExtra(QPIConstants.BAN_CODE_RESULT);
        }
        IsComplaintMode = ISCREATE_COMPLAINT || ISCREATE_CONSULT;
        tvTitle.setText(R.string.room_list);
        // The right-hand title button is hidden but still takes its space, because INVISIBLE keeps
        // the layout unchanged.
        findViewById(R.id.btnRight).setVisibility(View.INVISIBLE);
        etSearch = findViewById(R.id.etSearch);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard action key runs the same search as the search button; returning
                // false leaves the default editor-action handling in place.
                onSearchCancelClicked(null);
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                return false;
            }
        });

        // The second field holds the room part of the query, and the first field holds the
        // building part.
        etSearchTwo = findViewById(R.id.etSearch_two);
        etSearchTwo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                onSearchCancelClicked(null);
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                return false;
            }
        });

        mApartments = new ArrayList<>();
        mListView = findViewById(R.id.secondList);
        mRoomAdapter  =new RoomAdapter();
        mListView.setAdapter(mRoomAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
                // The row's apartment is stored under the layout id as the tag key, because
                // getView puts the view holder in the untagged slot.
                BIApartment apartment = (BIApartment) view.getTag(R.layout.view_list_load_probem_item);
                List<BIApartment> apartments = new ArrayList<BIApartment>();
                // saveDate and loadRoomInfo each start their own task on a different executor, and
                // this code does not order their completion.
                saveDate(apartment);
                loadRoomInfo(apartment);
                SensorsDataAutoTrackHelper.trackListView(parent,view,position);
            }
        });
        // The first fill is the unfiltered local list; a search replaces it, and clearing both
        // fields brings it back.
        loadData();
    }

    /**
     * Hides the keyboard for both fields and builds a fresh param so no earlier value carries
     * over. If both texts are empty it reloads the local list; otherwise it sends both texts plus
     * the stored user id to the remote search. For example, building "5" with room "" still
     * searches, and the room is sent as an empty string.
     */
    public void onSearchCancelClicked(View v) {
        PublicFunctions.resignKeyboard(this, etSearch);
        PublicFunctions.resignKeyboard(this, etSearchTwo);
        String houseBuilding= etSearch.getText().toString();
        String houseRoom =  etSearchTwo.getText().toString();
        searchParam = new BISporadicSearchParam();
        if(PublicFunctions.isStringNullOrEmpty(houseBuilding) && PublicFunctions.isStringNullOrEmpty(houseRoom)){
            loadData();
            return;
        }
        searchParam.setHouseBuilding(houseBuilding);
        searchParam.setHouseRoom(houseRoom);
        searchParam.setUserId(MySPUtilsName.getSP("userId",""));
        Log.d("searchParam", searchParam.toString());
        loadSerachList();

    }

    @Override
    public void onBtnBackClicked(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Reports RESULT_CANCELED with no data, so a caller waiting for a room or an
        // authentication gets no selection.
        super.onBackPressed();
        setResult(RESULT_CANCELED, null);
        finish();
    }

    /**
     * Loads the local room list on a background thread and swaps it into mApartments in
     * onPostExecute.
     */
    private void loadData() {
        new QPIAsyncTask<Void, List<BIApartment>>() {

            @Override
            protected void onPreExecute() {

            }

            @Override
            protected List<BIApartment> doInBackground(Void... params) {
                List<BIApartment> apartments = new ArrayList<BIApartment>();
                ContentResolver resolver = getContentResolver();
                String userId = MySPUtilsName.getSP("userId","");
                // Keeps the user's rooms whose id appears in bi_taskApartmentInfo rows for the
                // same user where taskId is null or empty; both placeholders take the same user
                // id.
                String selection = "biApartmentUserId =? AND biApartmentId in " +
                        "(select biApartmentId from bi_taskApartmentInfo where (taskId is null or taskId='') AND userId = ?)";
                String[] selectionArgs = new String[]{userId, userId};

                // The project filter is optional. The argument array is rebuilt in placeholder
                // order, for example {userId, userId, projectId}, and IN with one value works as
                // an equality test.
                if (!PublicFunctions.isStringNullOrEmpty(projectId)) {
                    selection += " AND biApartmentProjectId IN (?)";
                    selectionArgs = new String[]{userId, userId, projectId};
                }
                // Sorting by building name and then room name keeps each building's rooms together
                // in the list.
                Cursor cursor = resolver.query(QPIPhoneProvider.BI_APARTMENT_URI, null, selection,
                        selectionArgs, "biApartmentBuildingName asc,biApartmentName asc");

                if (cursor != null) {
                    // On an empty cursor, moveToFirst leaves isAfterLast true, so the loop is
                    // skipped and an empty list is returned.
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        BIApartment apartment = new BIApartment();
                        apartment.initWithCursor(cursor);
                        apartments.add(apartment);
                        cursor.moveToNext();
                    }
                    cursor.close();
                }
                return apartments;
            }

            @Override
            protected void onPostExecute(List<BIApartment> result) {
                // The list is cleared before it is refilled, so the result replaces earlier rows
                // instead of adding to them.
                mApartments.clear();
                mApartments.addAll(result);
                mRoomAdapter.notifyDataSetChanged();
            }

        }.execute();
    }

    /**
     * Writes the tapped room into the local apartment table for the current user: it updates the
     * row if it exists and inserts it if not. If the apartment id is empty, no operation is queued
     * and an empty batch is applied.
     */
    public void saveDate(final BIApartment apartment){
        new QPIAsyncTask<Void, Void>() {

            @Override
            protected void onPreExecute() {

            }

            @Override
            protected Void doInBackground(Void... params) {
                ArrayList<ContentProviderOperation> operations = new ArrayList<>();
                String apartmentId = apartment.getApartmentId();
                boolean exist = false;
                String userId = MySPUtilsName.getSP("userId","");
                ContentResolver resolver = getContentResolver();
                if(!PublicFunctions.isStringNullOrEmpty(apartmentId)) {
                    ContentValues values = apartment.getInsertDBValues();
                    String selection = "biApartmentId=? AND biApartmentUserId=?";
                    String[] selectionArgs = new String[]{apartmentId, userId};
                    Cursor cursor = resolver.query(QPIPhoneProvider.BI_APARTMENT_URI, null, selection, selectionArgs, null);
                    if (cursor != null) {
                        // The room counts as existing for any count above zero, so duplicate rows
                        // for the same id and user also take the update path.
                        exist = cursor.getCount() > 0;
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (exist) {
                        // The update reuses the lookup selection, so it touches only this user's
                        // rows for this apartment id.
                        operations.add(ContentProviderOperation.newUpdate(QPIPhoneProvider.BI_APARTMENT_URI)
                                .withValues(values)
                                .withSelection(selection, selectionArgs).build());
                    } else {
                        // Only newly inserted rows get apartmentSync set to "1"; updates leave the
                        // stored value as it is.
                        values.put("apartmentSync", "1");
                        operations.add(ContentProviderOperation.newInsert(QPIPhoneProvider.BI_APARTMENT_URI)
                                .withValues(values).build());
                    }
                }
                try {
                    // The batch is applied against the provider authority string. Both exceptions
                    // are only printed, so a failed write does not stop the tap flow in
                    // loadRoomInfo.
                    resolver.applyBatch("torbetro.yongsheng.com.provider.qpiprovider.phone", operations);
                } catch (RemoteException e) {
                    e.printStackTrace();
                } catch (OperationApplicationException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {

            }

        }.execute();

    }
    /**
     * Shows each room as a single text row; the checkbox and inspect button in the shared row
     * layout are always hidden here.
     */
    private class RoomAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mApartments.size();
        }

        @Override
        public Object getItem(int position) {
            return mApartments.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position, so it changes whenever the list is refilled.
            return position;
        }

        @Override
        public View getView(int position, View converView, ViewGroup arg2) {
            ViewHolder holder;
            // Inflates the row and caches its child views in a holder only for a new view; a
            // recycled view gets its holder back from the default tag.
            if (converView == null) {
                holder = new ViewHolder();
                converView = LayoutInflater.from(mContext).inflate(R.layout.view_list_load_probem_item, null);
                holder.ll_view = converView.findViewById(R.id.ll_view);
                holder.v_divider = converView.findViewById(R.id.vDivider);
                holder.v_dividerLine = converView.findViewById(R.id.vDividerLine);
                holder.tv_name = converView.findViewById(R.id.tv_name);
                holder.btn_checkbox = converView.findViewById(R.id.btn_checkbox);
                holder.btn_check_inspect = converView.findViewById(R.id.btn_check_inspect);
                converView.setTag(holder);
            } else {
                holder = (ViewHolder) converView.getTag();
            }
            holder.v_divider.setVisibility(View.GONE);
            BIApartment apartment = mApartments.get(position);
            // Stores the apartment under a separate key on each bind, so a recycled row always
            // hands the click listener its current apartment.
            converView.setTag(R.layout.view_list_load_probem_item, apartment);
            // Only the first row hides its divider line, so no line appears above the top item.
            if (position == 0) {
                holder.v_dividerLine.setVisibility(View.GONE);
            } else {
                holder.v_dividerLine.setVisibility(View.VISIBLE);
            }
            holder.v_divider.setVisibility(View.GONE);
            holder.btn_checkbox.setVisibility(View.GONE);
            holder.btn_check_inspect.setVisibility(View.GONE);
            holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.drak_gray));
            // The row text is the building name and the room name joined by a space, for example
            // "B2 1203".
            holder.tv_name.setText(apartment.getBuildingName() + " " + apartment.getApartmentName());
            holder.tv_name.setTextColor(mContext.getResources().getColor(com.beizi.ad.R.color.black));
            return converView;
        }

        class ViewHolder {
            View ll_view;
            View v_divider;
            View v_dividerLine;
            TextView tv_name;
            CheckBox btn_checkbox;
            Button btn_check_inspect;

        }

    }

    /**
     * Runs the remote room search through BISync with the current searchParam and projectId while
     * a loading dialog is shown.
     */
    private void loadSerachList() {
        new QPIAsyncTask<Void, List<BIApartment>>() {

            @Override
            protected void onPreExecute() {
                mProgressDialog = PublicFunctions.showProgressDialog(BISporadicRoomActivity.this, -1, com.beizi.fusion.R.string.loading, true, false,
                        mProgressDialog);
            }

            @Override
            protected List<BIApartment> doInBackground(Void... params) {
                List<BIApartment> apartments = new ArrayList<BIApartment>();
                List<BIApartment> apartmentList =  new BISync(BISporadicRoomActivity.this, null).loadSporadicSearch(searchParam,projectId);
                return apartmentList;
            }

            @Override
            protected void onPostExecute(List<BIApartment> result) {
                PublicFunctions.dismissDialog(mProgressDialog);
                mApartments.clear();
                // A null result is treated as no match, so the list is emptied and the no-room
                // toast is shown.
                if(result != null) {
                    mApartments.addAll(result);
                }
                mRoomAdapter.notifyDataSetChanged();
                // The toast shows only after the list has been cleared and redrawn empty.
                if(mApartments.size() == 0){
                    ToastUtils.showToast(R.string.search_result_no_room);
                }

            }
        }.execute();
    }

    /**
     * On the HTTP pool, loads the room's full info under a blank BITask with empty task id and
     * problem category "3", calls initWithId on the apartment, then loads the room's problems for
     * the same category. onPostExecute then chooses the next step by intent flag.
     */
    private void loadRoomInfo(final BIApartment apartment) {
        new QPIAsyncTask<Void, Void>() {

            @Override
            protected void onPreExecute() {
                mProgressDialog = PublicFunctions.showProgressDialog(BISporadicRoomActivity.this, -1,
                        com.beizi.fusion.R.string.loading, true, false, mProgressDialog);
            }

            @Override
            protected Void doInBackground(Void... params) {
                BISync biSync = new BISync(mContext, null);
                BITask bitask = new BITask();
                bitask.setTaskId("");
                // The same category "3" is used for the problem load below and sent as the
                // PROBLEM_CATEGORY extra, so the three must stay the same.
                bitask.setProblemCategory("3");
                biSync.loadAllRoomInfo(apartment.getApartmentId(), bitask);
                apartment.initWithId();
                biSync.loadProblemByRoom(apartment.getApartmentId(), "3");
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                PublicFunctions.dismissDialog(mProgressDialog);
                Intent intent = new Intent();
                // The first matching flag wins, in this order: house record, authenticate, choose
                // room, CRM or complaint, then the default. For example, if IS_AUTNENTICATE and
                // isChooseRoom are both true, owner lookup runs and no room is returned.
                if (IS_ONEHOUSE_ONERECORD) {
                    //直接开单
                    new ProblemTaskUtil(mContext).skipToHouseRecord(BISporadicRoomActivity.this, apartment);
                    return;
                } else if (IS_AUTNENTICATE) {
                    getOwnerInfo(apartment);
                    return;
                } else if (isChooseRoom) {
                    // In choose-room mode the caller receives the apartment as the serializable
                    // "room" and a taskId of a single space.
                    intent.putExtra("taskId", " ");
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("room", apartment);
                    intent.putExtras(bundle);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    return;
                } else if (IsCreateCrm || IsComplaintMode) {
                    // 抢修创建维修工单或者投诉单
                } else {
                    // Only the default route sets a target class; in the CRM or complaint route
                    // the intent is used only as result data.
                    intent.setClass(mContext, BIModelFigureActivity.class);
                }
                intent.putExtra("PROBLEM_CATEGORY", "3");
                // The extras use the keys "APARTMENT ID" (with a space), "APARTMENT ADDRESS" and
                // "APARTMENT_KEY", and receivers must read these exact keys.
                intent.putExtra("APARTMENT ID",apartment.getApartmentId());
                intent.putExtra("APARTMENT ADDRESS", PublicFunctions.getAddress(apartment));
                intent.putExtra("APARTMENT_KEY", "biApartmentId");
                intent.putExtra("APARTMENT", apartment);
                // A CRM or complaint caller gets the extras back directly, while the default route
                // opens the model screen and this list stays open under it.
                if (IsCreateCrm || IsComplaintMode) {
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    startActivityForResult(intent, REQUEST_OPERATE_ROOM);
                }
            }
        }.execute(QPIThreadPool.HTTP_THREAD_POOL);

    }


    /**
     * @summary 从WEB系统获取该房号绑定的业主信息
     */
    private void getOwnerInfo(final BIApartment apartment) {
        // A null room or a room with no id does nothing, and no dialog is shown.
        if (apartment == null || PublicFunctions.isStringNullOrEmpty(apartment.getApartmentId())) {
            return;
        }
        // The dialog is shown on the UI thread before the task starts, so it appears even when the
        // network check fails straight away.
        mProgressDialog = PublicFunctions.showProgressDialog(this, R.string.please_wait_for_a_sec , R.string.please_wait_for_a_sec,
                false, false, mProgressDialog);
        new QPIAsyncTask<Void, Boolean>() {
            // Filled in doInBackground and read in onPostExecute; the starting empty list is what
            // onPostExecute sees if the fetch never runs.
            private ArrayList<BlOwenInfo> owenInfos = new ArrayList<>();

            @Override
            protected void onPreExecute() {

            }

            @Override
            protected Boolean doInBackground(Void... params) {
                // Returning false with no network skips the remote call; onPostExecute checks the
                // network again to choose its message.
                if (!PublicFunctions.isNetworkAvailable(mContext)) {
                    return false;
                }
                owenInfos = new BISync(mContext, null).getHourseOwenInfo(apartment.getApartmentId());
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // The dialog is dismissed only while the activity is still alive.
                if (!isFinishing()) {
                    PublicFunctions.dismissDialog(mProgressDialog);
                }
                if (!result) {
                    // A false result shows the no-network toast if the network is still down, and
                    // the authenticate-failure toast otherwise.
                    if (!PublicFunctions.isNetworkAvailable(mContext)) {
                        ToastUtils.showToast(R.string.no_network);
                        return;
                    }
                    ToastUtils.showToast(R.string.authenticate_failure);
                    return;
                }
                // No owner asks the user to pick another room, and one owner goes straight to
                // confirmation. Two or more owners show a name list, and the tapped index selects
                // the matching owner.
                if (owenInfos.size() == 0) {
                    ToastUtils.showToast(R.string.please_select_room_again_for_no_owner);
                } else if (owenInfos.size() == 1) {
                    doAuthenticate(apartment,owenInfos.get(0));
                } else {
                    // Names are copied in list order, so the dialog's index maps straight back
                    // into owenInfos.
                    String[] items = new String[owenInfos.size()];
                    for (int i = 0; i < owenInfos.size(); i++) {
                        items[i] = owenInfos.get(i).getOwnerName();
                    }
                    DialogUtil.showListDialog(mContext, "", items,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    doAuthenticate(apartment,owenInfos.get(which));
                                    SensorsDataAutoTrackHelper.trackDialog(dialog,which);
                                }
                            });
                }
            }

        }.execute(QPIThreadPool.HTTP_THREAD_POOL);
    }

    /**
     * Reuses this activity's own launch intent, so its original extras and flags go to the
     * confirmation screen along with the owner and the apartment.
     */
    private void doAuthenticate(final BIApartment apartment,final BlOwenInfo owenInfo) {
        Intent intent = getIntent();
        intent.setClass(mContext,
                BIOwnerInfoConfirmActivity.class);
        intent.putExtra("owenInfo", owenInfo);
        intent.putExtra("APARTMENT", apartment);
        startActivityForResult(intent, REQUEST_OWNER_CONFIRM);
    }

    /**
     * Only an OK owner confirmation is passed on: this list finishes with RESULT_OK and no data. A
     * cancelled confirmation leaves the user on the list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_OWNER_CONFIRM:
                if (resultCode == Activity.RESULT_OK) {
                    setResult(Activity.RESULT_OK, null);
                    finish();
                }
                break;
        }
    }
}
