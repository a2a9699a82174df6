/*
 * Shows an apartment's floor-plan images in a pager, draws the apartment's recorded problems on
 * them, turns taps into "open problem" or "new problem" actions, and drives the delivery and
 * reception workflow buttons underneath. setupViews reads the intent extras and may swap in
 * apartmentTask as the working task. It then builds the pager adapter, fills the bottom buttons,
 * counts problems and calls loadModelFigure, which queries the content provider off the UI thread
 * and builds one ModelFigureView per image. Bottom buttons are plain labels in operates and
 * operateMore, and onItemButtonClick dispatches on the label text. Results from child screens come
 * back through onActivityResult by request code, and isChange decides whether finish reports
 * RESULT_OK to the caller.
 */
package com.talvifen.building.inspection.task;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.talvifen.activitys.BaseActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.building.inspection.exception.ServerException;
import com.talvifen.building.inspection.model.BIApartment;
import com.talvifen.building.inspection.model.BIHouseType;
import com.talvifen.building.inspection.model.BIProblem;
import com.talvifen.building.inspection.model.BITask;
import com.talvifen.building.inspection.model.BITaskApartmentInfo;
import com.talvifen.building.inspection.model.HouseTypeCoordinate;
import com.talvifen.building.inspection.model.Location;
import com.talvifen.building.inspection.model.OptionItem;
import com.talvifen.building.inspection.problem.BINewProblemActivity;
import com.talvifen.building.inspection.problem.BIProblemDetailActivity;
import com.talvifen.building.inspection.problem.BIRoomProblemActivity;
import com.talvifen.building.inspection.problem.util.ProblemTaskUtil;
import com.talvifen.building.inspection.ui.customviews.ModelFigureView;
import com.talvifen.building.inspection.ui.customviews.NoScrollViewPager;
import com.talvifen.building.inspection.util.AsyncImageLoader;
import com.talvifen.building.inspection.util.attachment.BIAttachmentSyncTool;
import com.talvifen.building.inspection.util.attachment.DowloadListener;
import com.talvifen.building.inspection.util.attachment.DownloadFileByUUID;
import com.talvifen.building.inspection.util.attachment.UploadFileByUUID;
import com.talvifen.building.inspection.util.bisync.BISync;
import com.talvifen.data.model.QPIAttachmentBean;
import com.talvifen.model.DataHolder;
import com.talvifen.model.ProjectConfig;
import com.talvifen.net.BaseHttpResult;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.provider.QPITableCollumns;
import com.talvifen.sign.SignActivity;
import com.talvifen.ui.customviews.dialog.CommonAlertDialog;
import com.talvifen.util.ActionSheetDialog;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.util.threadmanage.RxJavaCall;
import com.talvifen.util.threadmanage.RxJavaPreCall;
import com.selnedor.utility.ParseTool;
import com.selnedor.utility.PublicFunction;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

import torbetro.yongsheng.com.R;

/**
 * 户型图Activity
 */
public class BIModelFigureActivity extends BaseActivity {

    private Context mContext;
    private String mAction;
    private AsyncImageLoader mAsyncImageLoader;
    /**
     * Image ids in page order; index i here is the image shown by mModelFigureViews.get(i), and it
     * is read with mSelectedPosition to tell child screens which image was tapped.
     */
    private List<String> mHouseTypeImageIds;
    /**
     * The pager's pages; the adapter returns these views themselves as page keys, and the list is
     * cleared and refilled on every load.
     */
    private List<ModelFigureView> mModelFigureViews;
    private PagerAdapter mAdapter;
    private LinearLayout mModelFigureDots;
    private TextView mIndexText;
    private TextView tvTitle;
    private Button mRightButton;
    private NoScrollViewPager mViewPager;
    /**
     * One indicator per page, rebuilt by initDot; setDot finds the previously highlighted dot
     * through the pager's tag rather than through this array.
     */
    private ImageView[] mDotItems;
    private View mCheckOkHideView, mCheckOkView;
    WindowManager wm;
    /**
     * Set when a child screen returns RESULT_OK or a status change is written; finish turns it
     * into RESULT_OK for whoever started this screen.
     */
    private boolean isChange;
    private String mUserId, mUserName, mUserAccount;
    private String problemCategory;
    // APP taskId
    private String taskId;
    /**
     * Apartment id from the intent; together with mUserId and taskId it selects the task-apartment
     * row used by the delivery and reception actions.
     */
    private String apartmentId;
    /**
     * Overwritten from the apartment in loadModelFigure and passed to the new-problem screen.
     */
    private String houseTypeId = "";
    /**
     * Built in the background as house-type name plus decoration standard, and appended to the
     * "n/total" page label.
     */
    private String roomLayout = "";
    /**
     * When non-empty, the image query is narrowed to houseTypeImageId, the problem query to this
     * one problem, and the right-hand problem button is hidden.
     */
    private String problemId = "";
    /**
     * Image id from the intent; the page whose image id equals it becomes the first page shown
     * after a load.
     */
    private String houseTypeImageId;
    private String address;
    private BIApartment apartment;
    /**
     * task is the working task; setupViews may replace it with apartmentTask, and the delivery
     * checks choose between the two by problemCategory and taskId.
     */
    private BITask task, apartmentTask;
    private ProblemTaskUtil mProblemTaskUtil;
    /**
     * Current page index, updated by onPageSelected and after each load; code indexes
     * mHouseTypeImageIds and mModelFigureViews with it.
     */
    private int mSelectedPosition;
    /**
     * Last tapped plan coordinates as strings, plus the signature paths: the raw path returned by
     * SignActivity and the lock file produced from it.
     */
    private String mLocationX, mLocationY, mSignPath, mSignUnLockPath;
    /**
     * Result of the background hit test in getModelFigureClickedProblkemId; finishTask reads them
     * and then resets them to "" so the next tap starts empty.
     */
    private String mProblemId, mproblemCategory;
    /**
     * isLoading stops a second deliveryAppoint while one is running; the other three are
     * recomputed by getDeliveryState each time the bottom view is rebuilt.
     */
    private boolean isLoading, isAppointed, isDeliveried, isDeliveryStatusSelected;
    private ProgressDialog progressDialog;
    /**
     * deliveryId is shared by the appointment, room-pass, reception and attachment code; several
     * of them create a UUID for it when it is still empty.
     */
    private String deliveryId, checkTime, deliveryStatus = "", vacantState;
    /**
     * Filled from the task-apartment row by getDeliveryState; its checkFinishedDate drives the
     * category "1" buttons and is reused by doSubmitReceptFinish.
     */
    private BITaskApartmentInfo mTaskApartmentInfo = new BITaskApartmentInfo();
    private LinearLayout mLlDefault;
    private View mView;
    /**
     * Dialog states keyed by detailId, saved when a delivery-guide dialog is cancelled and written
     * back into the items the next time an editable dialog opens.
     */
    private Map<String, String> mProjectConfigItemMap = new HashMap<>();
    /**
     * positionX and positionY come from the intent as strings; refreshFlagCircle draws a marker
     * only when both are non-empty.
     */
    private String positionX;
    private String positionY;
    /**
     * Becomes true once a reception signature is found and is not set back to false in this class,
     * so later doReceptFinish calls keep treating the signature as present.
     */
    private boolean isHaveattachment = false;
    /**
     * Labels for the visible bottom buttons, rebuilt by updateBottomView; each label must equal
     * one of the string resources that onItemButtonClick compares against.
     */
    private List<String> operates = new ArrayList<String>();
    /**
     * Labels shown in the action sheet that the "more" button opens; none of them is the "more"
     * label itself, so the sheet does not open another sheet.
     */
    private List<String> operateMore = new ArrayList<String>();
    /**
     * Download task for missing plan images, kept so onDestroy can cancel it.
     */
    private AsyncTask mLoadImageTask;
    /**
     * When non-empty the check view is hidden; when it equals the position_mark string the
     * intent's marker position is drawn on the selected page.
     */
    private String isFlag;

    /**
     * Selects the one task-apartment row; getTaskApartmentSelectionArgs supplies userId, taskId
     * and apartmentId in exactly this placeholder order.
     */
    private static final String TASK_APARTMENT_SELECTION = "userId=? AND taskId=? AND biApartmentId=?";

    /**
     * Project configuration entry shown as a row of ProjectSettingDialog; it carries the state
     * picked in the dialog and sorts by its numeric sort field.
     */
    private class ProjectConfigItem extends ProjectConfig implements
            ProjectSettingDialog.OnItemDisplayListener, Comparable<ProjectConfigItem> {

        /**
         * Null until set from the dialog, from saved confirmGuids or from mProjectConfigItemMap;
         * the OK handlers accept only "1" or "0".
         */
        private String state;

        @Override
        public String getDisplayName() {
            return getDetailName();
        }

        @Override
        public String getState() {
            return state;
        }

        @Override
        public void setState(String state) {
            this.state = state;
        }

        @Override
        public int compareTo(ProjectConfigItem another) {
            // Parses both sort strings as integers so "2" sorts before "10" (2 - 10 = -8); if
            // either fails to parse, for example null or non-numeric, the pair counts as equal.
            try {
                return Integer.valueOf(getSort()) - Integer.valueOf(another.getSort());
            } catch (Exception e) {
                return 0;
            }
        }

    }

    /**
     * Each button label is matched against string resources in turn, so a label that matches none
     * of them does nothing; the "more" sheet calls back into this method with the chosen label.
     */
    private void onItemButtonClick(final String operate) {
        // Confirmation first, then updateRoomStatus, which writes the pass status and closes this
        // screen with RESULT_OK.
        if (mContext.getString(R.string.check_no_problem).equals(operate)) {// 验房无问题
            CommonAlertDialog cd = PublicFunctions.getCommonAlertDialog(mContext,
                    "", mContext.getString(R.string.is_check_no_problem),
                    new CommonAlertDialog.OnBtnClickListener() {

                        @Override
                        public void onClick(View v, CommonAlertDialog cd) {
                            cd.dismiss();
                            updateRoomStatus();
                        }
                    }, null, null, null);
            PublicFunctions.showAlertDialog(cd);
        } else if (getString(R.string.delivery_begin).equals(operate)
                || getString(R.string.delivery_again).equals(operate)) {// 业权交付约访
            // Starting or repeating the delivery appointment both go through one confirmation and
            // then deliveryAppoint.
            CommonAlertDialog cd = PublicFunctions.getCommonAlertDialog(this,
                    operate, getString(R.string.dialog_confirm_remind, operate),
                    new CommonAlertDialog.OnBtnClickListener() {
                        @Override
                        public void onClick(View v, CommonAlertDialog cd) {
                            deliveryAppoint();
                            cd.dismiss();
                        }
                    }, null, null, null);
            PublicFunctions.showAlertDialog(cd);
        } else if (getString(R.string.delivery_appoint_cancel).equals(operate)) {
            // Before cancelling, the row's apartmentSync flag is read: anything other than "1",
            // including a missing row, shows a confirmation and cancels with isDeliverySync false;
            // "1" cancels at once with true.
            String whereClause = TASK_APARTMENT_SELECTION;
            Cursor cursor = this.getContentResolver().query(
                    QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI, null, whereClause,
                    getTaskApartmentSelectionArgs(), null);
            // Stays "" when no row exists, which sends the flow into the confirmation branch.
            String apartmentSync = "";
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    apartmentSync = cursor.getString(cursor.getColumnIndex("apartmentSync"));
                }
                cursor.close();
            }
            if (!"1".equals(apartmentSync)) {
                CommonAlertDialog cd = PublicFunctions.getCommonAlertDialog(mContext, getString(R.string.delivery_appoint_cancel),
                        getString(R.string.dialog_delivery_appoint_cancel_remind), new CommonAlertDialog.OnBtnClickListener() {
                            @Override
                            public void onClick(View v, CommonAlertDialog cd) {
                                cd.dismiss();
                                deliveryAppointCancel(false);
                            }
                        }, null, null, null);
                PublicFunctions.showAlertDialog(cd);
                return;
            } else {
                deliveryAppointCancel(true);
            }
        } else if (getString(R.string.delivery_record).equals(operate)
                || getString(R.string.delivery_finish).equals(operate)) {// 业权交付
            if (getString(R.string.delivery_finish).equals(operate)) {
                // Which task's end time counts: task when the category is "3" and taskId is
                // non-empty and not "-2", otherwise apartmentTask.
                BITask taskTemp = apartmentTask;
                if ("3".equals(problemCategory)
                        && !PublicFunctions.isStringNullOrEmpty(taskId) && !"-2".equals(taskId)) {
                    taskTemp = task;
                }
                String currentTime = PublicFunctions.getCurrentTime();
                // Over time only when an end time exists and the day difference calculateDiffTime
                // gives between it and now exceeds 30; a result of 31 blocks, 30 still allows.
                boolean isCheckOverTime = taskTemp != null
                        && !PublicFunctions.isStringNullOrEmpty(taskTemp.getEndTime())
                        && PublicFunctions.calculateDiffTime(taskTemp.getEndTime(), currentTime, "day") > 30;
                // Delivery finish goes ahead when there is no task id, when the id is "-2", or
                // when the task is not over time; otherwise only a toast is shown.
                if (PublicFunctions.isStringNullOrEmpty(taskId) || "-2".equals(taskId) || !isCheckOverTime) {
                    final ProgressDialog mProgressDialog = PublicFunctions
                            .showProgressDialog(mContext, "",
                                    getString(R.string.please_wait_for_a_sec),
                                    true, false, null);

                    // Off the UI thread this loads the project's delivery-guide items and the
                    // saved confirmGuids; finishTask then either asks for the guide first or opens
                    // the delivery screen.
                    new RxJavaCall<Object>() {

                        private ArrayList<ProjectConfigItem> items = new ArrayList<ProjectConfigItem>();
                        private boolean isSelected = false;

                        @Override
                        public Object runTask() {
                            // Guide items are project configuration rows of the delivery-guide
                            // dictionary type for this user and the apartment's project.
                            String where = "userId=? AND projectId=? AND "
                                    + QPITableCollumns.CN_DICT_DETAIL_TYPE
                                    + "=?";
                            String[] whereArgs = new String[]{String.valueOf(mUserId),
                                    String.valueOf(apartment.getProjectId()),
                                    String.valueOf(QPITableCollumns.PROJECT_CONFIG_DELIVERY_GUID)};
                            Cursor cursor = getContentResolver().query(
                                    QPIPhoneProvider.BI_PROJECT_CONFIG_URI, null, where,
                                    whereArgs, null);
                            if (cursor != null) {
                                cursor.moveToPosition(-1);
                                while (cursor.moveToNext()) {
                                    ProjectConfigItem item = new ProjectConfigItem();
                                    item.initWithCursor(cursor);
                                    items.add(item);
                                }
                                cursor.close();
                            }
                            // Sorted with ProjectConfigItem.compareTo, so the dialog lists items
                            // by numeric sort.
                            Collections.sort(items);
                            String confirmGuids = "";
                            String whereClause = TASK_APARTMENT_SELECTION;
                            // The saved guide answers live in confirmGuids on the task-apartment
                            // row as a JSON array.
                            Cursor cursor2 = getContentResolver().query(
                                    QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI, null, whereClause,
                                    getTaskApartmentSelectionArgs(), null);
                            if (cursor2 != null) {
                                cursor2.moveToPosition(-1);
                                if (cursor2.moveToFirst()) {
                                    BITaskApartmentInfo info = new BITaskApartmentInfo();
                                    info.initWithCursor(cursor2);
                                    confirmGuids = info.getConfirmGuids();
                                }
                                cursor2.close();
                            }
                            // A non-empty saved array marks the guide as already answered; "[]",
                            // an empty string or unparsable JSON leaves isSelected false, and
                            // parse errors are swallowed.
                            try {
                                if (!PublicFunctions.isStringNullOrEmpty(confirmGuids)) {
                                    JSONArray jsonArray = new JSONArray(confirmGuids);
                                    JSONObject jsonObject;
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        jsonObject = jsonArray.getJSONObject(i);
                                        ProjectConfigItem item = new ProjectConfigItem();
                                        item.setDetailId(jsonObject.optString("detailId"));
                                    }
                                    if (jsonArray.length() > 0) {
                                        isSelected = true;
                                    }
                                }
                            } catch (Exception e) {
                            }
                            return null;
                        }

                        @Override
                        public void finishTask(Object t) {
                            if (!isFinishing()) {
                                PublicFunctions.dismissDialog(mProgressDialog);
                            }
                            // When the guide is still unanswered and the project has guide items,
                            // the dialog must be completed first; otherwise the delivery screen
                            // opens directly with request code 2.
                            if (!isSelected && items.size() > 0) {
                                final ProjectSettingDialog dialog = new ProjectSettingDialog(mContext);
                                for (int i = 0; i < items.size(); i++) {
                                    ProjectConfigItem item = items.get(i);
                                    // Restores the states from a previously cancelled dialog so
                                    // the user does not have to pick them again.
                                    if (!PublicFunctions.isStringNullOrEmpty(mProjectConfigItemMap.get(item.getDetailId()))) {
                                        item.setState(mProjectConfigItemMap.get(item.getDetailId()));
                                    }
                                }
                                dialog.seItems(items);
                                dialog.setOkClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (isSelected) {
                                            dialog.dismiss();
                                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                            return;
                                        }
                                        String ret = "";
                                        String display = "";
                                        try {
                                            boolean unselected = false;
                                            JSONObject jsonObject = null;
                                            JSONArray jsonArray = new JSONArray();
                                            // Builds [{detailId, state}] in sort order and stops
                                            // at the first item whose state is neither "1" nor
                                            // "0"; for items A="1" and B unset, nothing is saved
                                            // and the toast names B.
                                            for (int i = 0; i < items.size(); i++) {
                                                ProjectConfigItem item = items.get(i);
                                                if ("1".equals(item.getState()) || "0".equals(item.getState())) {
                                                    jsonObject = new JSONObject();
                                                    jsonObject.put("detailId", item.getDetailId());
                                                    jsonObject.put("state", item.getState());
                                                    jsonArray.put(jsonObject);
                                                } else {
                                                    unselected = true;
                                                    display = item.getDisplayName();
                                                    break;
                                                }
                                            }
                                            if (!unselected) {
                                                ret = jsonArray.toString();
                                            }
                                        } catch (JSONException e) {
                                        }
                                        if (PublicFunctions.isStringNullOrEmpty(ret)) {
                                            ToastUtils.showToast(getString(R.string.options_with_item, display));
                                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                            return;
                                        }
                                        // Saved locally with confirmGuidsSync "0" before any
                                        // network call, so the answers are kept offline; when
                                        // online, doSubmitProjectSetting closes the dialog only
                                        // after a "200" reply.
                                        ContentValues values = new ContentValues();
                                        values.put("confirmGuids", ret);
                                        values.put("confirmGuidsSync", "0");
                                        String whereClause = TASK_APARTMENT_SELECTION;
                                        getContentResolver().update(
                                                QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI, values, whereClause,
                                                getTaskApartmentSelectionArgs());
                                        // 提交
                                        if (PublicFunctions.isNetworkAvailable(mContext)) {
                                            doSubmitProjectSetting(ret, dialog);
                                        } else {
                                            dialog.dismiss();
                                            ToastUtils.showToast(R.string.submit_successfully);
                                        }
                                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                    }
                                });
                                // Cancel keeps the partial answers in mProjectConfigItemMap so the
                                // next dialog can show them again.
                                dialog.setCancelClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        mProjectConfigItemMap.clear();
                                        for (int i = 0; i < items.size(); i++) {
                                            ProjectConfigItem item = items.get(i);
                                            mProjectConfigItemMap.put(item.getDetailId(), item.getState());
                                        }
                                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                    }
                                });
                                dialog.show();
                            } else {
                                // Request code 2; a RESULT_OK reply reloads the bottom buttons and
                                // problem counts in onActivityResult.
                                Intent intent = new Intent(mContext, BIDeliveryActivity.class);
                                intent.putExtra("taskId", taskId);
                                intent.putExtra("PROBLEM_CATEGORY", problemCategory);
                                intent.putExtra("APARTMENT ID", apartmentId);
                                intent.putExtra("APARTMENT", apartment);
                                startActivityForResult(intent, 2);
                            }
                        }
                    }.start();
                } else {
                    ToastUtils.showToast(R.string.delivery_can_not_delivery_finish);
                }
            } else {
                // Delivery record opens the same delivery screen with action "view"; its result
                // also comes back under request code 2.
                Intent intent = new Intent(mContext, BIDeliveryActivity.class);
                intent.putExtra("taskId", taskId);
                intent.putExtra("PROBLEM_CATEGORY", problemCategory);
                intent.putExtra("APARTMENT ID", apartmentId);
                intent.putExtra("APARTMENT", apartment);
                if (getString(R.string.delivery_record).equals(operate)) {
                    intent.setAction("view");
                }
                startActivityForResult(intent, 2);
            }
        } else if (getString(R.string.new_problem).equals(operate)) {
            // isCanNewProblem shows its own toast when creation is blocked.
            if (!isCanNewProblem()) {
                return;
            }
            // 验房问题
            Intent intent = this.getIntent();
            intent.setClass(mContext, BINewProblemActivity.class);
            intent.putExtra("ISCREATE_PROBLEM", true);
            intent.putExtra("taskId", taskId);
            intent.putExtra("PROBLEM_CATEGORY", problemCategory);
            // Empty location and image id mean the problem is created without a point on the plan.
            intent.putExtra("locationX", "");
            intent.putExtra("locationY", "");
            intent.putExtra("houseTypeId", houseTypeId);
            intent.putExtra("houseTypeImageId", "");
            intent.putExtra("APARTMENT", apartment);
            intent.putExtra("PROBLEM ID", "");
            startActivityForResult(intent, 1);
        } else if (getString(R.string.meter_reading).equals(operate)) {// 抄表
            // Meter reading is the delivery screen in "edit" mode with the isMeterReading flag
            // set.
            Intent intent = new Intent(mContext, BIDeliveryActivity.class);
            intent.setAction("edit");
            intent.putExtra("taskId", taskId);
            intent.putExtra("PROBLEM_CATEGORY", problemCategory);
            intent.putExtra("APARTMENT ID", apartmentId);
            intent.putExtra("APARTMENT", apartment);
            intent.putExtra("isMeterReading", true);
            startActivityForResult(intent, 2);
        } else if (getString(R.string.recept_finish).equals(operate)) {// 接待结束
            doReceptFinish();
        } else if (mContext.getString(R.string.customer_impression).equals(operate)) {
            mProblemTaskUtil.doLoadImpression((Activity)mContext, apartment);
        } else if (mContext.getString(R.string.delivery_guid).equals(operate)) {
            doLoadProjectSetting();
        } else if (getString(R.string.more).equals(operate)) {
            // The sheet lists operateMore as it was last built by updateBottomView; each entry
            // re-enters this method with its label.
            ActionSheetDialog dialog = new ActionSheetDialog(mContext).builder()
                    .setTitle(getString(R.string.options));
            dialog.setCancelable(true);
            for (int i = 0; i < operateMore.size(); i++) {
                final String name = operateMore.get(i);
                dialog.addSheetItem(name, ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        onItemButtonClick(name);
                    }
                });
            }
            dialog.show();
        }
    }

    /**
     * Returns false and shows a toast when a new problem is not allowed. Category "3": blocked if
     * the apartment's deliverState is "2", or for a real task id when over 30 days. Category "11"
     * with vacantState "3": blocked only within 30 days and with deliverState "2". Any other
     * category returns true. It reads apartment directly, so apartment must already be set from
     * the intent or by loadModelFigure.
     */
    private boolean isCanNewProblem() {
        BITask taskTemp = apartmentTask;
        if ("3".equals(problemCategory) && !PublicFunctions.isStringNullOrEmpty(taskId) && !"-2".equals(taskId)) {
            taskTemp = task;
        }
        String currentTime = PublicFunctions.getCurrentTime();
        if ("3".equals(problemCategory)) {
            if ("2".equals(apartment.getDeliverState())) {//业权交付
                ToastUtils.showToast(R.string.delivery_can_not_new_problem_for_delivery);
                return false;
            }
            boolean isCheckOverTime = taskTemp != null
                    && !PublicFunctions.isStringNullOrEmpty(taskTemp.getEndTime())
                    && PublicFunctions.calculateDiffTime(taskTemp.getEndTime(), currentTime, "day") > 30;
            if (!PublicFunctions.isStringNullOrEmpty(taskId) && !"-2".equals(taskId) && isCheckOverTime) {
                ToastUtils.showToast(R.string.delivery_can_not_new_problem);
                return false;
            }
        } else {
            if ("11".equals(problemCategory) && "3".equals(vacantState)
                    && taskTemp != null && !PublicFunctions.isStringNullOrEmpty(taskTemp.getEndTime())
                    && PublicFunctions.calculateDiffTime(taskTemp.getEndTime(), currentTime, "day") <= 30
                    && "2".equals(apartment.getDeliverState())) {//业权交付
                ToastUtils.showToast(R.string.delivery_can_not_new_problem_for_delivery);
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_model_figure);
        // 获得屏幕的宽和高
        wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        setupViews();
    }

    @Override
    public void onBtnBackClicked(View v) {
        finish();
    }

    @Override
    public void onBtnRightClicked(View v) {
        // Room problem list for this apartment and task, request code 3; a RESULT_OK reply reloads
        // counts and buttons.
        Intent intent = new Intent(mContext, BIRoomProblemActivity.class);
        intent.putExtra("taskId", taskId);
        intent.putExtra("APARTMENT ID", apartmentId);
        intent.putExtra("APARTMENT", apartment);
        intent.putExtra("PROBLEM_CATEGORY", problemCategory);
        intent.putExtra("task", task);
        startActivityForResult(intent, 3);
    }

    @Override
    public void finish() {
        // Reports RESULT_OK only when something changed, so callers can skip refreshing; every
        // path out, the back button included, goes through here.
        if (isChange) {
            setResult(RESULT_OK);
        }
        super.finish();
    }

    private void setupViews() {
        mContext = this;
        mAsyncImageLoader = new AsyncImageLoader(this);
        mModelFigureViews = new ArrayList<ModelFigureView>();
        mHouseTypeImageIds = new ArrayList<String>();
        // User identity from shared preferences, "" when absent; mUserId takes part in every
        // task-apartment selection and in the attachment queries.
        mUserId = MySPUtilsName.getSP("userId", "");
        mUserName = MySPUtilsName.getSP("userName", "");
        mUserAccount = MySPUtilsName.getSP("userAccount", "");
        // 是否修改
        isChange = false;

        mProblemTaskUtil = new ProblemTaskUtil(mContext);

        Intent intent = getIntent();
        if (intent != null) {
            mAction = intent.getAction();
            // taskId is normalised by getDefaultIfEmpty here and again wherever it is bound into a
            // query.
            taskId = PublicFunctions.getDefaultIfEmpty(intent.getStringExtra("taskId"));
            problemCategory = intent.getStringExtra("PROBLEM_CATEGORY");
            apartmentId = intent.getStringExtra("APARTMENT ID");
            apartment = (BIApartment) intent.getSerializableExtra("APARTMENT");
            address = intent.getStringExtra("APARTMENT ADDRESS");
            houseTypeImageId = intent.getStringExtra("houseTypeImageId");//房屋户型图ID
            isFlag = intent.getStringExtra("APARTMENT_IS_FlAG");//标点户型
            problemId = intent.getStringExtra("PROBLEM ID");
            task = (BITask) intent.getSerializableExtra("task");
            positionX = intent.getStringExtra("APARTMENT_POSITION_X");
            positionY = intent.getStringExtra("APARTMENT_POSITION_Y");
            vacantState = intent.getStringExtra("vacantState");
            apartmentTask = (BITask) intent.getSerializableExtra("apartmentTask");
        }

        // Without a passed task, one is built from the id and filled by initWithId.
        if (task == null) {
            task = new BITask();
            task.setTaskId(taskId);
            task.initWithId();
        }

        // In the delivery context (category "3", or "11" with vacantState "3"), an apartmentTask
        // whose end time is within 30 days becomes the working task and the category becomes "3".
        // For example 12 days switches, while 45 days keeps the intent's values.
        if ("3".equals(problemCategory) || ("11".equals(problemCategory) && "3".equals(vacantState))) {
            if (apartmentTask != null && !PublicFunctions.isStringNullOrEmpty(apartmentTask.getTaskId())
                    && !PublicFunctions.isStringNullOrEmpty(apartmentTask.getEndTime())) {
                "2".equals(apartment.getDeliverState());
                String currentTime = PublicFunctions.getCurrentTime();
                if (PublicFunctions.calculateDiffTime(apartmentTask.getEndTime(), currentTime, "day") <= 30) {
                    task = apartmentTask;
                    taskId = task.getTaskId();
                    problemCategory = "3";
                }
            }
        }

        tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(address);

        mRightButton = findViewById(R.id.btnRight);
        // "getPosition" mode lets a caller pick a point: the problem button, the bottom actions
        // and the drawn problems are hidden, and a tap returns the point.
        boolean isGetPosition = "getPosition".equals(mAction);
        // The problem-count button is shown only in normal mode with no single problem in focus;
        // loadProblemCount checks this visibility before doing any work.
        if (!isGetPosition && PublicFunctions.isStringNullOrEmpty(problemId)) {
            mRightButton.setText("");
            mRightButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                    .getDimensionPixelSize(R.dimen.homepage_module_text));
            // Width switches to wrap_content so the count text such as "(3/5)" fits.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mRightButton
                    .getLayoutParams();
            params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            mRightButton.setLayoutParams(params);
            mRightButton.setVisibility(View.VISIBLE);
        } else {
            mRightButton.setVisibility(View.INVISIBLE);
        }

        mIndexText = findViewById(R.id.tv_index);
        mViewPager = findViewById(R.id.viewpager);

        mCheckOkView = findViewById(R.id.view_check);
        mCheckOkHideView = findViewById(R.id.view_check_hide);

        mModelFigureDots = findViewById(R.id.view_dots);

        String newProblemText = this.getString(R.string.new_problem);
        TextView tvDefault = findViewById(R.id.tvDefault);
        // The placeholder text embeds the new_problem label; its position is then found in the
        // formatted text so only that label is coloured.
        tvDefault.setText(QPIApplication.getContext().getString(R.string.inspect_no_image, newProblemText));
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(getResources().getColor(R.color.problem_unsolve_color));
        SpannableStringBuilder style = new SpannableStringBuilder(tvDefault.getText().toString());
        int indexCheckNoProblem = tvDefault.getText().toString().indexOf(newProblemText);
        style.setSpan(blueSpan, indexCheckNoProblem, indexCheckNoProblem + (newProblemText.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvDefault.setText(style);

        // Pages are the ModelFigureView instances themselves, added to and removed from the
        // container directly.
        mAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return mModelFigureViews.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                container.addView(mModelFigureViews.get(position));

                return mModelFigureViews.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(mModelFigureViews.get(position));
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes notifyDataSetChanged drop and re-instantiate every page,
                // which is needed because each load replaces all the views.
                return POSITION_NONE;
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }
        };

        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                // The label reads "position+1/total" followed by roomLayout; page index 1 of 3
                // gives "2/3".
                mSelectedPosition = position;
                mIndexText.setText((mSelectedPosition + 1)
                        + "/" + mModelFigureViews.size() + roomLayout);
                // 设置圆点
                setDot(mSelectedPosition);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Paging is suppressed while the current plan is zoomed (scaleAdjust differs from
        // startScale), so drags pan the image instead of changing pages.
        mViewPager.setOnNoScrollListener(new NoScrollViewPager.NoScrollListener() {
            @Override
            public boolean isNoScroll() {
                if (mSelectedPosition > -1 && mSelectedPosition < mModelFigureViews.size()) {
                    ModelFigureView view = mModelFigureViews.get(mSelectedPosition);
                    return view.scaleAdjust != view.startScale;
                }
                return false;
            }
        });

        // The bottom actions and problem count exist only outside getPosition mode.
        if (!isGetPosition) {
            // 更新底部view
            updateBottomView();
            loadProblemCount();
        } else {
            findViewById(R.id.view_divider).setVisibility(View.GONE);
            findViewById(R.id.view_check_hide).setVisibility(View.INVISIBLE);
            findViewById(R.id.view_description).setVisibility(View.GONE);
            findViewById(R.id.view_check).setVisibility(View.GONE);
        }
        // Both containers must be found before loadModelFigure, whose finishTask switches between
        // them.
        mLlDefault = findViewById(R.id.llDefaultLayout);
        mView = findViewById(R.id.ll_inspect_view);
        // 加载户型图
        loadModelFigure();
    }

    /**
     * One grey dot per page, tagged with its index so a tap can jump to that page. The first dot
     * starts green and the pager tag is set to 0 as the current dot. Callers reach this only with
     * at least one page, since dot 0 is accessed directly, and the row is hidden for fewer than
     * two pages.
     */
    private void initDot(LinearLayout viewDots) {
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mDotItems = new ImageView[mModelFigureViews.size()];
        for (int i = 0; i < mModelFigureViews.size(); i++) {
            ImageView mImageView = new ImageView(mContext);
            mImageView.setLayoutParams(mParams);
            mImageView
                    .setImageResource(R.drawable.navigation_page_indicator_grey);
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (Integer) v.getTag();
                    setCurView(pos);
                    setDot(pos);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            mImageView.setPadding(10, 15, 10, 15);
            mImageView.setTag(i);
            viewDots.addView(mImageView);
            mDotItems[i] = mImageView;
        }

        mDotItems[0].setImageResource(R.drawable.navigation_page_indicator_green);
        mViewPager.setTag(0);

        if (mModelFigureViews.size() < 2) {
            viewDots.setVisibility(View.GONE);
        } else {
            viewDots.setVisibility(View.VISIBLE);
        }
    }

    private void setDot(int position) {

        // The pager's tag holds the highlighted index; a repeated or out-of-range position leaves
        // the dots untouched.
        int oldPosition = (Integer) mViewPager.getTag();

        if (position < 0 || position >= mModelFigureViews.size() || oldPosition == position) {
            return;
        }
        mDotItems[position]
                .setImageResource(R.drawable.navigation_page_indicator_green);
        mDotItems[oldPosition]
                .setImageResource(R.drawable.navigation_page_indicator_grey);

        mViewPager.setTag(position);
    }

    private void setCurView(int position) {
        if (position < 0 || position >= mModelFigureViews.size()) {
            return;
        }
        // setCurrentItem fires onPageSelected, which updates the label and dots as well.
        mViewPager.setCurrentItem(position);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Draws the intent's marker on the given page when both coordinates are present; the strings
     * must parse as floats.
     */
    private void refreshFlagCircle(int index) {
        if (!PublicFunctions.isStringNullOrEmpty(positionX) && !PublicFunctions.isStringNullOrEmpty(positionY)) {
            ModelFigureView mfv = mModelFigureViews.get(index);
            mfv.drawFlagPoint(new Location(Float.parseFloat(positionX), Float.parseFloat(positionY)));
        }
    }

    /**
     * Counts this apartment's problems for the task in the background and shows "unsolved/total"
     * on the right button. Rows with status "4" or still TEMP_NOT_SYNC are subtracted from the
     * total to get the unsolved number; 5 rows with one of each gives "(3/5)".
     */
    private void loadProblemCount() {
        if (mRightButton.getVisibility() != View.VISIBLE) {
            return;
        }
        new RxJavaCall<Object>() {

            private int totalCount = 0;
            private int unsolvedCount = 0;

            @Override
            public Object runTask() {
                int total = 0;
                BIProblem model = new BIProblem();
                model.setApartmentId(apartmentId);
                model.setProblemCategory(problemCategory);
                // The single argument binds the appended taskId placeholder; the rest of the
                // condition comes from ProblemTaskUtil for the apartment and category set on the
                // model.
                final String where = mProblemTaskUtil.getProblemQuery(model) + " AND taskId = ?";
                Cursor cursor = getContentResolver().query(
                        QPIPhoneProvider.BI_PROBLEM_URI, null, where,
                        new String[]{PublicFunctions.getDefaultIfEmpty(taskId)}, null);
                if (cursor != null) {
                    total = cursor.getCount();
                    totalCount = total;
                    cursor.moveToPosition(-1);
                    while (cursor.moveToNext()) {
                        BIProblem problem = new BIProblem();
                        problem.initWithCursor(cursor);
                        // A row that matches both conditions is still subtracted only once.
                        if ("4".equals(problem.getStatus())
                                || QPIConstants.TEMP_NOT_SYNC.equals(problem.getIsSync())) {
                            total--;
                        }
                    }
                    cursor.close();
                }
                unsolvedCount = total;
                return null;
            }

            @Override
            public void finishTask(Object t) {
                mRightButton.setText(getString(R.string.main_tag_problem) + "(" + unsolvedCount + "/" + totalCount + ")");
                final View title_layout = findViewById(R.id.title_layout);
                ViewTreeObserver observer = title_layout.getViewTreeObserver();
                // After the longer button text is set, the title is refitted to the title bar's
                // measured size; the listener stays registered until a non-zero width is measured.
                observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int titleBarWidth = title_layout.getMeasuredWidth();
                        if (titleBarWidth != 0){
                            title_layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                        PublicFunctions.setTextFitView(tvTitle, titleBarWidth, title_layout.getMeasuredHeight());
                    }
                });
            }
        }.start();
    }

    /**
     * preTask shows progress on the UI thread, runTask queries images, room coordinates, problems
     * and house-type text on a worker, and finishTask rebuilds every page. It runs again after all
     * missing plan images have been downloaded.
     */
    private void loadModelFigure() {
        new RxJavaPreCall<Object>() {

            // Local to this call, so reloads do not share the activity's progressDialog field.
            private ProgressDialog progressDialog;
            // 查询户型信息
            private List<String> modelFigures;
            private List<String> houseTypeImageIds;
            private Map<String, List<BIProblem>> modelFigureProblems;
            private Map<String, List<HouseTypeCoordinate>> modelFigureHouseTypeCoordinate;

            // Local image path to house-type record, used to find the download URL of an image
            // whose file is absent.
            private Map<String, BIHouseType> houseTypeImageUrlMap = new HashMap<String, BIHouseType>();

            @Override
            public void preTask() {
                progressDialog = PublicFunctions
                        .showProgressDialog(mContext, -1,
                                R.string.please_wait_for_a_sec, false, false,
                                progressDialog);
            }

            @Override
            public Object runTask() {
                modelFigures = new ArrayList<String>();
                houseTypeImageIds = new ArrayList<String>();
                modelFigureProblems = new HashMap<String, List<BIProblem>>();
                modelFigureHouseTypeCoordinate = new HashMap<String, List<HouseTypeCoordinate>>();

                houseTypeImageUrlMap.clear();

                // When no apartment was passed, it is loaded by id; later code reads apartment
                // unconditionally.
                if (apartment == null) {
                    apartment = new BIApartment();
                    apartment.setApartmentId(apartmentId);
                    apartment.initWithId();
                }

                // Images are selected by houseTypeId, or only by the intent's image id when a
                // single problem is in focus; rows with houseTypeImageType '1' are excluded, and
                // the rest are ordered by houseTypeImageSort.
                houseTypeId = apartment.getHouseTypeId();
                if (!PublicFunctions.isStringNullOrEmpty(houseTypeId)) {
                    String whereClause = "";
                    String whereArg = null;
                    if (!PublicFunctions.isStringNullOrEmpty(houseTypeId)) {
                        whereClause += "houseTypeId=?";
                        whereArg = houseTypeId;
                    }
                    if (!PublicFunctions.isStringNullOrEmpty(problemId)) {
                        // Plain assignment replaces the houseTypeId condition, so the clause keeps
                        // exactly one placeholder for whereArg.
                        whereClause = "houseTypeImageId=?";
                        whereArg = String.valueOf(houseTypeImageId);
                    }
                    whereClause += " AND houseTypeImageType<>'1'";
                    Cursor cursor = getContentResolver().query(
                            QPIPhoneProvider.BI_HOUSE_TYPE_IMAGE_URI, null, whereClause,
                            new String[]{whereArg},
                            "houseTypeImageSort asc");
                    if (cursor != null) {
                        cursor.moveToPosition(-1);
                        while (cursor.moveToNext()) {
                            String houseTypeImagePath = cursor.getString(cursor
                                    .getColumnIndex("houseTypeImagePath"));
                            String id = cursor.getString(cursor
                                    .getColumnIndex("houseTypeImageId"));
                            // Ids and paths are appended together, so index i refers to the same
                            // image in both lists.
                            houseTypeImageIds.add(id);
                            modelFigures.add(houseTypeImagePath);
                            BIHouseType houseType = new BIHouseType();
                            houseType.setHouseTypeId(id);
                            houseType.setHouseTypeImagePath(houseTypeImagePath);
                            houseType.setHouseTypeImageUrl(cursor.getString(cursor
                                    .getColumnIndex("houseTypeImageUrl")));
                            // Keyed by path, so a later row with the same path replaces the
                            // earlier entry.
                            houseTypeImageUrlMap.put(houseTypeImagePath, houseType);
                        }
                        cursor.close();
                    }
                }

                // Room outlines for each image, stored even when empty, so each page receives a
                // list.
                if (houseTypeImageIds.size() > 0) {
                    for (String id : houseTypeImageIds) {
                        List<HouseTypeCoordinate> houseTypeCoordinats = new ArrayList<HouseTypeCoordinate>();
                        final String where = "htFileId=?";
                        Cursor cursor = getContentResolver().query(
                                QPIPhoneProvider.BI_HOUSE_COORFINATE_URI, null, where,
                                new String[]{String.valueOf(id)},
                                null);
                        if (cursor != null && cursor.getCount() > 0) {
                            cursor.moveToPosition(-1);
                            while (cursor.moveToNext()) {
                                HouseTypeCoordinate houseTypeCoordinat = new HouseTypeCoordinate();
                                houseTypeCoordinat.initWithCursor(cursor);
                                houseTypeCoordinat.getHtFileId();
                                houseTypeCoordinats.add(houseTypeCoordinat);
                            }
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                        modelFigureHouseTypeCoordinate.put(id, houseTypeCoordinats);
                    }

                }

                // Problems are drawn only when both location strings are non-empty. They are
                // grouped by image id, status '4' rows are left out, and a focused problemId
                // narrows the query to that one problem.
                if (modelFigures.size() > 0) {
                    final BIProblem problem = new BIProblem();
                    problem.setApartmentId(apartmentId);
                    String baseClause = mProblemTaskUtil.getProblemQuery(problem)
                            + " AND taskId=?";
                    boolean hasProblemId = !PublicFunctions.isStringNullOrEmpty(problemId);
                    final String whereClause = baseClause + " AND biProblemStatus<>'4' "
                            + (hasProblemId ? " AND biProblemId=?" : "");
                    final String[] whereArgs = hasProblemId
                            ? new String[]{PublicFunctions.getDefaultIfEmpty(taskId), problemId}
                            : new String[]{PublicFunctions.getDefaultIfEmpty(taskId)};
                    Cursor cursor = mContext.getContentResolver().query(
                            QPIPhoneProvider.BI_PROBLEM_URI, null, whereClause, whereArgs, null);
                    if (cursor != null) {
                        cursor.moveToPosition(-1);
                        while (cursor.moveToNext()) {
                            String id = cursor.getString(cursor
                                    .getColumnIndex("houseTypeImageId"));
                            String positionX = cursor.getString(cursor
                                    .getColumnIndex("biProblemLocationX"));
                            String positionY = cursor.getString(cursor
                                    .getColumnIndex("biProblemLocationY"));
                            if (!PublicFunctions.isStringNullOrEmpty(positionX)
                                    && !PublicFunctions.isStringNullOrEmpty(positionY)) {
                                List<BIProblem> list = modelFigureProblems.get(id);
                                if (list == null) {
                                    list = new ArrayList<BIProblem>();
                                    modelFigureProblems.put(id, list);
                                }
                                BIProblem model = new BIProblem();
                                model.initWithCursor(cursor);
                                // initWithCursor fills the row fields and initAllInfoWithId loads
                                // the rest of the problem record by id.
                                model.initAllInfoWithId();
                                list.add(model);
                            }
                        }
                        cursor.close();
                    }
                }

                // If several house-type rows match, the last name read wins.
                if (!PublicFunctions.isStringNullOrEmpty(apartment.getHouseTypeId())) {
                    final String where = "houseTypeId=?";

                    Cursor cursor = mContext.getContentResolver().query(
                            QPIPhoneProvider.BI_HOUSE_TYPE_URI, null, where,
                            new String[]{apartment.getHouseTypeId()},
                            null);

                    if (cursor != null) {
                        cursor.moveToPosition(-1);
                        while (cursor.moveToNext()) {
                            roomLayout = getString(R.string.house_type)
                                    + "："
                                    + cursor.getString(cursor
                                    .getColumnIndex("houseTypeName"));
                        }
                        cursor.close();
                    }
                }
                // Decoration text is appended after the name, for example name "A1" with
                // renovation "1" gives the house_type label, "：A1", then the decoration_standard
                // label, "：" and the house_hardcover text.
                roomLayout += " "
                        + getString(R.string.decoration_standard)
                        + "：";
                // Renovation codes "1", "2" and "0" each map to their own string; any other value,
                // null included, shows the nothing string.
                if ("1".equals(apartment.getRenovation())) {
                    roomLayout += " " + getString(R.string.house_hardcover);
                } else if ("2".equals(apartment.getRenovation())) {// 清水
                    roomLayout += " " + getString(R.string.house_blank);
                } else if ("0".equals(apartment.getRenovation())) {
                    roomLayout += " " + getString(R.string.public_area);
                } else {
                    roomLayout += " " + getString(R.string.nothing);
                }

                return null;
            }

            @Override
            public void finishTask(Object t) {

                // The dialog is not touched once the activity is finishing.
                if (!isFinishing()) {
                    progressDialog.dismiss();
                }
                // Ids are copied before the loop below, which reads mHouseTypeImageIds.get(i) for
                // each page.
                mHouseTypeImageIds.clear();
                mHouseTypeImageIds.addAll(houseTypeImageIds);

                mModelFigureViews.clear();
                int selected = 0;
                // Either the pager area or the "no image" placeholder is visible, depending on
                // whether any image was found.
                if (modelFigures.size() != 0) {
                    mView.setVisibility(View.VISIBLE);
                    mLlDefault.setVisibility(View.GONE);
                } else {
                    mView.setVisibility(View.GONE);
                    mLlDefault.setVisibility(View.VISIBLE);
                }
                final List<String> unloadImages = new ArrayList<String>();
                for (int i = 0; i < modelFigures.size(); i++) {

                    LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    ModelFigureView mModelFigureView = new ModelFigureView(mContext);
                    mModelFigureView.setLayoutParams(mParams);

                    final String picPath = modelFigures.get(i);
                    // A non-empty path with no file on disk is queued for download; the page is
                    // still built, with a transparent image until the reload.
                    if (!PublicFunctions.isStringNullOrEmpty(picPath)
                            && !(new File(picPath).exists())) {
                        // 如果没有本地图片就进行下载
                        unloadImages.add(picPath);
                    }
                    mModelFigureView.setImagePath(picPath);
                    // When the loader returns no drawable, the view gets a transparent resource
                    // instead.
                    Drawable mDrawable = mAsyncImageLoader.loadDrawable(picPath, null, false);
                    if (mDrawable == null) {// 如果不存在则加载默认图
                        mModelFigureView.setImageResource(R.color.transparent);
                    } else {
                        mModelFigureView.setImageDrawable(mDrawable);
                    }
                    String houseTypeImageId = mHouseTypeImageIds.get(i);
                    // The initial page is the one whose id equals the intent's houseTypeImageId,
                    // otherwise page 0.
                    if (PublicFunctions.getDefaultIfEmpty(houseTypeImageId).equals(BIModelFigureActivity.this.houseTypeImageId)) {
                        selected = i;
                    }
                    mModelFigureView.setTaskId(taskId);
                    mModelFigureView.setApartmentId(apartmentId);
                    mModelFigureView.setHouseTypeImageId(houseTypeImageId);
                    mModelFigureView.setmHouseTypeCoordinats(modelFigureHouseTypeCoordinate
                            .get(houseTypeImageId));
                    mModelFigureView.setProblemId(problemId);
                    // Problems are not drawn in getPosition mode, so the plan shows only the
                    // rooms.
                    if (!"getPosition".equals(mAction)) {
                        List<BIProblem> locations = modelFigureProblems
                                .get(houseTypeImageId);
                        if (locations != null) {
                            mModelFigureView.setLocations(locations);
                        }
                    }
                    // Long press creates a problem at the pressed point on the current page;
                    // "viewModelFigure" mode and isCanNewProblem can block it.
                    mModelFigureView.setOnLongSelectedListner(new ModelFigureView.OnLongSelectedListner() {
                        @Override
                        public void onLongSelected(float x, float y, String roomTypeId,
                                                   HouseTypeCoordinate houseTypeCoordinate) {
                            if ("viewModelFigure".equals(mAction)) {
                                // 只能查看
                                return;
                            }

                            if (!isCanNewProblem()) {
                                return;
                            }

                            mLocationX = x + "";
                            mLocationY = y + "";

                            Intent intent = BIModelFigureActivity.this.getIntent();
                            intent.setClass(mContext, BINewProblemActivity.class);
                            intent.putExtra("ISCREATE_PROBLEM", true);
                            intent.putExtra("taskId", taskId);
                            intent.putExtra("PROBLEM_CATEGORY", problemCategory);
                            intent.putExtra("locationX", mLocationX);
                            intent.putExtra("locationY", mLocationY);
                            intent.putExtra("houseTypeId", houseTypeId);
                            // The image id is taken from the current page, not from the view that
                            // raised the event; with a non-scrolling pager they are the same page.
                            intent.putExtra("houseTypeImageId", mHouseTypeImageIds
                                    .get(mSelectedPosition));
                            intent.putExtra("APARTMENT", apartment);

                            intent.putExtra("roomTypeId", roomTypeId);
                            intent.putExtra("roomTypeCoordinate", houseTypeCoordinate);
                            intent.putExtra("PROBLEM ID", "");

                            startActivityForResult(intent, 1);
                        }
                    });
                    // A tap in normal mode looks for an existing problem near the point; in
                    // getPosition mode it returns the point, image id and room to the caller and
                    // closes.
                    mModelFigureView
                            .setOnSelectedListner(new ModelFigureView.OnSelectedListner() {
                                @Override
                                public void onSelected(float x, float y,
                                                       String roomTypeId,
                                                       HouseTypeCoordinate houseTypeCoordinate, int wScale, int hScale) {
                                    if ("viewModelFigure".equals(mAction)) {
                                        // 只能查看
                                        return;
                                    }

                                    if (!isCanNewProblem()) {
                                        return;
                                    }

                                    mLocationX = x + "";
                                    mLocationY = y + "";
                                    if (!"getPosition".equals(mAction)) {
                                        // 点击户型图交互，查看问题
                                        getModelFigureClickedProblkemId(houseTypeImageId, houseTypeCoordinate, x, y, roomTypeId, wScale, hScale);
                                    } else {
                                        // 返回选中的位置
                                        Intent intent = new Intent();
                                        intent.putExtra("locationX", mLocationX);
                                        intent.putExtra("locationY", mLocationY);
                                        intent.putExtra("houseTypeImageId", mHouseTypeImageIds
                                                .get(mSelectedPosition));
                                        intent.putExtra("roomTypeId", roomTypeId);
                                        intent.putExtra("roomTypeCoordinate", houseTypeCoordinate);

                                        // The result intent carries coordinates as strings, the
                                        // image id and the room type and coordinate.
                                        setResult(Activity.RESULT_OK, intent);
                                        finish();
                                    }

                                }
                            });
                    mModelFigureViews.add(mModelFigureView);
                }
                // Picking a point must not start problem creation, so long press is turned off;
                // otherwise new-problem input depends on the visible buttons.
                if ("getPosition".equals(mAction)) {
                    for (ModelFigureView view : mModelFigureViews) {
                        view.setIsLongSelectedEnabled(false);
                    }
                } else {
                    updateIsNewProblemEnabled();
                }
                // Called after the list is rebuilt so the pager, through POSITION_NONE, discards
                // the previous views.
                mAdapter.notifyDataSetChanged();

                if (mModelFigureViews.size() > 0) {
                    mSelectedPosition = selected;
                    mIndexText.setText((mSelectedPosition + 1)
                            + "/" + mModelFigureViews.size() + "  " + roomLayout);

                    // Old dots are removed first so repeated loads do not stack extra indicators.
                    mModelFigureDots.removeAllViews();
                    initDot(mModelFigureDots);

                    // A reload may leave the pager on an older page, so it is moved whenever it
                    // differs from the selected page.
                    if (mViewPager.getCurrentItem() != mSelectedPosition) {
                        mViewPager.setCurrentItem(mSelectedPosition);
                    }
                } else {
                    // With no images the label reads "0/0" followed by roomLayout.
                    mIndexText.setText("0/0  " + roomLayout);
                }
                // 更新底部view
                updateBottomView();

                // With a flag value the check view is hidden, and for position_mark the marker is
                // drawn on the initially selected page.
                if (!PublicFunctions.isStringNullOrEmpty(isFlag)) {
                    findViewById(R.id.view_check).setVisibility(View.GONE);
                    if (mContext.getString(R.string.position_mark).equals(isFlag)) {
                        refreshFlagCircle(selected);
                        findViewById(R.id.view_check).setVisibility(View.GONE);
                    }
                } else {
                    findViewById(R.id.view_check).setVisibility(View.VISIBLE);
                }
                // 下载缺失户型图
                if (unloadImages.size() > 0
                        && PublicFunctions.isNetworkAvailable(mContext)) {// 处理无网络状态
                    // Missing images are downloaded only with network access. Each success writes
                    // the new path to the database and into modelFigures and removes the item; i--
                    // keeps the index on the next item, so for [a, b] a success at 0 moves to b at
                    // 0. Failed items stay queued.
                    mLoadImageTask = new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            DownloadFileByUUID df = new DownloadFileByUUID(
                                    mContext);
                            for (int i = 0; i < unloadImages.size(); i++) {
                                String picPath = unloadImages.get(i);
                                String filePath = "";
                                try {
                                    // An absent map entry or a download error throws into the
                                    // catch below, which logs it and moves on to the next image.
                                    BIHouseType houseType = houseTypeImageUrlMap
                                            .get(picPath);
                                    String mHouseTypeImageUrl = houseType.getHouseTypeImageUrl();

                                    if (!PublicFunctions
                                            .isStringNullOrEmpty(mHouseTypeImageUrl)) {// 户型下载
                                        filePath = df
                                                .startDownloadHouseType(mHouseTypeImageUrl);
                                        if (!PublicFunctions
                                                .isStringNullOrEmpty(filePath)
                                                && new File(filePath)
                                                .exists()) {
                                            // 更新数据库
                                            ContentValues mContentValues = new ContentValues();
                                            // 下载后的图片路径
                                            mContentValues
                                                    .put("houseTypeImagePath",
                                                            filePath);
                                            String whereImageId = "houseTypeImageId=?";
                                            mContext.getContentResolver().update(
                                                    QPIPhoneProvider.BI_HOUSE_TYPE_IMAGE_URI,
                                                    mContentValues,
                                                    whereImageId,
                                                    new String[]{String.valueOf(houseType
                                                            .getHouseTypeImageId())});
                                            int position = modelFigures
                                                    .indexOf(picPath);
                                            if (position > -1) {
                                                modelFigures.set(position,
                                                        filePath);
                                            }
                                            unloadImages.remove(picPath);
                                            i--;
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void result) {
                            // The full reload happens only when every missing image was fetched,
                            // so a failed download does not start another load and download round.
                            if (unloadImages.size() == 0 && !isFinishing()) {
                                // 所有缺失户型图下载完毕，刷新户型图
                                loadModelFigure();
                            }
                        }
                    };
                    // Runs on the thread pool executor rather than the default serial one, so
                    // other AsyncTasks are not held up behind the downloads.
                    mLoadImageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                }
            }
        }.start();
    }

    /**
     * Finds a problem near the tapped point: it does nothing when width or height is 0 and returns
     * false in every case. The worker picks a matching row, and finishTask opens that problem's
     * detail with request code 5 or, when none matches, the new-problem screen with request code
     * 1.
     */
    private boolean getModelFigureClickedProblkemId(final String houseTypeImageId, final HouseTypeCoordinate houseTypeCoordinate, final float x, final float y, final String roomTypeId, final int width, final int height) {
        if (width != 0 && height != 0) {
            new RxJavaCall<Object>() {

                @Override
                public Object runTask() {
                    // The display size and the view's width and height set the hit box. The
                    // half-widths use integer division: 1080/540 = 2 gives ±(2·20+10) = ±50 in x,
                    // and 1920/960 = 2 gives ±(2·10+10) = ±30 in y.
                    int widths = wm.getDefaultDisplay().getWidth();
                    int heights = wm.getDefaultDisplay().getHeight();

                    final BIProblem problem = new BIProblem();
                    problem.setApartmentId(apartmentId);
                    String baseClause = mProblemTaskUtil.getProblemQuery(problem)
                            + " AND taskId = ?";
                    // Same problem query as loadModelFigure but limited to the tapped image;
                    // status '4' rows are excluded.
                    String idCondition = baseClause
                            + " AND biProblemStatus<>'4' ";
                    final String whereClause = idCondition
                            + " AND houseTypeImageId = ?";
                    Cursor cursor = mContext.getContentResolver().query(
                            QPIPhoneProvider.BI_PROBLEM_URI, null,
                            whereClause, new String[]{PublicFunctions.getDefaultIfEmpty(taskId),
                                    String.valueOf(houseTypeImageId)}, null);
                    if (cursor != null) {
                        cursor.moveToPosition(-1);
                        while (cursor.moveToNext()) {
                            BIProblem model = new BIProblem();
                            model.initWithCursor(cursor);
                            if (!PublicFunctions.isStringNullOrEmpty(model.getLocationX())
                                    && !PublicFunctions.isStringNullOrEmpty(model.getLocationY())
                                    && x < Float.parseFloat(model.getLocationX()) + widths / width * 20 + 10 && x > Float.parseFloat(model.getLocationX()) - widths / width * 20 - 10
                                    && y < Float.parseFloat(model.getLocationY()) + heights / height * 10 + 10 && y > Float.parseFloat(model.getLocationY()) - heights / height * 10 - 10) {
                                // The loop does not stop at a hit, so when several problems
                                // overlap the point the last matching row wins.
                                mProblemId = model.getProblemId();
                                mproblemCategory = model.getProblemCategory();
                            }
                        }
                        cursor.close();
                    }
                    return null;
                }

                @Override
                public void finishTask(Object t) {
                    // No hit, or a hit without a category, means a new problem at the tapped
                    // point.
                    if (PublicFunctions.isStringNullOrEmpty(mProblemId) || PublicFunctions.isStringNullOrEmpty(mproblemCategory)) {

                        Intent intent = BIModelFigureActivity.this.getIntent();
                        intent.setClass(mContext, BINewProblemActivity.class);
                        intent.putExtra("ISCREATE_PROBLEM", true);
                        intent.putExtra("taskId", taskId);
                        intent.putExtra("PROBLEM_CATEGORY", problemCategory);
                        intent.putExtra("locationX", mLocationX);
                        intent.putExtra("locationY", mLocationY);
                        intent.putExtra("houseTypeId", houseTypeId);
                        intent.putExtra("houseTypeImageId", mHouseTypeImageIds.get(mSelectedPosition));
                        intent.putExtra("APARTMENT", apartment);

                        intent.putExtra("roomTypeId", roomTypeId);
                        intent.putExtra("roomTypeCoordinate", houseTypeCoordinate);
                        intent.putExtra("PROBLEM ID", "");

                        startActivityForResult(intent, 1);
                    } else {
                        Intent intent = new Intent(mContext, BIProblemDetailActivity.class);
                        intent.putExtra("PROBLEM ID", mProblemId);
                        intent.putExtra("PROBLEM_CATEGORY", mproblemCategory);
                        startActivityForResult(intent, 5);
                        // Cleared after use so the next tap's hit test starts from empty fields.
                        mProblemId = "";
                        mproblemCategory = "";
                    }
                }
            }.start();
        }
        return false;
    }

    /**
     * Only categories "3" and "1" are touched: every page allows new-problem input exactly when a
     * new_problem label is in either button list. Pages of other categories keep their current
     * setting.
     */
    private void updateIsNewProblemEnabled() {
        if ("3".equals(problemCategory) || "1".equals(problemCategory)) {
            for (ModelFigureView view : mModelFigureViews) {
                if (isContainsButton(getString(R.string.new_problem))) {
                    view.setIsNewProblemEnabled(true);
                } else {
                    view.setIsNewProblemEnabled(false);
                }
            }
        }
    }

    private boolean isContainsButton(String button) {
        if (operates.contains(button)) {
            return true;
        }
        if (operateMore.contains(button)) {
            return true;
        }
        return false;
    }

    /**
     * Rebuilds the action labels and the buttons. Default: an optional check_no_problem plus
     * new_problem. In the delivery context, not appointed and not delivered gives only
     * delivery_begin with an empty sheet; appointed and not delivered gives [more,
     * delivery_finish] with meter_reading added to the sheet; delivered gives [more,
     * delivery_record]. Category "1" shows [more, new_problem] once appointed or check-finished,
     * else delivery_begin.
     */
    private void updateBottomView() {
        mCheckOkHideView.setVisibility(View.GONE);
        // Whether the room can be marked as having no problems comes from ProblemTaskUtil for this
        // task and apartment.
        boolean canCheck = getIsRoomCanCheck();
        // 查房无问题
        operates.clear();
        if (canCheck) {
            operates.add(getString(R.string.check_no_problem));
        }
        operates.add(getString(R.string.new_problem));
        if ("3".equals(problemCategory) || ("11".equals(problemCategory) && "3".equals(vacantState))) {
            // 交付
            getDeliveryState();
            operateMore.clear();
            operateMore.add(getString(R.string.new_problem));
            operateMore.add(getString(R.string.customer_impression));
            operateMore.add(getString(R.string.delivery_guid));
            operates.clear();
            operates.add(getString(R.string.more));
            if (isAppointed) {
                if (isDeliveried) {
                    operates.add(getString(R.string.delivery_record));
                } else {
                    operates.add(getString(R.string.delivery_finish));
                    operateMore.add(getString(R.string.meter_reading));
                }
            } else {
                if (isDeliveried) {
                    operates.add(getString(R.string.delivery_record));
                } else {
                    operates.clear();
                    operates.add(getString(R.string.delivery_begin));
                    operateMore.clear();
                }
            }
        } else if ("1".equals(problemCategory)) {
            // 接待
            getDeliveryState();
            operateMore.clear();
            // mTaskApartmentInfo was just refreshed by getDeliveryState, so a recorded
            // check-finished date unlocks the reception actions too.
            if (isAppointed || !PublicFunctions.isStringNullOrEmpty(mTaskApartmentInfo.getCheckFinishedDate())) {
                operates.clear();
                operates.add(getString(R.string.more));
                operates.add(getString(R.string.new_problem));
                operateMore.add(getString(R.string.customer_impression));
                operateMore.add(getString(R.string.recept_finish));
            } else {
                operates.clear();
                operates.add(getString(R.string.delivery_begin));
            }
        }
        // 须放在绘制按钮之后
        initBottomView();
        if (!PublicFunction.isStringNullOrEmpty(isFlag)) {
            mCheckOkView.setVisibility(View.GONE);
        }
    }


    /**
     * Replaces all buttons with one weighted row, so the buttons share the width equally. When
     * there are several, the first is outlined blue and the rest are filled; each click passes its
     * label to onItemButtonClick.
     */
    private void initBottomView() {
        int padding = PublicFunctions.dp2px(mContext, 5);
        LinearLayout ll_buttons = findViewById(R.id.view_buttons);
        ll_buttons.removeAllViews();
        LinearLayout ll = new LinearLayout(mContext);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll_buttons.addView(ll, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        for (int i = 0; i < operates.size(); i++) {
            final String operate = operates.get(i);
            Button btn = getButtonView();
            btn.setText(operate);
            if (operates.size() > 1 && i == 0) {
                btn.setTextColor(getResources().getColor(R.color.common_blue));
                btn.setBackgroundResource(R.drawable.corner_blue_out_bg);
            } else {
                btn.setTextColor(getResources().getColor(R.color.white));
                btn.setBackgroundResource(R.drawable.problem_solving_circle_bg);
            }
            btn.setPadding(0, padding, 0, padding);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            params.setMargins(padding, 0, padding, 0);
            ll.addView(btn, params);
            btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    onItemButtonClick(operate);
                    SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
                }
            });
        }
    }

    /**
     * Base style only; initBottomView sets the final colours and background.
     */
    private Button getButtonView() {
        Button btn = new Button(mContext);
        btn.setTextColor(getResources().getColor(R.color.white));
        btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                .getDimension(R.dimen.homepage_common_textsize));
        btn.setBackgroundResource(R.drawable.btn_single_blue);
        return btn;
    }

    private boolean getIsRoomCanCheck() {
        BITaskApartmentInfo apartmentInfo = new BITaskApartmentInfo();
        apartmentInfo.setTaskId(taskId);
        apartmentInfo.setApartmentId(apartmentId);
        // The decision is delegated to ProblemTaskUtil with just the task and apartment ids set.
        return mProblemTaskUtil.getIsRoomCanCheck(apartmentInfo);
    }

    /**
     * Order matches TASK_APARTMENT_SELECTION: userId, normalised taskId, apartmentId.
     */
    private String[] getTaskApartmentSelectionArgs() {
        return new String[]{String.valueOf(mUserId),
                String.valueOf(PublicFunctions.getDefaultIfEmpty(taskId)),
                String.valueOf(apartmentId)};
    }

    // 获取业权交付约访状态
    private void getDeliveryState() {
        // Flags are cleared first, so a missing row means not appointed; deliveryId and checkTime
        // keep their old values when no row is found.
        isAppointed = false;
        isDeliveried = false;
        String whereClause = TASK_APARTMENT_SELECTION;
        Cursor cursor = mContext.getContentResolver().query(
                QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI, null, whereClause,
                getTaskApartmentSelectionArgs(), null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                deliveryId = cursor.getString(cursor.getColumnIndex("deliveryId"));
                checkTime = cursor.getString(cursor.getColumnIndex("checkTime"));
                deliveryStatus = cursor.getString(cursor.getColumnIndex("deliveryStatus"));
                String appointUserId = PublicFunctions.getDefaultIfEmpty(cursor.getString(cursor.getColumnIndex("appointUserId")));
                mTaskApartmentInfo.initWithCursor(cursor);
                // Appointed requires deliveryId, checkTime and appointUserId all non-empty; the
                // offline cancel blanks appointUserId, which is enough to clear this.
                if (!PublicFunctions.isStringNullOrEmpty(deliveryId)
                        && !PublicFunctions.isStringNullOrEmpty(checkTime)
                        && !PublicFunctions.isStringNullOrEmpty(appointUserId)) {
                    isAppointed = true;
                }
            }
            cursor.close();
        }
        BITaskApartmentInfo taskApartmentInfo = new BITaskApartmentInfo();
        taskApartmentInfo.setTaskId(taskId);
        taskApartmentInfo.setApartmentId(apartmentId);
        // Delivery completion is decided by ProblemTaskUtil, not by this row.
        isDeliveried = mProblemTaskUtil.getIsHasDeliveried(taskApartmentInfo);

        // deliveryId is cleared so that after the lookup a non-empty value means a delivery record
        // with a status exists; doLoadProjectSetting uses this to lock the guide dialog.
        taskApartmentInfo.setDeliveryId(null);
        mProblemTaskUtil.getDeliveryInfoWithStatus(taskApartmentInfo);
        isDeliveryStatusSelected = !PublicFunctions.isStringNullOrEmpty(taskApartmentInfo.getDeliveryId());

    }

    // 技术通过
    private void updateRoomStatus() {
        // Writes the pass status on a worker, creating a deliveryId first if none exists, and then
        // closes the screen with RESULT_OK.
        new RxJavaCall<Object>() {

            @Override
            public Object runTask() {
                if (PublicFunctions.isStringNullOrEmpty(deliveryId)) {
                    deliveryId = PublicFunctions.getUUID();
                }
                BITaskApartmentInfo taskApartmentInfo = new BITaskApartmentInfo();
                taskApartmentInfo.setTaskId(taskId);
                taskApartmentInfo.setApartmentId(apartmentId);
                taskApartmentInfo.setDeliveryId(deliveryId);
                mProblemTaskUtil.setRoomStatusWithPass(taskApartmentInfo);

                return null;
            }

            @Override
            public void finishTask(Object t) {
                isChange = true;
                setResult(Activity.RESULT_OK);
                finish();
            }
        }.start();
    }

    // 交付约访
    private void deliveryAppoint() {
        // A second tap while an appointment is still in progress is ignored.
        if (isLoading) {
            return;
        }
        isLoading = true;
        // The field is passed back in as the previous dialog, so repeated calls reuse the same
        // ProgressDialog field.
        progressDialog = PublicFunctions
                .showProgressDialog(mContext, -1,
                        R.string.please_wait_for_a_sec, false, false,
                        progressDialog);

        new RxJavaCall<Object>() {

            private String submitResult;

            @Override
            public Object runTask() {
                ContentResolver contentResolver = mContext.getContentResolver();
                boolean isNetworkAvailable = PublicFunctions.isNetworkAvailable(mContext);
                // Online, the server call returns JSON; offline, the row is written locally and a
                // matching JSON with recordId set to the local deliveryId is built, so finishTask
                // handles both paths the same way.
                if (isNetworkAvailable) {
                    if (PublicFunctions.isStringNullOrEmpty(deliveryId)) {
                        deliveryId = PublicFunctions.getUUID();
                    }
                    BISync bis = new BISync(mContext, null);
                    BITaskApartmentInfo taskApartmentInfo = new BITaskApartmentInfo();
                    taskApartmentInfo.setTaskId(taskId);
                    taskApartmentInfo.setProblemCategory(problemCategory);
                    taskApartmentInfo.setApartmentId(apartmentId);
                    taskApartmentInfo.setDeliveryId(deliveryId);
                    submitResult = bis.deliveryAppointToServer(taskApartmentInfo);
                } else {// 缓存
                    if (PublicFunctions.isStringNullOrEmpty(deliveryId)) {
                        deliveryId = PublicFunctions.getUUID();
                    }
                    ContentValues values = new ContentValues();
                    String where = TASK_APARTMENT_SELECTION;
                    String[] whereArgs = getTaskApartmentSelectionArgs();

                    // The offline record marks this user as appointer with the current time and
                    // apartmentSync "0", so it meets the appointed test in getDeliveryState.
                    values.put("taskId", taskId);
                    values.put("biApartmentId", apartmentId);
                    values.put("userId", mUserId);
                    values.put("appointUserId", mUserId);
                    values.put("deliveryId", deliveryId);
                    values.put("checkTime", PublicFunctions.getCurrentTime());
                    values.put("apartmentSync", "0");
                    Cursor cursor = BIModelFigureActivity.this.getContentResolver().query(
                            QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI, null, where, whereArgs, null);
                    // Updates the existing row when one matches, otherwise inserts a new one.
                    boolean isNeedUpdate = false;
                    if (cursor != null) {
                        isNeedUpdate = cursor.getCount() > 0;
                        cursor.close();
                    }
                    if (isNeedUpdate) {
                        contentResolver.update(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI, values, where, whereArgs);
                    } else {
                        contentResolver.insert(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI, values);
                    }
                    JSONObject jo = new JSONObject();
                    try {
                        jo.put("buildingId", apartmentId);
                        jo.put("checkUserName", mUserName);
                        jo.put("recordId", deliveryId);
                        submitResult = jo.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            public void finishTask(Object t) {
                isLoading = false;
                if (!isFinishing()) {
                    progressDialog.dismiss();
                }
                if (!PublicFunctions.isStringNullOrEmpty(submitResult)) {
                    String buildingId = "";
                    String deliveryIdTemp = "";
                    try {
                        // {"buildingId":"-1","checkUserName":"","recordId":"-1"}
                        JSONObject jsonObject = new JSONObject(submitResult);
                        buildingId = jsonObject.optString("buildingId");
                        deliveryIdTemp = jsonObject.optString("recordId");
                        jsonObject.optString("checkUserName");
                        // From here submitResult holds the reply's msg text, "" if absent, and the
                        // failure toast falls back to sign_in_fail when it is empty.
                        submitResult = jsonObject.optString("msg");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Unparsable replies are handled as failures.
                        buildingId = "-1";
                        submitResult = "";
                    }
                    if ("-1".equals(buildingId) || "-2".equals(buildingId)) {
                        ToastUtils.showToast(PublicFunctions.isStringNullOrEmpty(submitResult) ? getString(R.string.sign_in_fail)
                                : submitResult);
                    } else {
                        ToastUtils.showToast(R.string.sign_in_success);
                        // Online this is the server's record id, and "" if the reply had none;
                        // offline it is the local deliveryId.
                        deliveryId = deliveryIdTemp;
                        // 加载交付附件
                        loadAttachmentsDelivery();
                        updateBottomView();
                        updateIsNewProblemEnabled();
                    }
                }
            }
        }.start();
    }

    /**
     * Pulls the apartment's delivery data and the delivery attachments for the current deliveryId
     * from the server; errors are only logged, and the buttons are refreshed afterwards in every
     * case.
     */
    public void loadAttachmentsDelivery() {
        new RxJavaCall<Object>() {

            @Override
            public Object runTask() {
                BISync bs = new BISync(mContext, null);
                try {
                    bs.loadDeliveryFromServer(apartmentId, "20120408000000000");
                    List<String> tids = new ArrayList<String>();
                    tids.add(deliveryId);
                    bs.loadAttachmentsFromServer(tids, mUserId, "BI_DELIVERY_ATTACHMENT", problemCategory);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (ServerException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void finishTask(Object t) {
                updateBottomView();
                updateIsNewProblemEnabled();
            }
        }.start();
    }

    /**
     * @MethodName: deliveryAppointCancel
     * @Description: 取消约访
     */
    private void deliveryAppointCancel(final boolean isDeliverySync) {
        progressDialog = PublicFunctions.showProgressDialog(mContext, -1, R.string.please_wait_for_a_sec,
                false, false, progressDialog);
        new RxJavaCall<Object>() {
            private String submitResult;

            @Override
            public Object runTask() {
                ContentResolver contentResolver = mContext.getContentResolver();
                String where = TASK_APARTMENT_SELECTION;
                ContentValues cv = new ContentValues();
                // This update runs before the network check, on both paths.
                cv.put("taskId", PublicFunctions.getDefaultIfEmpty(taskId));
                cv.put("biApartmentId", apartmentId);
                cv.put("appointUserId", mUserId);
                contentResolver.update(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI, cv, where,
                        getTaskApartmentSelectionArgs());
                boolean isNetworkAvailable = PublicFunctions.isNetworkAvailable(mContext);
                if (isNetworkAvailable) {
                    BISync bisync = new BISync(mContext, null);
                    try {
                        submitResult = bisync.deliveryAppointCancelToServer(taskId, apartmentId);
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                    }
                    if (!isDeliverySync) {
                        BISync bs = new BISync(mContext, null);
                        try {
                            bs.loadDeliveryFromServer(apartmentId, "20120408000000000");
                            List<String> tids = new ArrayList<String>();
                            tids.add(deliveryId);
                            bs.loadAttachmentsFromServer(tids, mUserId, "BI_DELIVERY_ATTACHMENT", problemCategory);
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (XmlPullParserException e) {
                            e.printStackTrace();
                        } catch (ServerException e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    // 更新本地数据库
                    String buildingId = "0";
                    ContentValues values = new ContentValues();
                    values.put("appointUserId", "");
                    values.put("apartmentSync", "0");
                    contentResolver.update(
                            QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI, values,
                            TASK_APARTMENT_SELECTION, getTaskApartmentSelectionArgs());
                    JSONObject jo = new JSONObject();
                    try {
                        jo.put("buildingId", buildingId);
                        submitResult = jo.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            public void finishTask(Object t) {
                if (!isFinishing()) {
                    progressDialog.dismiss();
                }
                if (!PublicFunctions.isStringNullOrEmpty(submitResult)) {
                    String buildingId = "";
                    try {
                        // {"buildingId":"-1"}
                        JSONObject jsonObject = new JSONObject(submitResult);
                        // getString throws when the key is absent, and the exception leaves
                        // buildingId as "", which is then handled as success.
                        buildingId = jsonObject.getString("buildingId");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if ("-1".equals(buildingId)) {
                        ToastUtils.showToast(R.string.delivery_appoint_cancel_failure);
                    } else {
                        updateBottomView();
                        updateIsNewProblemEnabled();
                        ToastUtils.showToast(R.string.delivery_appoint_cancel_success);
                    }
                }
            }
        }.start();
    }

    /**
     * Only RESULT_OK replies are handled. Request 4 carries the drawn signature, which is turned
     * into a lock file and submitted as the reception finish. Other requests mark a change and
     * reload the current page's data, the buttons and the counts; request 1 without data is
     * ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 4) {
                if (data != null) {
                    mSignUnLockPath = data.getStringExtra("path");
                    if (mSignUnLockPath != null) {
                        isChange = true;
                        // The lock file name is a yyyyMMdd_HHmmss timestamp followed by
                        // "_lock.jpg_lock" in the app's file directory.
                        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
                        String date = format.format(new Date());
                        String targetPath = QPIConstants.getFileDir() + "/" + date + "_lock.jpg_lock";
                        mSignPath = PublicFunctions.getLockFile(mSignUnLockPath, targetPath).getPath();
                        doSubmitReceptFinish();
                    }
                }
            } else {
                if (requestCode == 1 && data == null) {
                    return;
                }
                isChange = true;
                // The bounds check covers a reply that arrives before any page exists.
                if (mSelectedPosition > -1 && mSelectedPosition < mModelFigureViews.size()) {
                    mModelFigureViews.get(mSelectedPosition).reloadTask();
                }
                updateBottomView();
                updateIsNewProblemEnabled();
                loadProblemCount();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each view is told it is destroyed so it can stop its own work.
        for(ModelFigureView view : mModelFigureViews){
            view.setIsDestroy(true);
        }
        // A cancelled AsyncTask runs onCancelled instead of onPostExecute, so no reload starts
        // after the screen is gone.
        if(mLoadImageTask != null && !mLoadImageTask.isCancelled()){
            mLoadImageTask.cancel(true);
        }
    }

    /**
     * Reads media paths from a camera or picker result on a worker and, when at least one exists,
     * opens the new-problem screen with them as attachments at the last tapped location on the
     * current page.
     */
    private void handlePhotograph(final Intent data) {
        new RxJavaCall<Boolean>() {

            private ArrayList<String> attachments = new ArrayList<String>();

            @Override
            public Boolean runTask() {
                attachments = PublicFunctions.getMediaPathsFromIntent(data);
                return attachments != null && attachments.size() > 0;
            }

            @Override
            public void finishTask(Boolean result) {
                if (result) {
                    // 拍照后新建问题
                    Intent intent = BIModelFigureActivity.this.getIntent();
                    intent.setClass(mContext, BINewProblemActivity.class);
                    intent.putExtra("taskId", taskId);
                    intent.putExtra("PROBLEM_CATEGORY", problemCategory);
                    intent.putExtra("locationX", mLocationX);
                    intent.putExtra("locationY", mLocationY);
                    intent.putExtra("houseTypeId", houseTypeId);
                    intent.putExtra("houseTypeImageId", mHouseTypeImageIds.get(mSelectedPosition));
                    intent.putExtra("isFromCamera", true);
                    intent.putExtra("TEMP_TASK_ATTACHMENT_EXTRA_NAME", attachments);
                    intent.putExtra("APARTMENT", apartment);
                    intent.putExtra("PROBLEM ID", "");
                    startActivityForResult(intent, 1);
                }
            }
        }.start();
    }

    /**
     * Opens the delivery-guide dialog from the "more" sheet with the saved answers filled in. It
     * becomes read-only when answers are saved and a delivery status record exists.
     */
    private void doLoadProjectSetting() {
        final ProgressDialog mProgressDialog = PublicFunctions
                .showProgressDialog(mContext, "",
                        getString(R.string.please_wait_for_a_sec),
                        true, false, null);

        new RxJavaCall<Object>() {

            private ArrayList<ProjectConfigItem> items = new ArrayList<ProjectConfigItem>();
            private boolean isSelected = false;

            @Override
            public Object runTask() {
                String where = "userId=? AND projectId=? AND "
                        + QPITableCollumns.CN_DICT_DETAIL_TYPE
                        + "=?";
                String[] whereArgs = new String[]{String.valueOf(mUserId),
                        String.valueOf(apartment.getProjectId()),
                        String.valueOf(QPITableCollumns.PROJECT_CONFIG_DELIVERY_GUID)};
                Cursor cursor = getContentResolver().query(
                        QPIPhoneProvider.BI_PROJECT_CONFIG_URI, null, where,
                        whereArgs, null);
                if (cursor != null) {
                    cursor.moveToPosition(-1);
                    while (cursor.moveToNext()) {
                        ProjectConfigItem item = new ProjectConfigItem();
                        item.initWithCursor(cursor);
                        items.add(item);
                    }
                    cursor.close();
                }
                Collections.sort(items);
                String confirmGuids = "";
                String whereClause = TASK_APARTMENT_SELECTION;
                Cursor cursor2 = getContentResolver().query(
                        QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI, null, whereClause,
                        getTaskApartmentSelectionArgs(), null);
                if (cursor2 != null) {
                    cursor2.moveToPosition(-1);
                    if (cursor2.moveToFirst()) {
                        BITaskApartmentInfo info = new BITaskApartmentInfo();
                        info.initWithCursor(cursor2);
                        confirmGuids = info.getConfirmGuids();
                    }
                    cursor2.close();
                }
                try {
                    if (!PublicFunctions.isStringNullOrEmpty(confirmGuids)) {
                        JSONArray jsonArray = new JSONArray(confirmGuids);
                        JSONObject jsonObject;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            jsonObject = jsonArray.getJSONObject(i);
                            ProjectConfigItem item = new ProjectConfigItem();
                            item.setDetailId(jsonObject.optString("detailId"));
                            // indexOf relies on ProjectConfigItem equality matching the probe by
                            // detailId; a saved entry with no matching item is dropped.
                            int index = items.indexOf(item);
                            if (index > -1) {
                                item = items.get(index);
                                item.setState(jsonObject.optString("state"));
                            }
                        }
                        if (jsonArray.length() > 0) {
                            isSelected = true;
                        }
                    }
                } catch (Exception e) {
                }
                return null;
            }

            @Override
            public void finishTask(Object t) {
                if (!isFinishing()) {
                    PublicFunctions.dismissDialog(mProgressDialog);
                }
                // Equivalent to !isSelected || !isDeliveryStatusSelected: saved answers plus a
                // delivery status record lock the dialog, and any other combination can be edited.
                boolean isCanEdit = !isSelected || (isSelected && !isDeliveryStatusSelected);
                ProjectSettingDialog dialog = new ProjectSettingDialog(mContext);
                dialog.seItems(items);
                // In read-only mode the saved states are shown, and the remembered cancelled
                // states are not applied.
                if (!isCanEdit) {
                    dialog.setIsItemCanClick(false);
                } else {
                    for (int i = 0; i < items.size(); i++) {
                        ProjectConfigItem item = items.get(i);
                        if (!PublicFunctions.isStringNullOrEmpty(mProjectConfigItemMap.get(item.getDetailId()))) {
                            item.setState(mProjectConfigItemMap.get(item.getDetailId()));
                        }
                    }
                }
                // Final copies so the click listeners can capture the dialog and the edit flag.
                final ProjectSettingDialog dialog1 = dialog;
                final boolean isCanEdit1 = isCanEdit;
                dialog1.setOkClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isCanEdit1) {
                            dialog1.dismiss();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            return;
                        }
                        String ret = "";
                        String display = "";
                        try {
                            boolean unselected = false;
                            JSONObject jsonObject = null;
                            JSONArray jsonArray = new JSONArray();
                            // Same validation as the delivery-finish dialog: every item needs
                            // state "1" or "0", and the first item without one is named in the
                            // toast.
                            for (int i = 0; i < items.size(); i++) {
                                ProjectConfigItem item = items.get(i);
                                if ("1".equals(item.getState()) || "0".equals(item.getState())) {
                                    jsonObject = new JSONObject();
                                    jsonObject.put("detailId", item.getDetailId());
                                    jsonObject.put("state", item.getState());
                                    jsonArray.put(jsonObject);
                                } else {
                                    unselected = true;
                                    display = item.getDisplayName();
                                    break;
                                }
                            }
                            if (!unselected) {
                                ret = jsonArray.toString();
                            }
                        } catch (JSONException e) {
                        }
                        if (PublicFunctions.isStringNullOrEmpty(ret)) {
                            ToastUtils.showToast(getString(R.string.options_with_item, display));
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            return;
                        }
                        // Stored locally with confirmGuidsSync "0" first, so the answers survive a
                        // failed or offline submit.
                        ContentValues values = new ContentValues();
                        values.put("confirmGuids", ret);
                        values.put("confirmGuidsSync", "0");
                        String whereClause = TASK_APARTMENT_SELECTION;
                        getContentResolver().update(
                                QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI, values, whereClause,
                                getTaskApartmentSelectionArgs());
                        // 提交
                        if (PublicFunctions.isNetworkAvailable(mContext)) {
                            doSubmitProjectSetting(ret, dialog1);
                        } else {
                            dialog1.dismiss();
                            ToastUtils.showToast(R.string.submit_successfully);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                dialog1.setCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog1.dismiss();
                        mProjectConfigItemMap.clear();
                        for (int i = 0; i < items.size(); i++) {
                            ProjectConfigItem item = items.get(i);
                            mProjectConfigItemMap.put(item.getDetailId(), item.getState());
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                dialog1.show();
            }
        }.start();
    }

    /**
     * Posts the guide answers for this apartment, user and task to the server. When online it also
     * submits the apartment record through BISync. The dialog closes only on result code "200";
     * otherwise the server's description is toasted and the dialog stays open for another try.
     */
    private void doSubmitProjectSetting(final String ret, final Dialog dialog) {
        final ProgressDialog mProgressDialog = PublicFunctions
                .showProgressDialog(mContext, "",
                        getString(R.string.please_wait_for_a_sec),
                        true, false, null);
        new RxJavaCall<Object>() {

            private BaseHttpResult httpResult = new BaseHttpResult();
            private List<OptionItem> list = new ArrayList<OptionItem>();

            @Override
            public Object runTask() {
                try {
                    Map<String, String> mMap = new HashMap<String, String>();
                    mMap.put("houseInfoId", apartmentId);
                    mMap.put("userId", mUserId);
                    mMap.put("checkTaskId", taskId);
                    mMap.put("comfirmGuids", ret);
                    String url = "https://crm.example/mkf/rest/questionTaskReportInfo/operateConfirmGuids";
                    String jsonData = new ParseTool().getUrlDataOfPost(url, mMap);
                    if (!PublicFunctions.isStringNullOrEmpty(jsonData)) {
                        // Without a reply body httpResult keeps its initial state, and finishTask
                        // then shows whatever description that state holds.
                        httpResult.initWithJson(jsonData);
                    }
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                if (PublicFunctions.isNetworkAvailable(mContext)) {
                    BISync bis = new BISync(mContext, null);
                    bis.submitAparmentToServer(mUserId, taskId, apartmentId);
                }
                return null;
            }

            @Override
            public void finishTask(Object t) {
                if (!isFinishing()) {
                    PublicFunctions.dismissDialog(mProgressDialog);
                }
                if ("200".equals(httpResult.getResultCode())) {
                    dialog.dismiss();
                    ToastUtils.showToast(R.string.submit_successfully);
                } else {
                    ToastUtils.showToast(httpResult.getResultDesc());
                }
            }
        }.start();

    }

    /**
     * Reception finish needs a signature. An existing local path, or an attachment row for
     * deliveryId and this user, opens the signature image. With no attachment, online, the
     * delivery attachments are synced and looked up again. A row with no usable path is downloaded
     * by fileId first. Without any attachment, SignActivity opens with request code 4.
     */
    private void doReceptFinish() {
        final ProgressDialog mProgressDialog = PublicFunctions
                .showProgressDialog(mContext, "",
                        getString(R.string.please_wait_for_a_sec),
                        true, false, null);
        new RxJavaCall<Object>() {

            private boolean isLoadPhoto = false;
            private String savePath;
            private String netPath;
            private String attachId;
            private String fileId;

            @Override
            public Object runTask() {
                // A signature captured earlier in this screen is reused without any query.
                if (!PublicFunctions.isStringNullOrEmpty(mSignPath)) {
                    isHaveattachment = true;
                    return null;
                }
                final String where = "biDetailId=? AND attachmentUserId=?";
                final String[] whereArgs = new String[]{String.valueOf(deliveryId), String.valueOf(mUserId)};
                Cursor cursor = getContentResolver().query(QPIPhoneProvider.BI_ATTACHMENT_URI, null, where, whereArgs, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        isHaveattachment = true;
                        savePath = cursor.getString(cursor.getColumnIndex("savePath"));
                        mSignPath = cursor.getString(cursor.getColumnIndex("localPath"));
                        netPath = cursor.getString(cursor.getColumnIndex("netPath"));
                        attachId = cursor.getString(cursor.getColumnIndex("ID"));
                        fileId = cursor.getString(cursor.getColumnIndex("fileId"));
                    }
                    cursor.close();
                }
                if (!isHaveattachment && PublicFunctions.isNetworkAvailable(mContext)) {
                    // 手动与服务器同步一次
                    try {
                        BISync bs = new BISync(mContext, null);
                        List<String> tids = new ArrayList<String>();
                        tids.add(deliveryId);
                        bs.loadAttachmentsFromServer(tids, mUserId, "BI_DELIVERY_ATTACHMENT", problemCategory);
                    } catch (Exception e) {
                    }
                    cursor = getContentResolver().query(QPIPhoneProvider.BI_ATTACHMENT_URI, null, where, whereArgs, null);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            isHaveattachment = true;
                            savePath = cursor.getString(cursor.getColumnIndex("savePath"));
                            mSignPath = cursor.getString(cursor.getColumnIndex("localPath"));
                            netPath = cursor.getString(cursor.getColumnIndex("netPath"));
                            attachId = cursor.getString(cursor.getColumnIndex("ID"));
                            fileId = cursor.getString(cursor.getColumnIndex("fileId"));
                        }
                        cursor.close();
                    }
                }
                // A row exists but neither path is set, so the file is fetched by fileId;
                // finishTask then returns early and the download listener calls loadFinish once
                // the row is read again.
                if (isHaveattachment && PublicFunctions.isStringNullOrEmpty(mSignPath)
                        && PublicFunctions.isStringNullOrEmpty(savePath)) {
                    isLoadPhoto = true;
                    DowloadListener listener = new DowloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            Cursor cursor = getContentResolver().query(QPIPhoneProvider.BI_ATTACHMENT_URI, null, where, whereArgs, null);
                            if (cursor != null) {
                                if (cursor.moveToFirst()) {
                                    isHaveattachment = true;
                                    savePath = cursor.getString(cursor.getColumnIndex("savePath"));
                                    mSignPath = cursor.getString(cursor.getColumnIndex("localPath"));
                                    netPath = cursor.getString(cursor.getColumnIndex("netPath"));
                                    attachId = cursor.getString(cursor.getColumnIndex("ID"));
                                    fileId = cursor.getString(cursor.getColumnIndex("fileId"));
                                }
                                cursor.close();
                            }
                            loadFinish();
                        }
                    };
                    DownloadFileByUUID mDownloadFileByUUID = new DownloadFileByUUID(mContext);
                    mDownloadFileByUUID.setListener(listener);
                    mDownloadFileByUUID.setIsLoadingInBackgound(true);
                    mDownloadFileByUUID.execute(fileId);
                }
                return null;
            }

            @Override
            public void finishTask(Object t) {
                if (isLoadPhoto) {
                    return;
                }
                loadFinish();
            }

            // Dismisses the progress dialog and opens the signature from localPath, or else
            // savePath; if the attachment has neither path, it stops without opening anything.
            private void loadFinish() {
                if (!isFinishing()) {
                    PublicFunctions.dismissDialog(mProgressDialog);
                }
                if (isHaveattachment) {
                    DataHolder holder = new DataHolder();
                    if (!PublicFunctions.isStringNullOrEmpty(mSignPath)) {
                        holder.mediaFile = new File(mSignPath);
                    } else if (!PublicFunctions.isStringNullOrEmpty(savePath)) {
                        holder.mediaFile = new File(savePath);
                    } else {
                        return;
                    }
                    PublicFunctions.doOpenLocalPhoto(mContext, holder.mediaFile.getPath());
                } else {
                    // Request code 4; onActivityResult turns the drawn image into a lock file and
                    // calls doSubmitReceptFinish.
                    startActivityForResult(new Intent(mContext, SignActivity.class), 4);
                }
            }
        }.start();
    }

    /**
     * Writes the reception finish to the task-apartment row with apartmentSync "0", replaces the
     * delivery attachment with the new signature, and when online submits the apartment and
     * uploads pending delivery attachments. The success toast is shown in every case.
     */
    private void doSubmitReceptFinish() {
        final ProgressDialog mProgressDialog = PublicFunctions
                .showProgressDialog(mContext, "",
                        getString(R.string.please_wait_for_a_sec),
                        true, false, null);
        new RxJavaCall<Object>() {

            @Override
            public Object runTask() {
                ContentResolver contentResolver = mContext.getContentResolver();

                // 更新户型状态
                BITaskApartmentInfo info = new BITaskApartmentInfo();
                info.setTaskId(taskId);
                info.setApartmentId(apartmentId);
                ProblemTaskUtil util = new ProblemTaskUtil(mContext);
                // Status is updated before the row is read back, so info reflects any pass status
                // just written.
                util.updateRoomStatusIfCanPass(info);
                // 读取房间任务信息
                util.getTaskApartmentInfo(info);

                if (PublicFunctions.isStringNullOrEmpty(deliveryId)) {
                    deliveryId = PublicFunctions.getUUID();
                }
                // Dates: checkTime falls back to now when empty, an existing checkFinishedDate is
                // kept, and otherwise now is used in yyyy-MM-dd HH:mm:ss.
                String checkFinishedDate = PublicFunctions
                        .milMillis2String(System.currentTimeMillis(),
                                "yyyy-MM-dd HH:mm:ss");
                String finishCheckTime = mTaskApartmentInfo.getCheckFinishedDate();
                if (PublicFunctions.isStringNullOrEmpty(checkTime)) {
                    checkTime = checkFinishedDate;
                }
                if (!PublicFunctions.isStringNullOrEmpty(finishCheckTime)) {
                    checkFinishedDate = finishCheckTime;
                }
                ContentValues cvm = new ContentValues();
                cvm.put("taskId", PublicFunctions.getDefaultIfEmpty(taskId));
                cvm.put("biApartmentId", apartmentId);
                cvm.put("biProblemCategory", problemCategory);
                cvm.put("checkUserId", mUserId);
                cvm.put("checkUserName", mUserName);
                // checkTime is written only when the stored record has none, so the first check
                // time is kept.
                if (PublicFunctions.isStringNullOrEmpty(info.getCheckTime())) {
                    cvm.put("checkTime", checkTime);
                }
                cvm.put("checkFinishedDate", checkFinishedDate);
                cvm.put("entourage", mUserName);
                cvm.put("userId", mUserId);
                cvm.put("deliveryId", deliveryId);
                // attachmentFlag is "1" whenever a signature path is set, even before the upload.
                if (mSignPath != null) {
                    cvm.put("attachmentFlag", "1");
                } else {
                    cvm.put("attachmentFlag", "0");
                }

                cvm.put("apartmentSync", "0");

                String whereClause = TASK_APARTMENT_SELECTION;
                contentResolver.update(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI, cvm, whereClause,
                        getTaskApartmentSelectionArgs());

                if (mSignPath != null) {
                    // 删除已有附件
                    String whereClause1 = "biDetailId=? AND attachmentUserId=?";
                    // Earlier attachments for this delivery and user are deleted first, so only
                    // the new signature stays linked to deliveryId.
                    contentResolver.delete(QPIPhoneProvider.BI_ATTACHMENT_URI, whereClause1,
                            new String[]{String.valueOf(deliveryId), String.valueOf(mUserId)});
                    // 生成附件
                    // 上传附件
                    String fileId = PublicFunctions.getRandomUUID();
                    QPIAttachmentBean attachment = new QPIAttachmentBean();
                    attachment.setFileId(fileId);
                    attachment.setServerTaskDetailId(deliveryId);
                    attachment.setType("1");
                    attachment.setLocalPath(mSignPath);
                    attachment.setNetPath("");
                    attachment.setAttachmentType("BI_DELIVERY_ATTACHMENT");
                    attachment.setProblemCategory(problemCategory);
                    attachment.setStatus("0");
                    attachment.saveAttachment();
                    if (PublicFunctions.isNetworkAvailable(mContext)) {
                        BISync bisync = new BISync(mContext, null);
                        bisync.submitAparmentToServer(mUserId, taskId, apartmentId);
                        UploadFileByUUID uf = new UploadFileByUUID(mContext,
                                null);
                        BIAttachmentSyncTool bast = new BIAttachmentSyncTool(
                                mContext, null, uf);
                        bast.submitAttachmentToServer(mUserId, "BI_DELIVERY_ATTACHMENT");
                    }
                }
                return null;
            }

            @Override
            public void finishTask(Object t) {
                if (!isFinishing()) {
                    PublicFunctions.dismissDialog(mProgressDialog);
                }
                ToastUtils.showToast(R.string.submit_successfully);
            }
        }.start();
    }
}
