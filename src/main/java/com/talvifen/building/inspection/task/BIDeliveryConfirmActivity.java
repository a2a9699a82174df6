/*
 * Shows, for one apartment in an inspection task, a list of delivery steps (sign-in, dispatch,
 * optional house delivery and any server-defined steps), and lets the user perform or cancel each
 * one. initView reads the user, intent extras and task, builds the list header and swipe menu,
 * then calls loadDeliveryInfo. Its RxJavaCall runTask combines server responses, BISync refreshes
 * and content-provider rows into a staging list. Its finishTask then swaps that list into mList
 * for ConfirmAdapter. Row buttons start other activities whose results return through request
 * codes 1 and 2, and swipe actions pick a cancel routine by item code. The fields written by the
 * loader are read later by the adapter and the click handlers, and isChange decides whether
 * finish() reports RESULT_OK.
 */
package com.talvifen.building.inspection.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.talvifen.activitys.BaseActivity;
import com.talvifen.building.inspection.model.BIApartment;
import com.talvifen.building.inspection.model.BITask;
import com.talvifen.building.inspection.model.BITaskApartmentInfo;
import com.talvifen.building.inspection.model.DeliveryConfirmItem;
import com.talvifen.building.inspection.problem.util.ProblemTaskUtil;
import com.talvifen.building.inspection.util.attachment.DownloadFileByUUID;
import com.talvifen.building.inspection.util.bisync.BISync;
import com.talvifen.model.DataHolder;
import com.talvifen.model.QpiUser;
import com.talvifen.net.BaseHttpResult;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.ui.customviews.MessageDialog;
import com.talvifen.ui.customviews.swipemenulistview.BaseSwipListAdapter;
import com.talvifen.ui.customviews.swipemenulistview.SwipeMenu;
import com.talvifen.ui.customviews.swipemenulistview.SwipeMenuCreator;
import com.talvifen.ui.customviews.swipemenulistview.SwipeMenuItem;
import com.talvifen.ui.customviews.swipemenulistview.SwipeMenuListView;
import com.talvifen.ui.customviews.swipemenulistview.SwipeMenuListView.OnMenuItemClickListener;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.util.threadmanage.RxJavaCall;
import com.selnedor.utility.ParseTool;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

import torbetro.yongsheng.com.R;

/**
 * Implements OnClickListener only for the submit view. That view is hidden in initView, and
 * onClick handles no ids.
 */
public class BIDeliveryConfirmActivity extends BaseActivity implements OnClickListener {
    /**
     * Code of the dispatch row. The row's status comes from dispatchUserName and mApartmentInfo's
     * checkFinishedDate rather than from the item's own check flag.
     */
    public static final String CODE_DISPATCH = "fwcy";
    /**
     * Code of the sign-in row. The checked state of this row (mSignItem) gates every other handle
     * action.
     */
    public static final String CODE_SIGN = "qdsh";
    /**
     * Code of the house-delivery row. The loader adds that row only for tasks whose problem
     * category is "3".
     */
    public static final String CODE_DELIVERY = "asdfdgfdsfgsdfgswerqwer";
    private SwipeMenuListView mContentView;
    private TextView mSubmitView;
    private ConfirmAdapter mAdapter;
    /**
     * Backing list of the adapter. Every position passed by the swipe menu, the row buttons and
     * currentPosition is an index into this list. finishTask clears it and refills it in one step.
     */
    private List<DeliveryConfirmItem> mList = new ArrayList<DeliveryConfirmItem>();
    private BIApartment mApartment;
    private BITask mTask;
    /**
     * Starts as an empty object so that the adapter and the swipe rules can read
     * getCheckFinishedDate before loading ends. The loader later replaces it with the record read
     * after syncing.
     */
    private BITaskApartmentInfo mApartmentInfo = new BITaskApartmentInfo();

    private TextView mNameText;
    private TextView mAddressText;
    private String mUserId;
    private String mUserName;
    /**
     * Set by the loader when the last local task-apartment row has deliveryId, checkTime and
     * appointUserId all non-empty, when a check-finished date exists, or after a successful
     * automatic sign-in from a scan.
     */
    private boolean isAppointed;
    /**
     * Result of ProblemTaskUtil.getIsProjectManager for the apartment's project. It gates the
     * dispatch button and every swipe-to-cancel action.
     */
    private boolean isManager;
    /**
     * Copy of the apartment's deliverState. Empty or "0" shows the delivery row as undelivered,
     * "2" or "3" shows a smooth delivery, and "1" shows a refused one.
     */
    private String deliveryStatus;
    /**
     * Empty means no one is dispatched. It is filled from the server during loading or from the
     * user returned under request code 1, and it is cleared by a successful doCancelDispatch.
     */
    private String dispatchUserName;
    /**
     * Intent action. The value "scan" makes the loader sign in automatically when the apartment is
     * not yet appointed.
     */
    private String mAction;
    /**
     * Set when local state changed during this screen, so that finish() returns RESULT_OK to the
     * caller.
     */
    private boolean isChange;

    /**
     * The sign-in row object held in the list. Click handlers read its check flag to refuse
     * actions until sign-in is done.
     */
    private DeliveryConfirmItem mSignItem;
    /**
     * Progress dialog shared by the cancel routines. A new one is shown only if none is showing,
     * so overlapping cancels reuse a single dialog.
     */
    private ProgressDialog mProgressDialog;

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_confirm);
        initView();
    }

    /**
     * Reads all the inputs, applies the recent-task switch, wires the list, header and swipe menu,
     * and starts loading last so that the adapter and views exist before results arrive.
     */
    private void initView() {
    	mContext=this;
        // Both values default to empty when absent. mUserId is embedded in every local query
        // selection and compared with the task's director id.
        mUserId = MySPUtilsName.getSP("userId", "");
        mUserName = MySPUtilsName.getSP("userName", "");
        Intent intent = getIntent();
        if (intent != null) {
            mAction = intent.getAction();
            mApartment = (BIApartment) intent.getSerializableExtra("APARTMENT");
            mTask = (BITask) intent.getSerializableExtra("task");
            // Optional second task. It replaces mTask below when it ended recently.
            apartmentTask = (BITask) intent.getSerializableExtra("apartmentTask");
        }
        // For category "3" tasks, an apartmentTask that has an id and an end time replaces mTask
        // when the day difference from its end time to now is at most 30. For example, an end 20
        // days ago gives diff 20 and a switch, while 45 days keeps mTask. A negative difference
        // also satisfies the test.
        if ("3".equals(mTask == null ? null : mTask.getProblemCategory())
                && apartmentTask != null
                && !PublicFunctions.isStringNullOrEmpty(apartmentTask.getTaskId())
                && !PublicFunctions.isStringNullOrEmpty(apartmentTask.getEndTime())) {
            "2".equals(mApartment.getDeliverState());
            String currentDate = PublicFunctions.getCurrentTime();
            int diff = PublicFunctions.calculateDiffTime(apartmentTask.getEndTime(), currentDate, "day");
            if (diff <= 30) {
                mTask = apartmentTask;
            }
        }
        TextView titleView = findViewById(R.id.tvTitle);
        titleView.setText(R.string.delivery_confirm);
        mContentView = findViewById(R.id.view_content);
        mSubmitView = findViewById(R.id.view_submit);
        mSubmitView.setOnClickListener(this);
        // The submit view is hidden and blank, so onClick is never reached through it in the shown
        // code.
        mSubmitView.setVisibility(View.GONE);
        mSubmitView.setText("");
        // A transparent selector keeps ListView's default press highlight from showing over rows
        // that have their own buttons.
        mContentView.setSelector(getResources().getDrawable(client.R.color.transparent));
        mAdapter = new ConfirmAdapter();
        mContentView.setAdapter(mAdapter);

        View topView = LayoutInflater.from(mContext).inflate(R.layout.view_delivery_confirm_top, null);
        // The header carries the contact name and address above the step rows.
        mContentView.addHeaderView(topView);
        mNameText = topView.findViewById(R.id.tv_name);
        mAddressText = topView.findViewById(R.id.tv_address);

        // Contact name and phone are joined with no separator, each passed through
        // getDefaultIfEmpty first.
        mNameText.setText(PublicFunctions.getDefaultIfEmpty(mApartment.getContactName())
                + PublicFunctions.getDefaultIfEmpty(mApartment.getContactPhone()));
        mAddressText.setText(PublicFunctions.getAddress(mApartment));

        // Converts the small text dimension from pixels to sp, because SwipeMenuItem.setTitleSize
        // is given this value.
        final int textSize = PublicFunctions.px2sp(mContext, getResources()
                .getDimension(R.dimen.homepage_small_textsize));
        // Rebuilds the menu for one row. The list is cleared first so repeated calls do not stack
        // items, and the single gray "cancel handle" item is added only when
        // getSwipEnableByPosition allows swiping that row.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public boolean create(SwipeMenu menu, int position) {
                List<SwipeMenuItem> menuList = menu.getMenuItemList(position);
                menuList.clear();
                SwipeMenuItem checkInspectItem = new SwipeMenuItem(mContext);
                checkInspectItem.setWidth(PublicFunctions.dp2px(mContext, 90));
                DeliveryConfirmItem item = mList.get(position);
                checkInspectItem.setTitle(getString(R.string.cancel_handle));
                checkInspectItem.setBackground(new ColorDrawable(Color.rgb(0xc9, 0xc9, 0xce)));
                checkInspectItem.setTitleSize(textSize);
                checkInspectItem.setTitleColor(Color.WHITE);
                if (mAdapter.getSwipEnableByPosition(position)) {
                    menu.addMenuItem(checkInspectItem, position);
                }
                return true;
            }
        };
        mContentView.setMenuCreator(creator);
        // Swipe action: shows a confirmation dialog and, on confirm, runs the cancel routine that
        // matches the row's code.
        mContentView.setOnMenuItemClickListener(new OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                final DeliveryConfirmItem item = mList.get(position);
                // Dialog text: a dispatch row with no check-finished date reads as cancelling the
                // order dispatch, and one with a date reads as cancelling the delivery check. Any
                // other row names the item inside 【】 brackets.
                String label = CODE_DISPATCH.equals(item.getCode()) ?
                        (PublicFunctions.isStringNullOrEmpty(mApartmentInfo.getCheckFinishedDate())?
                                getString(R.string.dialog_confirm_remind, getString(R.string.cancel_handle)
                                        + getString(R.string.send_order_text)):
                                                getString(R.string.dialog_confirm_remind, getString(R.string.cancel_handle)
                                                        + getString(R.string.delivery))):
                                getString(R.string.dialog_confirm_remind, getString(R.string.cancel_handle)
                                        + "【" + item.getName() + "】");
                MessageDialog mMessageDialog = new MessageDialog(mContext, label, new OnClickListener() {
                	@Override
                    public void onClick(View v) {
                        // Routing: the dispatch row cancels the finished check when a
                        // check-finished date exists, otherwise it cancels the dispatch. The
                        // sign-in row cancels the appointment, the delivery row resets delivery
                        // status, and all other rows cancel their server step.
                        if (CODE_DISPATCH.equals(item.getCode())) {
                            if (!PublicFunctions.isStringNullOrEmpty(mApartmentInfo.getCheckFinishedDate())) {
                                doCancelCheckFinish(position);
                            } else {
                                doCancelDispatch(position);
                            }
                        } else if (CODE_SIGN.equals(item.getCode())) {
                            cancelDeliveryAppoint(position);
                        } else if (CODE_DELIVERY.equals(item.getCode())) {
                            cancelDeliveryStatus(position);
                        } else {
                            doCancelHandler(position);
                        }
                    }
                });
                mMessageDialog.show();
                return false;
            }
        });
        // Loading starts only after the adapter is attached, because finishTask calls
        // mAdapter.notifyDataSetChanged.
        loadDeliveryInfo();
    }

    /**
     * Returns true only when every item in mList is checked. An empty list also returns true.
     */
    private boolean getIsAllCheck() {
        for (DeliveryConfirmItem item : mList) {
            if (!item.isCheck()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds the full row list on a background call. runTask fills the staging fields of the
     * anonymous RxJavaCall, and finishTask copies them into mList and shows any error.
     */
    private void loadDeliveryInfo() {
        ProgressDialog progressDialog = PublicFunctions.showProgressDialog(mContext, "", getString(R.string.please_wait_for_a_sec), true, false, null);
        new RxJavaCall<Object>(){
            // Staging list, so mList, which the adapter reads, is not changed until finishTask.
            private List<DeliveryConfirmItem> list = new ArrayList<DeliveryConfirmItem>();
            // Result code that decides the error toast in finishTask. Only the step-list response
            // or the non-category-3 branch sets it.
            private BaseHttpResult httpResult = new BaseHttpResult();

			@Override
			public Object runTask() {
				// When offline, runTask stops here with no rows and an unset result code.
				// finishTask then empties the list and toasts the result description.
				if(!PublicFunctions.isNetworkAvailable(mContext)){
					return null;
				}
		        // Category "3" tasks fetch the house's delivery steps from the server. Other
		        // categories start with no server rows.
		        if ("3".equals(mTask.getProblemCategory())) {
		            ParseTool parseTool = new ParseTool();
		            try {
		                Map<String, String> map = new HashMap<String, String>();
		                map.put("houseInfoId", mApartment.getApartmentId());
		                map.put("projectId", mApartment.getProjectId());
		                String response = parseTool.getUrlDataOfPost(
		                        "https://api.example/mkf/rest/buildCheckRecordInfo/getDeliveryProcessByHouse", map);
		                if (!PublicFunctions.isStringNullOrEmpty(response)) {
		                    JSONObject jsonObject = new JSONObject(response);
		                    httpResult.initWithJson(response);
		                    // getJSONArray throws if "data" is missing, and that is caught below.
		                    // In that case httpResult is already filled from the response, but no
		                    // rows are added.
		                    JSONArray array = jsonObject.getJSONArray("data");
		                    if (array != null) {
		                        for (int i = 0; i < array.length(); i++) {
		                            JSONObject object = array.getJSONObject(i);
		                            DeliveryConfirmItem item = new DeliveryConfirmItem();
		                            item.setId(object.optString("dictDetailId"));
		                            item.setName(object.optString("detailName"));
		                            item.setCode(object.optString("detailCode"));
		                            // processBind becomes the row's checked state, and
		                            // necessaryBind becomes projectBind, which the adapter shows
		                            // as a red asterisk.
		                            item.setCheck(object.optBoolean("processBind"));
		                            item.setProjectBind(object.optBoolean("necessaryBind"));
		                            item.setSort(object.optString("detailSort"));
		                            item.setProcessUserName(object.optString("processUserName"));
		                            list.add(item);
		                        }
		                        // Sorts by detailSort as an integer, ascending. For example, sorts
		                        // "10" and "2" give 10 - 2 = 8, so "2" comes first, unlike string
		                        // order. If parsing throws, any side not yet assigned stays 0.
		                        Collections.sort(list, new Comparator<DeliveryConfirmItem>() {
		
		                            @Override
		                            public int compare(DeliveryConfirmItem lhs, DeliveryConfirmItem rhs) {
		                                int a = 0;
		                                int b = 0;
		                                try {
		                                    a = Integer.valueOf(lhs.getSort());
		                                    b = Integer.valueOf(rhs.getSort());
		                                } catch (Exception e) {
		                                }
		                                return a - b;
		                            }
		
		                        });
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
		        } else {
		            // Non-category-3 tasks are treated as success so finishTask shows no error
		            // toast.
		            httpResult.setResultCode("200");
		        }
		
		        // This first read of the task-apartment record happens before syncing, so that it
		        // can be compared with the second read below to detect changes.
		        ProblemTaskUtil problemUtil = new ProblemTaskUtil(mContext);
		        BITaskApartmentInfo apartment = new BITaskApartmentInfo();
		        apartment.setTaskId(mTask.getTaskId());
		        apartment.setApartmentId(mApartment.getApartmentId());
		        if ("3".equals(mTask.getProblemCategory())) {
		            problemUtil.getDeliveryInfo(apartment);
		        } else {
		            problemUtil.getTaskApartmentInfo(apartment);
		        }
		
		        String apartmentId = mApartment.getApartmentId();
		        // Refreshes room data from the server, then reloads mApartment from local storage.
		        // The id is saved and set back first so that initWithId reloads the same
		        // apartment.
		        BISync sync = new BISync(mContext, null);
		        sync.loadAllRoomInfo(apartmentId, mTask);
		        mApartment.setApartmentId(apartmentId);
		        mApartment.initWithId();
		
		        // Selects the local task-apartment rows for this user, task and apartment.
		        // moveToLast uses the last matching row.
		        String selection = "userId='" + mUserId + "'";
		        selection += " AND taskId='"
		                + PublicFunctions.getDefaultIfEmpty(mTask.getTaskId()) + "'";
		        selection += " AND biApartmentId='"
		                + mApartment.getApartmentId() + "'";
		        Cursor cursor = getContentResolver().query(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI, null,
		                selection, null, null);
		        if (cursor != null) {
		            if (cursor.moveToLast()) {
		                String deliveryId = cursor.getString(cursor.getColumnIndex("deliveryId"));
		                String appointName = cursor.getString(cursor.getColumnIndex("appointUserId"));
		                String checkTime = cursor.getString(cursor.getColumnIndex("checkTime"));
		                appointName = PublicFunctions.getDefaultIfEmpty(appointName);
		                // All three fields must be non-empty to count as appointed. Any single
		                // empty field leaves isAppointed as it was.
		                if (!PublicFunctions.isStringNullOrEmpty(deliveryId)
		                        && !PublicFunctions.isStringNullOrEmpty(checkTime)
		                        && !PublicFunctions.isStringNullOrEmpty(appointName)) {
		                    isAppointed = true;
		                }
		            }
		            cursor.close();
		        }
		
		        // Second read, after the sync. It becomes mApartmentInfo, the record used by the
		        // adapter and the cancel routines.
		        BITaskApartmentInfo apartmentInfo = new BITaskApartmentInfo();
		        apartmentInfo.setTaskId(mTask.getTaskId());
		        apartmentInfo.setApartmentId(mApartment.getApartmentId());
		        if ("3".equals(mTask.getProblemCategory())) {
		            problemUtil.getDeliveryInfo(apartmentInfo);
		        } else {
		            problemUtil.getTaskApartmentInfo(apartmentInfo);
		        }
		        mApartmentInfo = apartmentInfo;
		
		        // A finished check also counts as appointed, even without a local appointment row.
		        if (!isAppointed && !PublicFunctions.isStringNullOrEmpty(apartmentInfo.getCheckFinishedDate())) {
		            isAppointed = true;
		        }
		
		        // Marks a change when the sync altered the check-finished date or the delivery
		        // status. For example, an empty date before and a set date after gives isChange
		        // true, so the caller gets RESULT_OK.
		        if (!PublicFunctions.getDefaultIfEmpty(apartment.getCheckFinishedDate()).equals(
		                mApartmentInfo.getCheckFinishedDate())) {
		            isChange = true;
		        } else if (!PublicFunctions.getDefaultIfEmpty(apartment.getDeliveryStatus()).equals(
		                mApartmentInfo.getDeliveryStatus())) {
		            isChange = true;
		        }
		
		        deliveryStatus = mApartment.getDeliverState();
		        // Read here, on the background call, because the adapter consults isManager on
		        // every row.
		        isManager = problemUtil.getIsProjectManager(mApartment.getProjectId());
		
		        // For category "1", locates the delivery-record photo in three stages: the local
		        // attachment row, then a server attachment load followed by a second query, then a
		        // direct download by fileId. localPath wins over savePath when both exist.
		        if("1".equals(mTask.getProblemCategory())){
					// 图片
					String strSelection = "biDetailId='"
							+ apartmentInfo.getDeliveryId()
							+ "' AND attachmentUserId='" + mUserId
							+ "'";
			        String fileId = null;
			        String fileName = null;
			        String localPath = null;
					Cursor c = getContentResolver().query(
							QPIPhoneProvider.BI_ATTACHMENT_URI, null,
							strSelection, null, null);
					if (c != null) {
						if (c.moveToFirst()) {
							fileName = c.getString(c.getColumnIndex("savePath"));
							localPath = c.getString(c.getColumnIndex("localPath"));
							fileId = c.getString(c.getColumnIndex("fileId"));
							holder.fileId = fileId;
							if (!PublicFunctions.isStringNullOrEmpty(localPath)) {
								holder.mediaFile = new File(localPath);
							} else if (!PublicFunctions.isStringNullOrEmpty(fileName)) {
								holder.mediaFile = new File(fileName);
							}
						}
						c.close();
					}
					
					// No fileId locally, so attachments for this delivery id are pulled from the
					// server. Any exception is swallowed so loading continues.
					if(PublicFunctions.isStringNullOrEmpty(holder.fileId)){
						try{
							List<String> checkTaskIds = new ArrayList<String>();
							checkTaskIds.add(apartmentInfo.getDeliveryId());
							sync.loadAttachmentsFromServer(checkTaskIds, mUserId, "BI_DELIVERY_ATTACHMENT",
									mTask.getProblemCategory());
						}catch(Exception e){
							
						}
						c = getContentResolver().query(
								QPIPhoneProvider.BI_ATTACHMENT_URI, null,
								strSelection, null, null);
						if (c != null) {
							if (c.moveToFirst()) {
								fileName = c.getString(c.getColumnIndex("savePath"));
								localPath = c.getString(c.getColumnIndex("localPath"));
								fileId = c.getString(c.getColumnIndex("fileId"));
								holder.fileId = fileId;
								if (!PublicFunctions.isStringNullOrEmpty(localPath)) {
									holder.mediaFile = new File(localPath);
								} else if (!PublicFunctions.isStringNullOrEmpty(fileName)) {
									holder.mediaFile = new File(fileName);
								}
							}
							c.close();
						}
					}
					
					// Downloads when no file is known or the known path does not exist on disk. A
					// successful download replaces mediaFile with the returned path.
					if(holder.mediaFile == null || !holder.mediaFile.exists()){
						DownloadFileByUUID downloadFile = new DownloadFileByUUID(mContext);
						downloadFile.setListener(null);
						downloadFile.setIsLoadingInBackgound(true);
						downloadFile.setIsNeedToast(false);
						// doInBackground and onPostExecute are called directly, so the download
						// runs inside this runTask rather than on a task of its own.
						String string = downloadFile.doInBackground(holder.fileId);
						downloadFile.onPostExecute(string);
						
						if(!PublicFunctions.isStringNullOrEmpty(string)){
							holder.mediaFile = new File(string);
						}
					}	
		        }

		        // Reset before the request, so a failed or non-200 response leaves the dispatch
		        // row showing "not dispatched".
		        dispatchUserName = "";
		        ParseTool parseTool = new ParseTool();
		        try {
		            Map<String, String> map = new HashMap<String, String>();
		            map.put("checkTaskId", mTask.getTaskId());
		            map.put("houseInfoId", mApartment.getApartmentId());
		            String response = parseTool.getUrlDataOfPost(
		                    "https://api.example/mkf/rest/buildCheckRecordInfo/getDispathUserByCheckTask", map);
		            // This local result shadows the outer httpResult, so the dispatch request
		            // never affects finishTask's error toast.
		            BaseHttpResult httpResult = new BaseHttpResult();
		            if (!PublicFunctions.isStringNullOrEmpty(response)) {
		                httpResult.initWithJson(response);
		                if ("200".equals(httpResult.getResultCode())) {
		                    JSONObject jsonObject = new JSONObject(response);
		                    JSONObject optJSONObject = jsonObject.optJSONObject("data");
		                    if (optJSONObject != null) {
		                        dispatchUserName = optJSONObject.optString("dispathUserName");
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

		        {
		            // Sign-in row with id "-3". If the list already holds an equal item,
		            // List.indexOf finds it by DeliveryConfirmItem.equals and that item is reused.
		            // Otherwise the synthesized row is inserted at index 0.
		            DeliveryConfirmItem item = new DeliveryConfirmItem();
		            item.setId("-3");
		            item.setName(getString(R.string.sign_in_status));
		            item.setCode(CODE_SIGN);
		            int index = getIndex(item, list);
		            if (index > -1) {
		                item = list.get(index);
		            } else {
		                list.add(0, item);
		            }
		            // The synthesized row's check flag follows isAppointed exactly. A
		            // server-provided row keeps its own flag unless the apartment is not
		            // appointed, in which case it is unchecked.
		            if ("-3".equals(item.getId())) {
		                if (isAppointed) {
		                    item.setCheck(true);
		                } else {
		                    item.setCheck(false);
		                }
		            } else {
		                if (!isAppointed) {
		                    item.setCheck(false);
		                }
		            }
		            // Kept so click handlers can test sign-in without searching the list.
		            mSignItem = item;
		        }

		        {
		            // Dispatch row with id "-1", appended at the end if absent. Its display is
		            // driven by dispatchUserName and the check-finished date, not by a check flag
		            // set here.
		            DeliveryConfirmItem item = new DeliveryConfirmItem();
		            item.setId("-1");
		            item.setName(getString(R.string.delivery_status));
		            item.setCode(CODE_DISPATCH);
		            int index = getIndex(item, list);
		            if (index > -1) {
		                item = list.get(index);
		            } else {
		                list.add(item);
		            }
		        }

		        // House-delivery row with id "-2", appended for category "3" only. The synthesized
		        // row is checked unless deliveryStatus is empty or "0".
		        if ("3".equals(mTask.getProblemCategory())) {
		            DeliveryConfirmItem item = new DeliveryConfirmItem();
		            item.setId("-2");
		            item.setName(getString(R.string.house_delivery));
		            item.setCode(CODE_DELIVERY);
		            int index = getIndex(item, list);
		            if (index > -1) {
		                item = list.get(index);
		            } else {
		                list.add(item);
		            }
		            if ("-2".equals(item.getId())) {
		                if (PublicFunctions.isStringNullOrEmpty(deliveryStatus)
		                        || "0".equals(deliveryStatus)) {
		                    item.setCheck(false);
		                } else {
		                    item.setCheck(true);
		                }
		            }
		            // Holds the delivery date, not a user name. Values longer than 9 characters
		            // are cut to their first 10, so a 19-character timestamp keeps only its first
		            // 10 characters.
		            String processUserName = apartmentInfo.getDeliveryDate();
		            if (!PublicFunctions.isStringNullOrEmpty(processUserName) && processUserName.length() > 9) {
		                processUserName = processUserName.substring(0, 10);
		            }

		            item.setProcessUserName(processUserName);
		        }

		        // For a scan launch, signs in automatically with a fresh UUID as the delivery id
		        // when the apartment is not yet appointed.
		        if ("scan".equals(mAction)) {
		            if (!isAppointed) {
		            	String deliveryId = PublicFunctions.getUUID();
	                	BITaskApartmentInfo appointInfo = new BITaskApartmentInfo();
	                    appointInfo.setTaskId(mTask.getTaskId());
	                    appointInfo.setProblemCategory(mTask.getProblemCategory());
	                    appointInfo.setApartmentId(mApartment.getApartmentId());
	        	  		appointInfo.setDeliveryId(deliveryId);
		                String result = sync.deliveryAppointToServer(appointInfo);
		                if (!PublicFunctions.isStringNullOrEmpty(result)) {
		                    String buildingId = "";
		                    String checkUserName = "";
		                    String msg = "";
		                    try {
		                        JSONObject jObject = new JSONObject(result);
		                        buildingId = jObject.optString("buildingId");
		                        checkUserName = jObject.optString("checkUserName");
		                        msg = jObject.optString("msg");
		                    } catch (JSONException e) {
		                        e.printStackTrace();
		                    }
		                    // Success means buildingId is neither "-1" nor "-2". If parsing fails,
		                    // buildingId stays empty and passes this test. The sign row is marked
		                    // only when the step-list response code above was "200".
		                    if (!"-1".equals(buildingId) && !"-2".equals(buildingId)) {
		                        doConfirm(mSignItem);
		                        if ("200".equals(httpResult.getResultCode())) {
		                            isAppointed = true;
		                            mSignItem.setCheck(true);
		                        }
		                    }

		                }
		            }
		        }
		        return null;
			}

			@Override
			public void finishTask(Object t) {
				// Dismisses only while the activity is alive, so a closing window is not touched.
				if(!isFinishing()){
	        		PublicFunctions.dismissDialog(progressDialog);
	        	}
				// mList is always cleared. The staging rows are copied in only when the staging
				// list is non-empty, and the adapter is refreshed after any toast.
				mList.clear();
		        if (list != null && list.size() > 0) {
		            mList.addAll(list);
		        }
		        // Covers both a server error on the step list and the offline early return, where
		        // the result code was never set.
		        if (!"200".equals(httpResult.getResultCode())) {
		            ToastUtils.showToast(httpResult.getResultDesc());
		        }
		        mAdapter.notifyDataSetChanged();
			}
        }.start();
    }

    /**
     * Position of an equal item in the list, or -1 when none. Equality comes from
     * DeliveryConfirmItem.equals.
     */
    private int getIndex(DeliveryConfirmItem item, List<DeliveryConfirmItem> list) {
        return list.indexOf(item);
    }

    /**
     * Posts a request to mark one delivery step as done for this house, project, user and task. An
     * empty response or an exception returns an unfilled BaseHttpResult.
     */
    private BaseHttpResult doConfirm(DeliveryConfirmItem item) {
        BaseHttpResult baseHttpResult = new BaseHttpResult();
        try {
            ParseTool parseTool = new ParseTool();
            Map<String, String> map = new HashMap<String, String>();
            map.put("houseInfoId", mApartment.getApartmentId());
            map.put("projectId", mApartment.getProjectId());
            map.put("userId", mUserId);
            map.put("checkTaskId", mTask.getTaskId());
            map.put("deliveryProcessId", item.getId());
            String response = parseTool.getUrlDataOfPost(
                    "https://api.example/mkf/rest/questionTaskReportInfo/operateDeliveryProcess", map);

            if (!PublicFunctions.isStringNullOrEmpty(response)) {
                baseHttpResult.initWithJson(response);
            }

        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return baseHttpResult;
    }

    /**
     * No view ids are handled here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * Manual sign-in. It sends an appointment with a newly generated delivery id each time and
     * marks the sign row on success.
     */
    private void deliveryAppoint() {
    	ProgressDialog dialog=PublicFunctions.showProgressDialog(mContext, "", getString(R.string.please_wait_for_a_sec), true,false,null);
		new RxJavaCall<Object>(){
			private String submitResult;

			@Override
			public Object runTask() {
				String deliveryId = PublicFunctions.getUUID();
				BISync sync = new BISync(mContext, null);
				BITaskApartmentInfo apartment = new BITaskApartmentInfo();
				apartment.setTaskId(mTask.getTaskId());
				apartment.setProblemCategory(mTask.getProblemCategory());
				apartment.setApartmentId(mApartment.getApartmentId());
				apartment.setDeliveryId(deliveryId);
				submitResult = sync.deliveryAppointToServer(apartment);
				return null;
			}

			@Override
			public void finishTask(Object t) {
				if(!isFinishing()){
					dialog.dismiss();
	        	}
				// The offline toast is shown after the call. With no network, submitResult is
				// usually empty, so nothing else changes.
				if(!PublicFunctions.isNetworkAvailable(mContext)){
		        	ToastUtils.showToast(R.string.no_network);
				}
                if (!PublicFunctions.isStringNullOrEmpty(submitResult)) {
                    String buildingId = "";
                    String checkUserName = "";
                    String msg = "";
                    try {
                        JSONObject jObject = new JSONObject(submitResult);
                        buildingId = jObject.optString("buildingId");
                        checkUserName = jObject.optString("checkUserName");
                        msg = jObject.optString("msg");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // An unparseable reply counts as failure by forcing buildingId to "-1".
                        buildingId = "-1";
                    }
                    if (!"-1".equals(buildingId) && !"-2".equals(buildingId)) {
                        // Updates index 0, where the loader inserts the synthesized sign-in row,
                        // and records the current user as the one who processed it.
                        DeliveryConfirmItem item = mList.get(0);
                        item.setCheck(true);
                        item.setProcessUserName(mUserName);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.showToast(PublicFunctions.isStringNullOrEmpty(msg) ?
                                getString(R.string.sign_in_fail) : msg);
                    }

                }
			}
		}.start();
    }

    /**
     * Cancels the sign-in appointment on the server. For non-"-3" sign rows it then also cancels
     * the server step.
     */
    private void cancelDeliveryAppoint(final int position) {
        if(mProgressDialog==null || !mProgressDialog.isShowing()){
            mProgressDialog = PublicFunctions.showProgressDialog(mContext, "",getString(R.string.please_wait_for_a_sec), true, false,mProgressDialog);
        }
        new RxJavaCall<Object>(){
        	private String submitResult;

			@Override
			public Object runTask() {
				BISync sync = new BISync(mContext, null);
	        	try {
					submitResult = sync.deliveryAppointCancelToServer(mTask.getTaskId(), mApartment.getApartmentId());
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			public void finishTask(Object t) {
				if(!isFinishing()){
		    		mProgressDialog.dismiss();
		    	}
				if(!PublicFunctions.isNetworkAvailable(mContext)){
		        	ToastUtils.showToast(R.string.no_network);
				}
		    	if (!PublicFunctions.isStringNullOrEmpty(submitResult)) {
		            JSONObject jObject;
		            String buildingId = "";
		            try {
		                jObject = new JSONObject(submitResult);
		                // getString throws when the key is missing. That leaves buildingId empty,
		                // which is handled below as success.
		                buildingId = jObject.getString("buildingId");
		            } catch (JSONException e) {
		                e.printStackTrace();
		            }
		
		            if (!"-1".equals(buildingId)) {
		                DeliveryConfirmItem item = mList.get(position);
		                // A server-defined sign row also needs its step cancelled, so
		                // doCancelHandler unchecks it only after that request returns "200".
		                if (!"-3".equals(item.getId())) {
		                    doCancelHandler(position);
		                    return;
		                }
		                item.setCheck(false);
		                mAdapter.notifyDataSetChanged();
		            } else {

		                ToastUtils.showToast(R.string.delivery_appoint_cancel_failure);
		            }
		        }	
			}
        }.start();
    }
    

    /**
     * Resets the delivery locally: the task-apartment row gets deliveryStatus "0" with the date
     * and refusal reason cleared, and the apartment row gets deliverState "0". It then uploads the
     * apartment when online.
     */
    private void cancelDeliveryStatus(final int position){
        if(mProgressDialog==null || !mProgressDialog.isShowing()){
            mProgressDialog = PublicFunctions.showProgressDialog(mContext, "",getString(R.string.please_wait_for_a_sec), true, false,mProgressDialog);
        }
        new RxJavaCall<Object>(){

			@Override
			public Object runTask() {
				ContentResolver resolver = mContext.getContentResolver();
	        	String taskId = mTask.getTaskId();
	        	String biApartmentId = mApartment.getApartmentId();
	            ContentValues cv = new ContentValues();
	            cv.put("taskId", PublicFunctions.getDefaultIfEmpty(taskId));
	            cv.put("biApartmentId",biApartmentId);
	            cv.put("deliveryStatus", "0");
	            cv.put("deliveryDate", "");
	            cv.put("refuseReasonId", "");
	            cv.put("refuseReasonName", "");
	            cv.put("apartmentStatus", "0");
	            // apartmentStatus and apartmentSync are set to "0" along with the delivery fields.
	            cv.put("apartmentSync", "0");
	            String selection = "userId='" + mUserId + "'";
	        	selection += " AND taskId='" + PublicFunctions.getDefaultIfEmpty(taskId) + "' AND "
	        			+ "biApartmentId='" + biApartmentId+"'";
	        	resolver.update(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI, cv, selection, null);

	            String strWhere = "biApartmentId='" + biApartmentId + "' AND "
	                    + "biApartmentUserId='" + mUserId + "'";
	            ContentValues value = new ContentValues();
	            value.put("deliverState", "0");
	            resolver.update(QPIPhoneProvider.BI_APARTMENT_URI, value, strWhere, null);

	        	// When offline, only the local rows change, and no server call is made in this
	        	// routine.
	        	if (PublicFunctions.isNetworkAvailable(mContext)) {
		            BISync sync = new BISync(mContext, null);
		        	sync.submitAparmentToServer(mUserId, taskId, biApartmentId);
	        	}
	        	return null;
			}

			@Override
			public void finishTask(Object t) {
				if(!isFinishing()){
		        	mProgressDialog.dismiss();
		        }
		        // isChange is set regardless of whether the upload happened, because local rows
		        // were already rewritten.
		        isChange = true;
		
		        DeliveryConfirmItem item = mList.get(position);
		        // A server-defined delivery row also has its process step cancelled on the server,
		        // and that request does the unchecking.
		        if (!"-2".equals(item.getId())) {
		            doCancelHandler(position);
		            return;
		        }
		        item.setCheck(false);
		        mAdapter.notifyDataSetChanged();
			}
        	
        }.start();
    }

    /**
     * Row adapter over mList. Each row's text and its single button depend on the item code, its
     * check flag and the loader's shared fields.
     */
    class ConfirmAdapter extends BaseSwipListAdapter {

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the id, because items carry no numeric id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final DeliveryConfirmItem item = mList.get(position);
            View view = convertView;
            // Rows are recycled, so colors, visibility and click listeners are reset on every call
            // below instead of being left from a previous row.
            if (convertView == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.view_list_delivery_confirm_item,
                        null);
            }

            TextView nameText = view.findViewById(R.id.tv_name);
            TextView statusText = view.findViewById(R.id.tv_status);
            nameText.setTextColor(getResources().getColor(
                    R.color.grey));
            statusText.setTextColor(getResources().getColor(
                    R.color.task_list_top_selector));
            String text = item.getName();
            statusText.setVisibility(View.GONE);
            // The three built-in codes show their name plainly plus an optional status line. Every
            // other row shows only its name, starred when required.
            if (CODE_DISPATCH.equals(item.getCode())
                    || CODE_DELIVERY.equals(item.getCode())
                    || CODE_SIGN.equals(item.getCode())) {
                nameText.setText(text);
                if (CODE_DISPATCH.equals(item.getCode())) {
                    // Dispatch status: before the check finishes it shows the dispatched user, or
                    // "not dispatched" when dispatchUserName is empty. After it finishes it shows
                    // "finished", with the entourage in parentheses when present.
                    if (PublicFunctions.isStringNullOrEmpty(mApartmentInfo.getCheckFinishedDate())) {
                        if (!PublicFunctions.isStringNullOrEmpty(dispatchUserName)) {
                            statusText.setText(getString(R.string.delivery_doing) + dispatchUserName);
                        } else {
                            statusText.setText(R.string.not_dispatch);
                        }
                    } else {
                        String status = getString(R.string.delivery_finish);
                        if(!PublicFunctions.isStringNullOrEmpty(mApartmentInfo.getEntourage())){
                            status += "("+mApartmentInfo.getEntourage()+")";
                        }
                        statusText.setText(status);
                    }
                    statusText.setVisibility(View.VISIBLE);
                } else if (CODE_DELIVERY.equals(item.getCode())
                        && !item.isCheck()) {
                    statusText.setText(R.string.delivery_status_undelivery);
                    statusText.setVisibility(View.VISIBLE);
                } else if(CODE_SIGN.equals(item.getCode())
                        && !item.isCheck()){
                    statusText.setText(R.string.sign_in_notdid);
                    statusText.setVisibility(View.VISIBLE);
                }
            } else {
                // Required steps get a red "*" appended. For example, a 4-character name becomes 5
                // characters, and the span covers only index 4.
                if (item.isProjectBind()) {
                    text += "*";
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(
                            getResources().getColor(R.color.red));
                    SpannableStringBuilder spannable = new SpannableStringBuilder(text);
                    spannable.setSpan(colorSpan, text.length() - 1, text.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    nameText.setText(spannable);
                } else {
                    nameText.setText(text);
                }
            }

            final Button handleButton = view.findViewById(R.id.btn_check_inspect);
            handleButton.setTextColor(getResources().getColor(
                    R.color.task_list_top_selector));
            // Visible by default. Only the dispatch branches hide it.
            handleButton.setVisibility(View.VISIBLE);
            // Checked rows show "handled", with the processing user in parentheses when known, on
            // a transparent background and with no listener, unless a branch below overrides this.
            if (item.isCheck()) {
            	String handleStatus = getString(R.string.handle_already);
                handleButton.setText(PublicFunctions.isStringNullOrEmpty(item.getProcessUserName()) ? 
                		handleStatus:(handleStatus+"("+item.getProcessUserName()+")"));
                handleButton.setBackgroundResource(client.R.color.transparent);
                handleButton.setOnClickListener(null);
                // A checked dispatch row keeps a blue button. It offers the check record once a
                // check-finished date exists, otherwise it offers dispatch, which is hidden from
                // users who are neither the task director nor a manager.
                if (CODE_DISPATCH.equals(item.getCode())) {
                    handleButton.setText(R.string.send_order_text);
                    handleButton.setBackgroundResource(R.drawable.corner_blue_out_bg);
                    if (!PublicFunctions.isStringNullOrEmpty(mApartmentInfo.getCheckFinishedDate())) {
                        handleButton.setText(R.string.delivery_check_record);
                    } else {
                        if (!mUserId.equals(mTask.getDirectorId()) && !isManager) {
                            handleButton.setVisibility(View.GONE);
                        }
                    }

                    // The click is decided by the button's current label. The check-record label
                    // opens the photo (category "1") or BIDeliveryActivity in view mode. Any other
                    // label requires sign-in first and then the dispatch permission and state
                    // checks.
                    handleButton.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            BIDeliveryConfirmActivity.this.umeng(item);
                            Button button = (Button) v;
                            String status = button.getText().toString();
                            if (getString(R.string.delivery_check_record).equals(status)) {
                            	if("1".equals(mTask.getProblemCategory())){
									if (holder.mediaFile != null && holder.mediaFile.exists()) {
										PublicFunctions.doOpenLocalPhoto(mContext, holder.mediaFile.getPath());
									} else {
										ToastUtils.showToast(R.string.do_not_find_delivery_record);
									}
							  	} else {
                                Intent intent = new Intent(mContext, BIDeliveryActivity.class);
                                intent.setAction("view");
                                intent.putExtra("taskId",mTask.getTaskId() );
                                intent.putExtra("PROBLEM_CATEGORY", mTask.getProblemCategory());
                                intent.putExtra("APARTMENT ID", mApartment.getApartmentId());
                                intent.putExtra("APARTMENT", mApartment);
                                startActivity(intent);
                            	}
                            } else {
                                // Saved for onActivityResult, which reads the row at this index
                                // when request code 2 returns.
                                currentPosition = position;
                                if(!mSignItem.isCheck()){
                                    ToastUtils.showToast(R.string.sign_in_notdid);
                                    return;
                                }
                                if (CODE_DISPATCH.equals(item.getCode())) {
                                    if (!mUserId.equals(mTask.getDirectorId())&&!isManager) {
                                        ToastUtils.showToast(R.string.dispatch_fail_for_permission);
                                        return;
                                    }
                                    if(!PublicFunctions.isStringNullOrEmpty(mApartmentInfo.getCheckFinishedDate())){
                                        ToastUtils.showToast(R.string.dispatch_fail_for_check_finished);
                                        return;
                                    }
                                    Intent intent = new Intent(mContext,
                                            BIDispachProblemActivity.class);
                                    intent.putExtra("task", mTask);
                                    intent.putExtra("APARTMENT", mApartment);
                                    startActivityForResult(intent, 1);
                                }
                            }
                        }
                    });
                } else if (CODE_SIGN.equals(item.getCode())) {
                	// A checked sign row reads "signed in", with the user in parentheses when
                	// known.
                	handleStatus = getString(R.string.sign_in_already);
                    handleButton.setText(PublicFunctions.isStringNullOrEmpty(item.getProcessUserName()) ? 
                    		handleStatus:(handleStatus+"("+item.getProcessUserName()+")"));
                } else if (CODE_DELIVERY.equals(item.getCode())) {
                    String userName = "";
                    if (!PublicFunctions.isStringNullOrEmpty(item.getProcessUserName())) {
                        userName = "(" + item.getProcessUserName() + ")";
                    }
                    if ("2".equals(deliveryStatus) ||
                            "3".equals(deliveryStatus)) {
                        handleButton.setText(getString(R.string.delivery_smoothly) + userName);
                    } else if ("1".equals(deliveryStatus)) {
                        handleButton.setText(getString(R.string.delivery_refuse));
                    }
                }
            } else {
                // Unchecked rows get a blue "handle" button. The dispatch and sign rows replace
                // its label, with the same director-or-manager visibility rule for dispatch.
                handleButton.setText(R.string.handle);
                handleButton.setBackgroundResource(R.drawable.corner_blue_out_bg);
                if (CODE_DISPATCH.equals(item.getCode())) {
                    handleButton.setText(R.string.send_order_text);
                    if (!PublicFunctions.isStringNullOrEmpty(mApartmentInfo.getCheckFinishedDate())) {
                        handleButton.setText(R.string.delivery_check_record);
                    } else {
                        if (!mUserId.equals(mTask.getDirectorId()) && !isManager) {
                            handleButton.setVisibility(View.GONE);
                        }
                    }
                } else if (CODE_SIGN.equals(item.getCode())) {
                	handleButton.setText(R.string.sign_in);
                }
                // Sign rows ask for confirmation and call deliveryAppoint for the synthesized "-3"
                // row, and open the handle screen for server rows. Other rows require sign-in
                // first, then dispatch goes to the dispatch screen (code 1) and every other step
                // goes to the handle screen (code 2).
                handleButton.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        BIDeliveryConfirmActivity.this.umeng(item);
                        Button button = (Button) v;
                        String status = button.getText().toString();
                        if (getString(R.string.delivery_check_record).equals(status)) {
                        	if("1".equals(mTask.getProblemCategory())){
								if (holder.mediaFile != null && holder.mediaFile.exists()) {
									PublicFunctions.doOpenLocalPhoto(mContext, holder.mediaFile.getPath());
								} else {
									ToastUtils.showToast(R.string.do_not_find_delivery_record);
								}
						  	} else {
                            Intent intent = new Intent(mContext, BIDeliveryActivity.class);
                            intent.setAction("view");
                            intent.putExtra("taskId",mTask.getTaskId() );
                            intent.putExtra("PROBLEM_CATEGORY", mTask.getProblemCategory());
                            intent.putExtra("APARTMENT ID", mApartment.getApartmentId());
                            intent.putExtra("APARTMENT", mApartment);
                            startActivity(intent);
                        }
                        } else {
                            currentPosition = position;
                            if(CODE_SIGN.equals(item.getCode())){
                            	if("-3".equals(item.getId())){
                                    new AlertDialog.Builder(mContext).setTitle(R.string.sign_in)
                                            .setMessage(getString(R.string.dialog_confirm_remind, getString(R.string.sign_in)))
                                            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    deliveryAppoint();
                                                    dialog.dismiss();
                                                }
                                            }).setNegativeButton(R.string.no, null).show();
                            	}else{
                                    Intent intent = new Intent(mContext,
                                            BIDeliveryConfirmHandleActivity.class);
                                    intent.putExtra("task", mTask);
                                    intent.putExtra("APARTMENT", mApartment);
                                    intent.putExtra("deliveryConfirm", item);
                                    startActivityForResult(intent, 2);
                            	}
                            }else{
                                if(!mSignItem.isCheck()){
                                    ToastUtils.showToast(R.string.sign_in_notdid);
                                    return;
                                }
                                if (CODE_DISPATCH.equals(item.getCode())) {
                                    if (!mUserId.equals(mTask.getDirectorId())&&!isManager) {
                                        ToastUtils.showToast(R.string.dispatch_fail_for_permission);
                                        return;
                                    }
                                    if(!PublicFunctions.isStringNullOrEmpty(mApartmentInfo.getCheckFinishedDate())){
                                        ToastUtils.showToast(R.string.dispatch_fail_for_check_finished);
                                        return;
                                    }
                                    Intent intent = new Intent(mContext,
                                            BIDispachProblemActivity.class);
                                    intent.putExtra("task", mTask);
                                    intent.putExtra("APARTMENT", mApartment);
                                    startActivityForResult(intent, 1);
                                } else {
                                    Intent intent = new Intent(mContext,
                                            BIDeliveryConfirmHandleActivity.class);
                                    intent.putExtra("task", mTask);
                                    intent.putExtra("APARTMENT", mApartment);
                                    intent.putExtra("deliveryConfirm", item);
                                    startActivityForResult(intent, 2);
                                }
                            }
                        }
                    }
                });
            }
            return view;
        }

        /**
         * Decides whether a row offers the cancel swipe. A dispatch row allows it when the check
         * has finished and the user is a manager, or when someone is dispatched and the user is
         * the director or a manager. Other rows must be checked and the user a manager, and then
         * the base class decides.
         */
        @Override
        public boolean getSwipEnableByPosition(int position) {
            final DeliveryConfirmItem item = mList.get(position);
            if (CODE_DISPATCH.equals(item.getCode())) {
                if(!PublicFunctions.isStringNullOrEmpty(mApartmentInfo.getCheckFinishedDate())){
                    if(!isManager){
                        return false;
                    }
                    return true;
                } else {
                    if(!PublicFunctions.isStringNullOrEmpty(dispatchUserName)) {
                        if(!mUserId.equals(mTask.getDirectorId())
                                && !isManager) { // 不是任务指派人以及管理员
                            return false;
                        }
                        return true;
                    } else {
                        return false;
                    }
                }
            } else {
                if (!item.isCheck()) {
                    return false;
                }
                if(!isManager){ // 不是项目经理
                    return false;
                }
            }
            return super.getSwipEnableByPosition(position);
        }

    }

    /**
     * Row picked before starting the handle or dispatch screen. It is -1 until a row button is
     * pressed.
     */
    private int currentPosition = -1;

    /**
     * Carries the delivery-record photo's fileId and mediaFile from the loader to the check-record
     * click handlers.
     */
    private DataHolder holder = new DataHolder();
	private BITask apartmentTask;

    /**
     * Request 1 (dispatch) takes the chosen user's name for the dispatch row. Request 2 (handle)
     * marks the saved row as done.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    QpiUser user = (QpiUser) data.getSerializableExtra("user");
                    if (user != null) {
                        dispatchUserName = user.getUserName();
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        } else if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                // Guards against a position that was never set or that no longer fits the current
                // list.
                if (currentPosition < 0 || currentPosition >= mList.size()) {
                    return;
                }
                final DeliveryConfirmItem item = mList.get(currentPosition);
                // After a delivery is handled, reloads the delivery record with its status and
                // re-initializes the apartment, then shows the new status and the first 10
                // characters of the delivery date.
                if(CODE_DELIVERY.equals(item.getCode())){
                	isChange = true;
                    new RxJavaCall<Object>(){
                    	private BITaskApartmentInfo apartmentInfo;

						@Override
						public Object runTask() {
	                        apartmentInfo = new BITaskApartmentInfo();
	                        apartmentInfo.setTaskId(mTask.getTaskId());
	                        apartmentInfo.setApartmentId(mApartment.getApartmentId());
	                        ProblemTaskUtil problemUtil = new ProblemTaskUtil(mContext);
	                        problemUtil.getDeliveryInfoWithStatus(apartmentInfo);
	                        mApartment.initWithId();
	                        return null;
						}

						@Override
						public void finishTask(Object t) {
							deliveryStatus = mApartment.getDeliverState();
	                        String processUserName = apartmentInfo.getDeliveryDate();
	                        if(!PublicFunctions.isStringNullOrEmpty(processUserName)
	                                && processUserName.length() > 9) {
	                            processUserName = processUserName.substring(0, 10);
	                        }
	                        item.setProcessUserName(processUserName);
	                        item.setCheck(true);
	                        mAdapter.notifyDataSetChanged();
						}
                    }.start();
                }else{
                    // Other steps are marked done locally with the current user as processor. The
                    // list is not reloaded.
                    item.setCheck(true);
                    item.setProcessUserName(mUserName);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void finish() {
        // The caller sees RESULT_OK only when isChange was set. Otherwise the default result is
        // left.
        if (isChange) {
            setResult(Activity.RESULT_OK);
        }
        super.finish();
    }

    /**
     * Asks the server to cancel one process step, identified by the row's id, and unchecks the row
     * only when the reply code is "200". Otherwise it toasts the reply's description.
     */
    private void doCancelHandler(final int position) {
        if(mProgressDialog==null || !mProgressDialog.isShowing()){
            mProgressDialog = PublicFunctions.showProgressDialog(mContext, "",getString(R.string.please_wait_for_a_sec), true, false,mProgressDialog);
        }
        new RxJavaCall<Object>(){
        	private BaseHttpResult httpResult = new BaseHttpResult();
        	
			@Override
			public Object runTask() {
				try {
		            DeliveryConfirmItem item = mList.get(position);
		            ParseTool parseTool = new ParseTool();
		            Map<String, String> map = new HashMap<String, String>();
		            map.put("houseInfoId", mApartment.getApartmentId());
		            map.put("projectId", mApartment.getProjectId());
		            map.put("userId", mUserId);
		            map.put("checkTaskId", mTask.getTaskId());
		            map.put("deliveryProcessId", item.getId());
		            String response = parseTool.getUrlDataOfPost(
		                    "https://api.example/mkf/rest/questionTaskReportInfo/cancelOperateDeliveryProcess", map);
		            if (!PublicFunctions.isStringNullOrEmpty(response)) {
		                httpResult.initWithJson(response);
		            }
		        } catch (ClientProtocolException e) {
		            e.printStackTrace();
		        } catch (IOException e) {
		            e.printStackTrace();
		        } catch (URISyntaxException e) {
		            e.printStackTrace();
		        }
				return null;
			}

			@Override
			public void finishTask(Object t) {
				if(!isFinishing()){
					PublicFunctions.dismissDialog(mProgressDialog);
	        	}
		        if ("200".equals(httpResult.getResultCode())) {
		            DeliveryConfirmItem item = mList.get(position);
		            item.setCheck(false);
		            mAdapter.notifyDataSetChanged();
		        } else {
		            ToastUtils.showToast(httpResult.getResultDesc());
		        }
			}
        }.start();
    }

    /**
     * Asks the server to remove the dispatched user for this house and task. On "200" it clears
     * dispatchUserName, so the dispatch row shows "not dispatched" again.
     */
    private void doCancelDispatch(final int position) {
        ProgressDialog progressDialog = PublicFunctions.showProgressDialog(mContext, "",getString(R.string.please_wait_for_a_sec), true, false,null);
        new RxJavaCall<Object>(){
        	private BaseHttpResult httpResult = new BaseHttpResult();
			@Override
			public Object runTask() {
				try {
		            ParseTool parseTool = new ParseTool();
		            Map<String, String> map = new HashMap<String, String>();
		            map.put("houseInfoId", mApartment.getApartmentId());
		            map.put("userId", mUserId);
		            map.put("checkTaskId", mTask.getTaskId());
		            map.put("checkTaskCategory", mTask.getProblemCategory());
		            String response = parseTool.getUrlDataOfPost(
		                    "https://api.example/mkf/rest/questionTaskReportInfo/cancelDispatchUserToDeliveryHouseInfo", map);
		            if (!PublicFunctions.isStringNullOrEmpty(response)) {
		                httpResult.initWithJson(response);
		            }
		        } catch (ClientProtocolException e) {
		            e.printStackTrace();
		        } catch (IOException e) {
		            e.printStackTrace();
		        } catch (URISyntaxException e) {
		            e.printStackTrace();
		        }
				return null;
			}

			@Override
			public void finishTask(Object t) {
				if(!isFinishing()){
		            PublicFunctions.dismissDialog(progressDialog);
		        }
		        if ("200".equals(httpResult.getResultCode())) {
		            dispatchUserName = "";
		            mAdapter.notifyDataSetChanged();
		        } else {
		            ToastUtils.showToast(httpResult.getResultDesc());
		        }
			}
        }.start();
    }

    /**
     * Cancels a finished house check on the server. Only on "200" does it also clear the local
     * check fields, delete the user's attachment rows for this delivery id and clear the same
     * fields in mApartmentInfo.
     */
    private void doCancelCheckFinish(final int position) {
        ProgressDialog progressDialog = PublicFunctions.showProgressDialog(mContext, "",getString(R.string.please_wait_for_a_sec), true, false,null);
        new RxJavaCall<Object>(){
        	private BaseHttpResult httpResult = new BaseHttpResult();

			@Override
			public Object runTask() {
				try {
		            DeliveryConfirmItem item = mList.get(position);
		            ParseTool parseTool = new ParseTool();
		            Map<String, String> map = new HashMap<String, String>();
		            map.put("houseInfoId", mApartment.getApartmentId());
		            map.put("userId", mUserId);
		            map.put("checkTaskId", mTask.getTaskId());
		            map.put("checkTaskCategory", mTask.getProblemCategory());
		            String response = parseTool.getUrlDataOfPost(
		                    "https://api.example/mkf/rest/buildCheckRecordInfo/cancelHouseCheck", map);
		            if (!PublicFunctions.isStringNullOrEmpty(response)) {
		                httpResult.initWithJson(response);
		            }
		        } catch (ClientProtocolException e) {
		            e.printStackTrace();
		        } catch (IOException e) {
		            e.printStackTrace();
		        } catch (URISyntaxException e) {
		            e.printStackTrace();
		        }
		        // 更新本地数据库
		        if ("200".equals(httpResult.getResultCode())) {
		            ContentValues values = new ContentValues();
		            values.put("electricGauge", "");
		            values.put("waterGauge", "");
		            values.put("gasGauge", "");
		            values.put("pressureRecord", "");
		            values.put("keyPair", "");
		            values.put("entourage", "");
		            values.put("remark", "");
		            values.put("checkFinishedDate", "");
		            String selectionBI = "userId='" + mUserId
		                    + "'";
		            selectionBI += " AND taskId='"
		                    + PublicFunctions.getDefaultIfEmpty(mTask.getTaskId()) + "'";
		            selectionBI += " AND biApartmentId"
		                    + "='" + mApartment.getApartmentId() + "'";
		            getContentResolver().update(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI,
		                    values, selectionBI, null);
		            String strWhere = "biDetailId"
		                    + "='"
		                    + mApartmentInfo.getDeliveryId()
		                    + "' AND "
		                    + "attachmentUserId"
		                    + "='"
		                    + mUserId
		                    + "'";
		            // Removes the delivery-record attachment rows this user holds, so a later load
		            // looks for the photo again.
		            getContentResolver().delete(QPIPhoneProvider.BI_ATTACHMENT_URI,
		                    strWhere, null);
		
		            mApartmentInfo.setElectricGauge("");
		            mApartmentInfo.setWaterGauge("");
		            mApartmentInfo.setGasGauge("");
		            mApartmentInfo.setPressureRecord("");
		            mApartmentInfo.setKeyPair("");
		            mApartmentInfo.setRemark("");
		            mApartmentInfo.setEntourage("");
		            mApartmentInfo.setCheckFinishedDate("");
		        }
				return null;
			}

			@Override
			public void finishTask(Object t) {
				if(!isFinishing()){
                    PublicFunctions.dismissDialog(progressDialog);
                }
                if ("200".equals(httpResult
                        .getResultCode())) {
                    isChange = true;
                    mAdapter.notifyDataSetChanged();
                } else {
                    ToastUtils.showToast(httpResult.getResultDesc());
                }
			}
        	
        }.start();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void umeng(DeliveryConfirmItem item) {
    }

}
