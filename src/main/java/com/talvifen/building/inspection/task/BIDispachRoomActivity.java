/*
 * Lists the rooms of one inspection task in a pull-to-refresh list, keeping only rooms whose
 * check-finished date matches the selected tab and whose name matches the search box. From each
 * row the user can dial the room contact, dispatch work, view a delivery record or open the room's
 * figure screen. The radio group, the search box, the first start and a RESULT_OK from the figure
 * screen all call doPullRefreshing, whose pull-down callback resets paging and calls loadList.
 * loadList fetches one page in the background and merges it into the parallel lists mRooms and
 * mRoomInfos, which RoomAdapter reads by position. isRefreshing keeps loads from overlapping, and
 * mCurrentPage with mLastPage decides when pull-up paging stops.
 */
package com.talvifen.building.inspection.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talvifen.activitys.BaseActivity;
import com.talvifen.building.inspection.model.BIApartment;
import com.talvifen.building.inspection.model.BITask;
import com.talvifen.building.inspection.model.BITaskApartmentInfo;
import com.talvifen.building.inspection.problem.util.ProblemTaskUtil;
import com.talvifen.building.inspection.util.attachment.DownloadFileByUUID;
import com.talvifen.building.inspection.util.bisync.BISync;
import com.talvifen.model.DataHolder;
import com.talvifen.net.BaseHttpResult;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.pulltorefresh.PullToRefreshBase;
import com.talvifen.pulltorefresh.PullToRefreshListView;
import com.talvifen.ui.customviews.SearchView;
import com.talvifen.ui.customviews.dialog.DialogUtil;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.util.threadmanage.RxJavaCall;
import com.talvifen.util.threadmanage.RxJavaPreCall;
import com.selnedor.utility.ParseTool;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.io.File;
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

public class BIDispachRoomActivity extends BaseActivity {
    /**
     * The activity itself, set in initView and used for dialogs, inflation and intents, so
     * initView must run before any load or bind.
     */
    private Context mContext;
    private PullToRefreshListView mPullToRefreshView;
    private BaseAdapter mAdapter;
    /**
     * Parallel to mRoomInfos: index i of both lists describes the same room, because finishTask
     * clears and appends both together and getView reads both at one position.
     */
    private List<BIApartment> mRooms = new ArrayList<>();
    private List<BITaskApartmentInfo> mRoomInfos = new ArrayList<>();
    /**
     * Sent as pageSize on every request. Paging ends only when a server page comes back empty.
     */
    private static final int PAGE_SIZE = 500;
    /**
     * isRefreshing is true while a load is pending. isManager is set in runTask on every load and
     * read by getView to decide whether non-directors see the dispatch button.
     */
    private boolean isRefreshing, isManager;
    /**
     * Dialog shown by the current loadList call and dismissed in its finishTask; each load
     * replaces it.
     */
    private ProgressDialog mProgressDialog = null;
    private ListView mListView;
    /**
     * mCurrentPage is the page number sent as startIndex, starting at 1. mLastPage holds the page
     * the server returned empty; pull-down resets it to -1 so paging can continue after a reload.
     */
    private int mCurrentPage, mLastPage;
    /**
     * Read from shared preferences with an empty default and compared with the task's director id
     * to decide request scope, dispatcher-name display and button visibility.
     */
    private String mUserId;
    /**
     * Taken from the "task" intent extra; its task id, director id, project id and problem
     * category drive every request and screen opened from here.
     */
    private BITask mTask;
    private ProblemTaskUtil mProblemTaskUtil;
    /**
     * "1" keeps only rooms with an empty check-finished date; any other value, such as "2", keeps
     * only rooms where it is set. The load reads it, so it must be set before a refresh starts.
     */
    private String checkFinishDateType;
    private SearchView searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dispatch_room);
        initView();
    }

    /**
     * Reads the user id and task, wires the pull, tab and search listeners, then starts the first
     * load through doPullRefreshing with the unfinished filter.
     */
    private void initView() {
        mContext = this;
        mUserId = MySPUtilsName.getSP("userId", "");
        mProblemTaskUtil = new ProblemTaskUtil(mContext);
        Intent mIntent = getIntent();
        if (mIntent != null) {
            // The task must be passed in, as nearly every later method dereferences mTask.
            mTask = (BITask) mIntent.getSerializableExtra("task");
        }
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.escort_inspect);
        mPullToRefreshView = findViewById(R.id.listview);
        mPullToRefreshView.setScrollLoadEnabled(true);
        mPullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down restarts at page 1 and sets mLastPage to -1 so pull-up works again
                // after a reload. If a load is already pending, it just closes the indicator and
                // clears the flag without loading.
                if (!isRefreshing) {
                    isRefreshing = true;
                    mCurrentPage = 1;
                    mLastPage = -1;
                    loadList();
                } else {
                    mPullToRefreshView.onPullDownRefreshComplete();
                    isRefreshing = false;
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up loads only while the current page is not the one marked empty. Example:
                // page 3 came back empty, so mCurrentPage and mLastPage are both 3; the end toast
                // shows and no request is sent.
                if (mCurrentPage != mLastPage) {
                    if (!isRefreshing) {
                        isRefreshing = true;
                        // The page is advanced before loadList, which sends mCurrentPage itself as
                        // startIndex.
                        mCurrentPage += 1;
                        loadList();
                    }
                } else {
                    mPullToRefreshView.onPullUpRefreshComplete();
                    ToastUtils.showToast(R.string.pull_to_refresh_to_end);
                    isRefreshing = false;
                }
            }
        });
        mListView = mPullToRefreshView.getRefreshableView();
        // The adapter reads mRooms and mRoomInfos directly, so finishTask must call
        // notifyDataSetChanged after changing them.
        mListView.setAdapter(mAdapter = new RoomAdapter());
        mListView.setDivider(getResources().getDrawable(R.drawable.divider_common_grey));
        ((RadioGroup) findViewById(R.id.rgCheck)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Switching tabs changes the filter and reloads through a pull-down, which
                // restarts at page 1 and replaces the list.
                if (checkedId == R.id.btnUnFinish) {
                    checkFinishDateType = "1";
                    mPullToRefreshView.doPullRefreshing(true, 300);
                } else if (checkedId == R.id.btnFinish) {
                    checkFinishDateType = "2";
                    mPullToRefreshView.doPullRefreshing(true, 300);
                }
                SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
            }
        });
        // Sets the default filter before the first refresh, since that load reads
        // checkFinishDateType.
        checkFinishDateType = "1";
        mPullToRefreshView.doPullRefreshing(true, 300);
        searchView = findViewById(R.id.view_search);
        // A search reloads from page 1; loadList reads the term from the search view itself in
        // preTask.
        searchView.setSearchListener(new SearchView.OnSearchListener() {
            @Override
            public void onSearch(String search) {
                mPullToRefreshView.doPullRefreshing(true, 300);
            }
        });
    }

    /**
     * Shows a progress dialog, then runs a call whose preTask captures the search text, whose
     * runTask requests one page and filters it into local lists, and whose finishTask merges those
     * lists into the fields and closes the indicators.
     */
    private void loadList() {
        mProgressDialog = PublicFunctions.showProgressDialog(mContext, "", getString(R.string.please_wait_for_a_sec), true, false, null);
        new RxJavaPreCall<Object>() {

            // Starts as an empty result so finishTask can read a result code even when the
            // response was empty or parsing failed; only code "200" updates the list.
            private BaseHttpResult httpResult = new BaseHttpResult();
            private List<BIApartment> apartments = new ArrayList<>();
            private List<BITaskApartmentInfo> apartmentInfos = new ArrayList<>();
            // Count of rows the server returned before filtering. Paging ends on this, not on
            // apartments.size(): a page of 500 rows where none match the search leaves apartments
            // empty but serverRowCount at 500, so mLastPage is not set.
            private int serverRowCount;
            private String searchTerm;

            @Override
            public void preTask() {
                searchTerm = searchView.getSearchText();
            }

            @Override
            public Object runTask() {
                try {
                    Map<String, String> params = new HashMap<>();
                    params.put("checkTaskId", mTask.getTaskId());
                    // userId is sent only when the current user is not the task director, so the
                    // director's request carries just the task id.
                    if (!mUserId.equals(mTask.getDirectorId())) {
                        params.put("userId", mUserId);
                    }
                    params.put("startIndex", mCurrentPage + "");
                    // pageSize is fixed; page 2, for example, sends startIndex "2" with pageSize
                    // "500".
                    params.put("pageSize", PAGE_SIZE + "");
                    String httpResultString = new ParseTool().getUrlDataOfPost("https://api.example/mkf/rest/questionTaskReportInfo/getCheckHousesByUser", params);
                    if (!PublicFunctions.isStringNullOrEmpty(httpResultString)) {
                        JSONObject result = new JSONObject(httpResultString);
                        // The result code and description come from initWithJson, while rows come
                        // from the "data" array of the same JSON.
                        httpResult.initWithJson(httpResultString);
                        JSONArray jsonArray = result.optJSONArray("data");
                        if (jsonArray != null) {
                            serverRowCount = jsonArray.length();
                            for (int i = 0; i < jsonArray.length(); ++i) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                BIApartment apartment = new BIApartment();
                                // optString gives an empty string for a missing key, so later
                                // empty checks treat absent fields as empty.
                                apartment.setApartmentId(jsonObject.optString("houseInfoId"));
                                apartment.setApartmentName(jsonObject.optString("houseRoom"));
                                apartment.setUnitName(jsonObject.optString("housecell"));
                                apartment.setBuildingName(jsonObject.optString("houseBuilding"));
                                apartment.setContactName(jsonObject.optString("ownerName"));
                                apartment.setContactPhone(jsonObject.optString("ownerTel"));
                                BITaskApartmentInfo apartmentInfo = new BITaskApartmentInfo();
                                apartmentInfo.setCheckFinishedDate(jsonObject.optString("checkFinishedDate"));
                                apartmentInfo.setDeliveryStatus(jsonObject.optString("deliveryStatus"));
                                apartmentInfo.setDispatchUserId(jsonObject.optString("dispatchUserId"));
                                apartmentInfo.setDispatchUserName(jsonObject.optString("dispatchUserName"));
                                // Filtering by tab is done here, on the client. With filter "1", a
                                // row with checkFinishedDate "" is kept; with "2", the same row is
                                // dropped.
                                boolean addToList;
                                if ("1".equals(checkFinishDateType)) {// 1 当前未收房
                                    addToList = PublicFunctions.isStringNullOrEmpty(apartmentInfo.getCheckFinishedDate());
                                } else {
                                    addToList = !PublicFunctions.isStringNullOrEmpty(apartmentInfo.getCheckFinishedDate());
                                }
                                // An empty search term keeps every row that passed the tab filter;
                                // otherwise the term is matched against the room name only. Both
                                // lists get one element together to stay aligned.
                                if (addToList && (PublicFunctions.isStringNullOrEmpty(searchTerm) || PublicFunctions.findKeyInWord(apartment.getApartmentName(), searchTerm))) {
                                    apartments.add(apartment);
                                    apartmentInfos.add(apartmentInfo);
                                }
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
                // Runs after the request whether or not it succeeded, so the button rule in
                // getView reflects the latest lookup.
                isManager = mProblemTaskUtil.getIsProjectManager(mTask.getProjectId());
                return null;
            }

            @Override
            public void finishTask(Object result) {
                // The dialog is dismissed only while the activity is not finishing.
                if (!isFinishing()) {
                    PublicFunctions.dismissDialog(mProgressDialog);
                }
                // On any code other than "200", the server's description is shown and the existing
                // rows stay as they were.
                if ("200".equals(httpResult.getResultCode())) {
                    // Page 1 replaces the list, and later pages append to it.
                    if (mCurrentPage == 1) {
                        mRooms.clear();
                        mRoomInfos.clear();
                    }
                    if (apartments != null && apartments.size() > 0) {
                        mRooms.addAll(apartments);
                        mRoomInfos.addAll(apartmentInfos);
                    }
                    if (serverRowCount == 0) {
                        // Only a page that the server returned empty counts as the last page.
                        mLastPage = mCurrentPage;
                    }
                    // Both indicators are completed and the flag is cleared in both branches, so
                    // the next pull can start a load.
                    mAdapter.notifyDataSetChanged();
                    mPullToRefreshView.onPullDownRefreshComplete();
                    mPullToRefreshView.onPullUpRefreshComplete();
                    isRefreshing = false;
                } else {
                    ToastUtils.showToast(httpResult.getResultDesc());
                    mPullToRefreshView.onPullDownRefreshComplete();
                    mPullToRefreshView.onPullUpRefreshComplete();
                    isRefreshing = false;
                }
            }
        }.start();
    }

    /**
     * Binds one row per room from the parallel lists. getItemId returns the position, because
     * rooms have no numeric id here.
     */
    class RoomAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mRooms.size();
        }

        @Override
        public Object getItem(int position) {
            return mRooms.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A row is inflated once and its views are cached in the tag, so every setter below
            // must set each state explicitly, as recycled rows keep old values.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.view_list_dispatch_room_item, null);
                holder = new ViewHolder();
                holder.nameText = convertView.findViewById(R.id.tv_name);
                holder.statusText = convertView.findViewById(R.id.tv_status);
                holder.detailText = convertView.findViewById(R.id.tv_detail);
                holder.dispatchView = convertView.findViewById(R.id.btn_operate);
                holder.dispatchView.setText(R.string.send_order_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final BIApartment apartment = mRooms.get(position);
            final BITaskApartmentInfo apartmentInfo = mRoomInfos.get(position);
            // Row title is the address built from the apartment.
            holder.nameText.setText(PublicFunctions.getAddress(apartment));
            String statusString;
            // An empty check-finished date shows the in-progress text; any value shows the
            // finished text.
            if (PublicFunctions.isStringNullOrEmpty(apartmentInfo.getCheckFinishedDate())) {
                statusString = getString(R.string.delivery_doing);
            } else {
                statusString = getString(R.string.delivery_finish);
            }
            // The colour is reset on every bind, because a recycled row may carry the span from a
            // previous room.
            holder.statusText.setTextColor(getResources().getColor(R.color.grey_lighter));
            String dispatchUserName = apartmentInfo.getDispatchUserName();
            // The dispatcher's name is appended only when it is set and the current user is the
            // task director.
            if (!PublicFunctions.isStringNullOrEmpty(dispatchUserName)
                    && PublicFunctions.getDefaultIfEmpty(mUserId).equals(mTask.getDirectorId())) {
                holder.statusText.setText(statusString + "(" + getString(R.string.check_with_x, dispatchUserName) + ")");
                ForegroundColorSpan whiteSpan = new ForegroundColorSpan(getResources().getColor(R.color.blue_light));
                SpannableStringBuilder builder = new SpannableStringBuilder(holder.statusText.getText().toString());
                // Colour the appended dispatcher part, from the end of the status text to the end
                builder.setSpan(whiteSpan, statusString.length(), holder.statusText.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.statusText.setText(builder);
            } else {
                holder.statusText.setText(statusString);
            }
            // Detail text is contact name followed directly by phone, each passed through
            // getDefaultIfEmpty.
            holder.detailText.setText(PublicFunctions
                    .getDefaultIfEmpty(apartment.getContactName()) + PublicFunctions
                    .getDefaultIfEmpty(apartment.getContactPhone()));
            String name = holder.detailText.getText().toString();
            SpannableString ss = new SpannableString(name);
            // The clickable span runs from the length of the contact name to the end of the text,
            // so only the phone part is underlined and tappable.
            ss.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(getResources().getColor(R.color.blue_light));
                    ds.setUnderlineText(true);
                }

                @Override
                public void onClick(View widget) {
                    if (!PublicFunctions.isStringNullOrEmpty(apartment.getContactPhone())) {
                        // Several numbers are stored comma-separated. More than one opens a
                        // picker, and one dials directly; ACTION_DIAL opens the dialer without
                        // placing the call.
                        String[] phonesT = apartment.getContactPhone().split(",");
                        if (phonesT == null) {
                            phonesT = new String[]{apartment.getContactPhone()};
                        }
                        if (phonesT.length > 1) {
                            final String[] phones = phonesT;
                            DialogUtil.showListDialog(
                                    mContext, getString(R.string.options),
                                    phonesT, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phones[which]));
                                            startActivity(intent);
                                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                        }
                                    }
                            );
                        } else {
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phonesT[0]));
                            startActivity(intent);
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                }
            }, apartment.getContactName().length(), name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // LinkMovementMethod is what lets the ClickableSpan receive taps inside the TextView.
            holder.detailText.setMovementMethod(LinkMovementMethod.getInstance());
            // 设置TextView文本
            holder.detailText.setText(ss);
            // Finished rooms always show the record button. Unfinished rooms show the dispatch
            // button only to the director or a project manager.
            if (!PublicFunctions.isStringNullOrEmpty(apartmentInfo.getCheckFinishedDate())) {
                holder.dispatchView.setText(R.string.delivery_check_record);
                holder.dispatchView.setVisibility(View.VISIBLE);
            } else {
                holder.dispatchView.setText(R.string.send_order_text);
                if (PublicFunctions.getDefaultIfEmpty(mUserId).equals(mTask.getDirectorId()) || isManager) {
                    holder.dispatchView.setVisibility(View.VISIBLE);
                } else {
                    holder.dispatchView.setVisibility(View.GONE);
                }
            }
            holder.dispatchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The branch depends on the check-finished date captured when the row was
                    // bound.
                    if (!PublicFunctions.isStringNullOrEmpty(apartmentInfo.getCheckFinishedDate())) {
                        // A local dialog for this click, separate from the list-load dialog held
                        // in the field.
                        final ProgressDialog mProgressDialog = PublicFunctions.showProgressDialog(mContext, "", getString(R.string.please_wait_for_a_sec), true, false, null);
                        new RxJavaCall<Object>() {

                            private DataHolder holder = new DataHolder();

                            @Override
                            public Object runTask() {
                                // Loads the room and its task-room info. If the project id or
                                // delivery id is still empty, all room info for this room is
                                // fetched, and both lookups are repeated once.
                                apartment.initWithId();
                                BITaskApartmentInfo taskRoomInfo = new BITaskApartmentInfo();
                                taskRoomInfo.setTaskId(mTask.getTaskId());
                                taskRoomInfo.setApartmentId(apartment.getApartmentId());
                                mProblemTaskUtil.getTaskApartmentInfo(taskRoomInfo);
                                if (PublicFunctions.isStringNullOrEmpty(apartment.getProjectId()) || PublicFunctions.isStringNullOrEmpty(taskRoomInfo.getDeliveryId())) {
                                    BISync biSync = new BISync(mContext, null);
                                    biSync.loadAllRoomInfo(apartment.getApartmentId(), mTask);
                                    apartment.initWithId();
                                    mProblemTaskUtil.getTaskApartmentInfo(taskRoomInfo);
                                }
                                // For category "1", the delivery record is an attachment keyed by
                                // the delivery id. A local path is preferred over the save path
                                // when both exist.
                                if ("1".equals(mTask.getProblemCategory())) {
                                    String selection = "biDetailId=?";
                                    String[] selectionArgs = new String[]{String.valueOf(taskRoomInfo.getDeliveryId())};
                                    Cursor cursor = getContentResolver().query(QPIPhoneProvider.BI_ATTACHMENT_URI, null, selection, selectionArgs, null);
                                    if (cursor != null) {
                                        if (cursor.moveToFirst()) {
                                            String savePath = cursor.getString(cursor.getColumnIndex("savePath"));
                                            String localPath = cursor.getString(cursor.getColumnIndex("localPath"));
                                            String fileId = cursor.getString(cursor.getColumnIndex("fileId"));
                                            holder.fileId = fileId;
                                            if (!PublicFunctions.isStringNullOrEmpty(localPath)) {
                                                holder.mediaFile = new File(localPath);
                                            } else if (!PublicFunctions.isStringNullOrEmpty(savePath)) {
                                                holder.mediaFile = new File(savePath);
                                            }
                                        }
                                        cursor.close();
                                    }
                                    // With no file id found locally, attachments for this delivery
                                    // are fetched from the server, any failure is ignored, and the
                                    // provider is queried again.
                                    if (PublicFunctions.isStringNullOrEmpty(holder.fileId)) {
                                        try {
                                            BISync biSync = new BISync(mContext, null);
                                            List<String> detailIds = new ArrayList<>();
                                            detailIds.add(taskRoomInfo.getDeliveryId());
                                            biSync.loadAttachmentsFromServer(detailIds, mUserId, "BI_DELIVERY_ATTACHMENT", mTask.getProblemCategory());
                                        } catch (Exception e) {
                                        }
                                        cursor = getContentResolver().query(QPIPhoneProvider.BI_ATTACHMENT_URI, null, selection, selectionArgs, null);
                                        if (cursor != null) {
                                            if (cursor.moveToFirst()) {
                                                String savePath = cursor.getString(cursor.getColumnIndex("savePath"));
                                                String localPath = cursor.getString(cursor.getColumnIndex("localPath"));
                                                String fileId = cursor.getString(cursor.getColumnIndex("fileId"));
                                                holder.fileId = fileId;
                                                if (!PublicFunctions.isStringNullOrEmpty(localPath)) {
                                                    holder.mediaFile = new File(localPath);
                                                } else if (!PublicFunctions.isStringNullOrEmpty(savePath)) {
                                                    holder.mediaFile = new File(savePath);
                                                }
                                            }
                                            cursor.close();
                                        }
                                    }
                                    // If no existing file was found, the attachment is downloaded
                                    // by file id on this background thread, calling doInBackground
                                    // and onPostExecute directly rather than executing the task.
                                    if (holder.mediaFile == null || !holder.mediaFile.exists()) {
                                        DownloadFileByUUID download = new DownloadFileByUUID(mContext);
                                        download.setListener(null);
                                        download.setIsLoadingInBackgound(true);
                                        String savePath = download.doInBackground(holder.fileId);
                                        download.onPostExecute(savePath);
                                        if (!PublicFunctions.isStringNullOrEmpty(savePath)) {
                                            holder.mediaFile = new File(savePath);
                                        }
                                    }
                                }
                                return null;
                            }

                            @Override
                            public void finishTask(Object result) {
                                if (!isFinishing()) {
                                    PublicFunctions.dismissDialog(mProgressDialog);
                                }
                                // Category "1" opens the found photo or shows a not-found toast.
                                // Other categories open BIDeliveryActivity with the "view" action
                                // for this room.
                                if ("1".equals(mTask.getProblemCategory())) {
                                    if (holder.mediaFile != null && holder.mediaFile.exists()) {
                                        PublicFunctions.doOpenLocalPhoto(mContext, holder.mediaFile.getPath());
                                    } else {
                                        ToastUtils.showToast(R.string.do_not_find_delivery_record);
                                    }
                                } else {
                                    Intent mIntent = new Intent(mContext, BIDeliveryActivity.class);
                                    mIntent.setAction("view");
                                    mIntent.putExtra("taskId", mTask.getTaskId());
                                    mIntent.putExtra("PROBLEM_CATEGORY", mTask.getProblemCategory());
                                    mIntent.putExtra("APARTMENT ID", apartment.getApartmentId());
                                    mIntent.putExtra("APARTMENT", apartment);
                                    startActivity(mIntent);
                                }
                            }
                        }.start();
                    } else {
                        // Unfinished rooms open the dispatch screen with the task and apartment.
                        Intent mIntent = new Intent(mContext,
                                BIDispachProblemActivity.class);
                        mIntent.putExtra("task", mTask);
                        mIntent.putExtra("APARTMENT", apartment);
                        startActivity(mIntent);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // A row tap makes sure the room's project id is loaded, then opens the figure screen
            // with request code 1, so a RESULT_OK there reloads this list.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final ProgressDialog mProgressDialog = PublicFunctions.showProgressDialog(mContext, "", getString(R.string.please_wait_for_a_sec), true, false, null);
                    new RxJavaCall<Object>() {
                        @Override
                        public Object runTask() {
                            apartment.initWithId();
                            if (PublicFunctions.isStringNullOrEmpty(apartment.getProjectId())) {
                                BISync biSync = new BISync(mContext, null);
                                biSync.loadAllRoomInfo(apartment.getApartmentId(), mTask);
                                apartment.initWithId();
                            }
                            return null;
                        }

                        @Override
                        public void finishTask(Object result) {
                            if (!isFinishing()) {
                                PublicFunctions.dismissDialog(mProgressDialog);
                            }
                            Intent mIntent = new Intent(mContext, BIModelFigureActivity.class);
                            mIntent.putExtra("taskId", mTask.getTaskId());
                            mIntent.putExtra("PROBLEM_CATEGORY", mTask.getProblemCategory());
                            mIntent.putExtra("APARTMENT ID", apartment.getApartmentId());
                            mIntent.putExtra("APARTMENT ADDRESS", PublicFunctions.getAddress(apartment));
                            mIntent.putExtra("APARTMENT_KEY", "biApartmentId");
                            mIntent.putExtra("APARTMENT", apartment);
                            mIntent.putExtra("task", mTask);
                            startActivityForResult(mIntent, 1);
                        }
                    }.start();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            return convertView;
        }

        /**
         * Views cached per inflated row; dispatchView's text and visibility are reset on every
         * bind.
         */
        class ViewHolder {
            TextView nameText, statusText, detailText;
            Button dispatchView;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the figure screen opened from a row tap. RESULT_OK triggers a
        // pull-down reload from page 1.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            mPullToRefreshView.doPullRefreshing(true, 300);
        }
    }

    @Override
    public void finish() {
        setResult(RESULT_OK);
        super.finish();
    }
}
