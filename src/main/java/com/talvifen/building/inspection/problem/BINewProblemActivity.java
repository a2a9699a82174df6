/*
 * Drives the form that creates, temp-saves, splits off or edits an inspection problem, including
 * its repair, complaint and consult variants. onCreate copies intent extras into fields, and
 * setupViews wires the rows. When a problem id was passed, LoadProblemTask then fills the form
 * from the local problem table; otherwise loadDefaultData sets defaults. Pickers answer through
 * onActivityResult, which stores the chosen id and clears the selections that depend on it.
 * updateViewWithType derives the mode flags that steer visibility, validation, category codes and
 * task types. After validation, SubmitNewProblem builds a BIProblem in the background, saves it
 * through the content provider, may push it to the server, and broadcasts.
 */
package com.talvifen.building.inspection.problem;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.building.inspection.model.BIAccountabilityUnit;
import com.talvifen.building.inspection.model.BIApartment;
import com.talvifen.building.inspection.model.BIProblem;
import com.talvifen.building.inspection.model.BIProblemType;
import com.talvifen.building.inspection.model.BIReplyTime;
import com.talvifen.building.inspection.model.BITask;
import com.talvifen.building.inspection.model.BlOwenInfo;
import com.talvifen.building.inspection.model.HouseTypeCoordinate;
import com.talvifen.building.inspection.problem.util.ProblemTaskUtil;
import com.talvifen.building.inspection.util.attachment.DowloadListener;
import com.talvifen.building.inspection.util.attachment.DownloadFileByUUID;
import com.talvifen.data.model.QPIAttachmentBean;
import com.talvifen.model.DataHolder;
import com.talvifen.model.QpiUser;
import com.talvifen.model.Service;
import com.talvifen.ui.customviews.AttachmentAdapter;
import com.talvifen.ui.customviews.CommonDetailItemView;
import com.talvifen.ui.customviews.CommonTitleBar;
import com.talvifen.ui.customviews.dialog.DialogUtil;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.sp.MySPUtilsName;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import android.content.Intent;
import android.os.AsyncTask;
import com.talvifen.building.inspection.model.BIEmergencyDegree;
import com.talvifen.building.inspection.task.BIModelFigureActivity;
import com.talvifen.feedback.ui.CRMCategoryActivity;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.threadmanage.RxJavaCall;
import org.json.JSONException;
import org.json.JSONObject;
import torbetro.yongsheng.com.R;
import android.os.Bundle;
import java.io.File;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import com.bigkoo.pickerview.TimePickerView;
import com.talvifen.ui.customviews.dialog.CommonAlertDialog;
import com.talvifen.ui.customviews.selectview.CircleRoundTitleView;
import java.util.Arrays;
import java.util.Date;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import com.talvifen.ui.customviews.CommonDetailListView;
import com.talvifen.ui.customviews.RectangleBottomView;
import com.talvifen.ui.customviews.TitleItem;
import android.content.ContentResolver;
import android.database.Cursor;
import com.talvifen.building.inspection.model.OptionItem;
import com.talvifen.model.ProjectConfig;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.provider.QPITableCollumns;
import com.talvifen.util.threadmanage.RxJavaPreCall;
import org.json.JSONArray;
import com.talvifen.building.inspection.ui.BIStatusSelectionActivity;
import android.net.Uri;
import com.talvifen.building.inspection.model.BITaskApartmentInfo;
import com.talvifen.building.inspection.util.bisync.BISync;
import com.talvifen.model.Project;
import com.talvifen.net.BaseHttpResult;
import com.talvifen.thread.QPIAsyncTask;
import com.talvifen.thread.QPIThreadPool;
import com.selnedor.utility.ParseTool;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;
import android.content.ContentValues;
import com.talvifen.application.QPIApplication;
import com.talvifen.building.inspection.model.BIProblemDetail;
import com.talvifen.building.inspection.receiver.ProblemReceiver;

/**
 * Both the back key and the title back button end in onBtnFirstClicked, which either finishes at
 * once or asks before discarding entered data.
 */
public class BINewProblemActivity extends BaseFlingActivity {

    /**
     * Both values match the literal strings compared against editMode throughout the class. A room
     * edit rewrites an existing problem and records a change note in a detail entry. A separate
     * edit creates a new problem that is linked to mSeparateProblem.
     */
    public static final String EDIT_ROOM = "problemRoomEdit";
    public static final String EDIT_SEPARATE = "problemSeparateEdit";

    private static final int REQUEST_PERSON_ACTIVITY = 289;// 选择相关人员Activity的返回
    private static final int REQUEST_FOLLOW_USER_ACTIVITY = 290;// 选择跟进人Activity的返回
    /**
     * Answered in onActivityResult by handing the returned room type id and coordinates to
     * loadRoomTypeData.
     */
    private static final int REQUEST_POSITION_ACTIVITY = 408;
    /**
     * Same value as REQUEST_CODE_ACCOUNTABILITY_SELECTED, so results from
     * onAccountabilityUnitLayoutClicked land in that branch.
     */
    private static final int REQUEST_ACCOUNTABILIT_UNIT_ACTIVITY = 402;
    private static final int REQUEST_ACCOUNTABILIT_UNIT_OTHER_ACTIVITY = 406;
    /**
     * The complaint and consult category picker; its result replaces the problem type with one
     * built from the returned service id.
     */
    private static final int REQUEST_CRM_CATEGORY = 288;
    private static final int REQUEST_EMERGENCY_DEGREE_ACTIVITY = 407;
    /**
     * The house picker is started with the literal 409. The 409 branch of onActivityResult reloads
     * owners only when the apartment changed.
     */
    private static final int REQUEST_HOUSE_TYPE_ACTIVITY = 409;
    /**
     * The room-part branch of onActivityResult re-dispatches its result under this code, so
     * problem-type extras in the same intent are read as well.
     */
    private static final int REQUEST_PROBLEM_TYPE_ACTIVITY = 403;
    /**
     * Shares 405 with REQUEST_CODE_ROOM_TYPE_SELECTED, so the part picker and both problem-type
     * pickers are answered by one branch.
     */
    private static final int REQUEST_ROOM_PART_ACTIVITY = 405;
    /**
     * Room type result: changing the room type clears the part, problem type and units, and also
     * the position if it was tied to the old room type.
     */
    private static final int REQUEST_ROOM_TYPE_ACTIVITY = 404;
    /**
     * Same value as REQUEST_CODE_STATUS_SELECTED, which onStatusLayoutClicked uses.
     */
    private static final int REQUEST_STATUS_ACTIVITY = 2322;

    /**
     * Last service returned by the category picker; its id becomes problemLibraryId.
     */
    Service Mservice;

    /**
     * When it equals the web action string, three things change. LoadProblemTask takes the problem
     * from the intent instead of the database. Submission pushes the problem info to the server.
     * The auto-sync broadcast is skipped.
     */
    private String actionMode = null;
    /**
     * Task built from the taskId extra in onCreate. It is the end-time fallback when apartmentTask
     * is null, and the source of building directors for initFollowUser.
     */
    private BITask task;
    private String taskId;
    /**
     * Problem being edited: first the intent value, then the row LoadProblemTask loads.
     * SubmitNewProblem fills this same object when present, so fields the form never sets keep
     * their stored values. After a save it holds the saved problem.
     */
    private BIProblem mProblem;

    /**
     * Source problem of a separate edit. loadDefaultData copies its house, contacts and people
     * into the form, and submission links the new problem back to it.
     */
    private BIProblem mSeparateProblem;

    /**
     * Copied into new problems as their QPI task id; room edits keep the stored one.
     */
    private String mQpiTaskId;
    /**
     * Preferred over task for end-time calculation. It is set from the intent and replaced by the
     * house picker's result in getOwenInfo. For category 3 with a real task id, submission sets it
     * to task.
     */
    private BITask apartmentTask;
    private BIApartment apartment;

    /**
     * Required by most pickers and by every submit path; while empty, they stop with a toast.
     */
    private String apartmentId;
    private String houseTypeId;// 户型id

    private String roomTypeId;
    private String roomPartId;
    /**
     * House address shown as the title and stored as the problem's house location.
     */
    private String address;

    /**
     * Formats a stored appointment time down to minutes for display, while the raw value stays in
     * the row's tag.
     */
    private SimpleDateFormat sdfTimeWithoutSecond = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm", Locale.CHINA);

    private HouseTypeCoordinate roomTypeCoordinate;

    /**
     * Intent action. With "edit" and no editMode, the form treats the problem like a new one for
     * the status, deadline and consult-type rules.
     */
    private String mAction;

    /**
     * Owners of the selected apartment, fetched in getOwenInfo. The first owner fills the contact
     * rows; with two or more, tapping the name row offers a choice.
     */
    ArrayList<BlOwenInfo> owenInfos = new ArrayList<BlOwenInfo>();

    private LinearLayout bottomView;
    /**
     * Placeholder holder for the add button. It stays the last grid item, and new holders are
     * inserted just before it.
     */
    private DataHolder btnAddAttachmentHolder;
    private CommonTitleBar commonTitleBar;
    /**
     * Follow-up user suggested by the server or the intent; initFollowUser uses it when no
     * building director was found.
     */
    private QpiUser directorUser;
    private String editMode;
    private GridView gvRecordAttachment;
    private String houseTypeImageId;
    /**
     * Set after a successful submit. Leaving afterwards returns a non-null result intent, so the
     * caller can tell that something changed.
     */
    private boolean isChange;
    /**
     * True while the marked position came with a room type; a later room-type change then clears
     * the coordinates too.
     */
    private boolean isPositionRelateRoomType;
    /**
     * Set once a submit task finishes, whatever its result. From then on, leaving no longer
     * deletes attachment files.
     */
    private boolean isSubmit;
    private CommonDetailItemView mAcceptorItemView;
    private CommonDetailItemView mAddressItemView;
    private CommonDetailItemView mAppointTimeItemView;
    private AttachmentAdapter mAttachmentAdapter;
    /**
     * Grid model. The add placeholder is the final element, so index size-1 never holds a real
     * attachment.
     */
    private ArrayList<DataHolder> mAttachmentsDataHolder;
    private Button mBtnTextMid;
    private CommonDetailItemView mComplaintLevelItemView;
    private CommonDetailItemView mConNameItemView;
    private CommonDetailItemView mConsultTypeItemView;
    private Context mContext;
    private CommonDetailItemView mDateLineItemView;
    private CommonDetailItemView mEndTimeItemView;
    /**
     * Follow-up user written into the problem. It is filled by initFollowUser, by a picker result
     * or by the loaded problem.
     */
    private QpiUser mFollowUser;
    private CommonDetailItemView mFollowUserItemView;
    private CommonDetailItemView mHouseItemView;
    /**
     * Position mark on the house-type image, kept as text; empty means unmarked. Cleared after
     * each successful submit.
     */
    private String mLocationX;
    private String mLocationY;
    private CommonDetailItemView mNameItemView;
    /**
     * Extra accountability units, whose first entry is also the main unit. Serialised to JSON on
     * submit.
     */
    private ArrayList<BIAccountabilityUnit> mOtherBuilders;
    private CommonDetailItemView mPhoneItemView;
    private ProblemTaskUtil mProblemTaskUtil;
    /**
     * Deepest chosen problem type. While it is null or has no library id, the rows that depend on
     * a type stay hidden.
     */
    private BIProblemType mProblemType;
    /**
     * Chain of problem-type levels for mProblemType; loadDefaultUnit walks it from the deepest
     * level upward.
     */
    private List<BIProblemType> mProblemTypeList;
    private CommonDetailItemView mRepairTypeItemView;
    private CommonDetailItemView mResponsibilityDepartItemView;
    private CommonDetailItemView mResponsibilitySideItemView;
    private CommonDetailItemView mRoomOrientationItemView;
    private CommonDetailItemView mTaskSourceItemView;
    private String mUserAccount;
    private String mUserId;
    private String mUserName;
    /**
     * Category the problem is being changed to. It overrides the stored category in
     * updateViewWithType, and on submit it triggers a category update and a change note.
     */
    private String problemCategoryChangeTo;
    private String problemId;
    /**
     * Second-level parent of the problem type, passed back to the type picker.
     */
    private String secondparentId;
    private TextView tvTitle;
    /**
     * Compared with "3" when the category is "11", to decide whether a delivery task is attached.
     */
    private String vacantState;

    /**
     * Overwritten in onCreate by the PROBLEM_CATEGORY extra, which is null when the extra is
     * missing.
     */
    private String problemCategory = "1";
    private int publicAreaType = 0;
    /**
     * Selected floor; initFloorView keeps it only for cottage or loft buildings and clears it
     * otherwise.
     */
    private String floorName = "";
    private String roomOrientation = "";
    private String repairType = "";
    private String consultType = "";
    private String responsibilitySide = "";
    private EditText etDescription = null;
    /**
     * Id of the chosen problem type or CRM service; required for submission unless the entry is
     * property-side or public.
     */
    private String problemLibraryId = null;
    /**
     * Main accountability unit id. It is cleared whenever the room, part or house changes, and
     * refilled by loadDefaultUnit or a picker.
     */
    private String accountabilityUnitId = null;
    /**
     * Chosen emergency degree; each selection restarts the deadline clock.
     */
    private String emergencyDegreeId = null;
    /**
     * Acceptor; defaults to the signed-in user when neither a picker nor the loaded problem
     * supplied one.
     */
    private String acceptorUserId = null;
    private String acceptorUserAccount = null;
    /**
     * Owner taken from owenInfos, the loaded problem or the last self-check entry; its id and
     * phone go into the problem.
     */
    private QpiUser mOwnerUser = new QpiUser();
    private CommonDetailItemView mProblemTypeItemView = null;
    private CommonDetailItemView mRoomTypeItemView = null;
    private CommonDetailItemView mRoomPartItemView = null;
    private CommonDetailItemView mFloorItemView = null;
    private CommonDetailItemView mAccountabilityUnitItemView = null;
    private CommonDetailItemView mAccountabilityUnitOtherItemView = null;
    private CommonDetailItemView mEmergencyDegreeItemView = null;
    private CommonDetailItemView mProblemTypeDescItemView = null;
    private CommonDetailItemView mPositionItemView = null;
    /**
     * Local paths of files attached in this session and, when editing, the files loaded with the
     * problem; handed to saveProblem.
     */
    private ArrayList<String> attachments = null;
    /**
     * Paths that belonged to the problem when it was loaded. Deleting these files is deferred to
     * submission, which removes any that are no longer in attachments.
     */
    private ArrayList<String> oldAttachments = null;
    /**
     * Sync flag for the next save: "0" for a normal submit, QPIConstants.TEMP_NOT_SYNC for a temp
     * save. Reset to "0" after each successful save.
     */
    private String async = "0";
    /**
     * Status for a new problem. It is "-1" for new CRM, complaint and consult entries, "4" for a
     * consult without follow-up, and statusNewProblem otherwise.
     */
    private String status = "1";
    /**
     * Status restored when the consult type is switched back, and after a submit.
     */
    private String statusNewProblem = "1";
    private ProgressDialog mProgressDialog = null;
    private boolean IsCreateProblem = false;
    private boolean IsCreateCrm = false;
    private boolean IsCreateComplaint = false;
    private boolean IsCreateConsult = false;
    /**
     * True for complaint or consult entry; derived in updateViewWithType and used for validation
     * and for choosing rows.
     */
    private boolean IsComplaintMode = false;
    /**
     * Computes the reply deadline from mProblem and editMode; initData runs in the background
     * loaders.
     */
    private BIReplyTime replyTime = new BIReplyTime();
    /**
     * Renovation from a loaded problem. It is filled into the apartment when the apartment has
     * none, so room-type queries match.
     */
    private String houseRenovation = null;

    // 附件点击：添加附件、查看图片、打开文件或下载远程附件
    private AdapterView.OnItemClickListener gvListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes the same list the adapter shows, so the add placeholder sits at
            // the last index.
            DataHolder holder = mAttachmentsDataHolder.get(position);
            if (holder != null) {
                // pathType 289 is the add placeholder from setupViews. Before the attachment
                // picker opens, the apartment name is saved under the "logo" preference, followed
                // by the room type and part when set, each with a trailing space. Example:
                // apartment A1 with room Kitchen and no part gives "A1 Kitchen ".
                if (holder.pathType == 289) {
                    if (apartment != null) {
                        String logo = apartment.getApartmentName() + " ";
                        if (!PublicFunctions.isStringNullOrEmpty(mRoomTypeItemView.getValue())) {
                            logo = logo + mRoomTypeItemView.getValue() + " ";
                            // The part is appended only when a room type is present.
                            if (!PublicFunctions.isStringNullOrEmpty(mRoomPartItemView.getValue())) {
                                logo = logo + mRoomPartItemView.getValue() + " ";
                            }
                        }
                        MySPUtilsName.saveSP("logo", logo);
                    } else {
                        MySPUtilsName.saveSP("logo", "");
                    }
                    PublicFunctions.selectAttach((Activity) mContext);
                } else if (holder.pathType != 277) {
                    // Type 272 holders open in the photo viewer together with every type 272 file
                    // in the grid. The tapped grid position is therefore converted into an index
                    // among those files only.
                    if (holder.type == 272) {
                        ArrayList<QPIAttachmentBean> list = new ArrayList<QPIAttachmentBean>();
                        int selectedIndex = 0;
                        int photoIndex = 0;
                        for (int i = 0; i < mAttachmentsDataHolder.size(); i++) {
                            DataHolder item = mAttachmentsDataHolder.get(i);
                            if (item.mediaFile != null && item.type == 272) {
                                String path = item.mediaFile.getPath();
                                QPIAttachmentBean bean = new QPIAttachmentBean();
                                bean.setFileId(item.fileId);
                                bean.setLocalPath(path);
                                bean.setType(item.attachType);
                                list.add(bean);
                                // Example: a grid of [photo, video, photo, add] tapped at 2 gives
                                // selectedIndex 1, because the video is skipped.
                                if (position == i) {
                                    selectedIndex = photoIndex;
                                }
                                photoIndex++;
                            }
                        }
                        PublicFunctions.doOpenPhotos(mContext, list, selectedIndex);
                    } else {
                        // Other local files are opened directly; doOpenFile receives the dialog so
                        // it can dismiss it.
                        mProgressDialog = PublicFunctions.showProgressDialog(mContext, -1,
                                torbetro.yongsheng.com.R.string.please_wait_for_a_sec, true, false,
                                mProgressDialog);
                        PublicFunctions.doOpenFile(holder.mediaFile.getPath(), mContext, mProgressDialog);
                    }
                } else {
                    // Remote holders are fetched by file id, and the listener dismisses the dialog
                    // when the download ends.
                    mProgressDialog = PublicFunctions.showProgressDialog(mContext, -1,
                            torbetro.yongsheng.com.R.string.download_in_progress, true, false,
                            mProgressDialog);
                    DowloadListener listener = new DowloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            mProgressDialog.dismiss();
                        }
                    };
                    DownloadFileByUUID downloader = new DownloadFileByUUID(mContext);
                    downloader.setListener(listener);
                    downloader.execute(new String[]{holder.fileId});
                }
            }
            // Analytics tracking runs after every tap, including when the holder is null.
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        }
    };

    // 长按附件：提供删除操作
    private AdapterView.OnItemLongClickListener gvLongListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            final DataHolder holder = mAttachmentsDataHolder.get(position);
            // The add placeholder offers no delete menu.
            if (holder.pathType != 289) {
                String[] items = {PublicFunctions.getResourceString(mContext,
                        torbetro.yongsheng.com.R.string.delete)};
                DialogUtil.showListDialog(mContext, "", items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 0 is the only menu entry. Remote holders are ignored because they
                        // have no local file to remove.
                        if (which == 0 && holder.pathType != 277) {
                            attachments.remove(holder.mediaFile.getPath());
                            mAttachmentsDataHolder.remove(holder);
                            mAttachmentAdapter.notifyDataSetChanged();
                            // For a new problem the file is deleted at once. When editing, files
                            // loaded with the problem are only removed from the lists here;
                            // SubmitNewProblem deletes them if they are still missing at save
                            // time.
                            if (PublicFunctions.isStringNullOrEmpty(problemId)) {
                                PublicFunctions.deleteFile(holder.mediaFile.getPath());
                            } else if (!oldAttachments.contains(holder.mediaFile.getPath())) {
                                PublicFunctions.deleteFile(holder.mediaFile.getPath());
                            }
                        }
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                });
            }
            // Returning true consumes the long press, so the item click listener does not also
            // fire.
            return true;
        }
    };

    /**
     * 计时
     */

    private ClockThread mClockThread = new ClockThread(0);
    /**
     * Created on the main thread during construction, so handleMessage runs on the UI thread and
     * may touch views. The message content is ignored: each tick recomputes the reply deadline
     * from mProblem and editMode and shows it.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String dateline = replyTime.calculateDateLine(mProblem, editMode);
            mDateLineItemView.setValue(dateline);
        }
    };

    /**
     * Ticks the deadline row once a second until stopThread. A Thread cannot be started twice, so
     * updateDateLine creates a replacement instead of restarting this one.
     */
    private class ClockThread extends Thread {
        private boolean mFlag = true;
        /**
         * Copied into each message; handleMessage does not read it.
         */
        private int mWhat;

        public ClockThread(int what) {
            mWhat = what;
        }

        public void setWhat(int what) {
            mWhat = what;
        }

        public void run() {
            // The flag is checked only between one-second sleeps, so a stopped thread may still
            // post one more tick.
            while (mFlag) {
                try {
                    Message msg = new Message();
                    msg.what = mWhat;
                    mHandler.sendMessage(msg);
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        public void stopThread() {
            mFlag = false;
        }
    }
    /**
     * One listener serves every row. Views are matched by identity first, and by id for rows that
     * are found through the layout.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // The house picker receives the three mode flags; its answer (409) leads to
            // getOwenInfo.
            if(v == mHouseItemView){
                Intent intent = new Intent();
                intent.putExtra("ISCREATECRM", IsCreateCrm);
                intent.putExtra("ISCREATECOMPLAINT", IsCreateComplaint);
                intent.putExtra("ISCREATE_CONSULT", IsCreateConsult);
                ProblemTaskUtil.selectProject(BINewProblemActivity.this, intent, 409);
            }else if(v == mRoomTypeItemView){
                // A room type needs an apartment. The apartment is created if missing and given
                // houseRenovation before it is passed to the chooser.
                if(PublicFunctions.isStringNullOrEmpty(apartmentId)){
                    ToastUtils.showToast(getString(R.string.apartment) + getString(R.string.not_null));
                }else{
                    Intent intent = new Intent(mContext, BIChooseRoomTypeActivity.class);
                    intent.putExtra("chooseType", BIChooseRoomInfoActivity.ChooseType.ROOM_TYPE);
                    if(apartment == null){
                        apartment = new BIApartment();
                    }
                    if(apartment.getRenovation() == null){
                        apartment.setRenovation(houseRenovation);
                    }
                    intent.putExtra("APARTMENT", apartment);
                    startActivityForResult(intent, REQUEST_ROOM_TYPE_ACTIVITY);
                }
            }else if(v == mRoomPartItemView){
                if(PublicFunctions.isStringNullOrEmpty(roomTypeId)){
                    ToastUtils.showToast(getString(R.string.function) + getString(R.string.not_null));
                }else{
                    // Part selection reuses the room-type chooser with the ALL type; its answer
                    // arrives under 405.
                    Intent intent = new Intent(mContext, ChooseRoomTypeActivity.class);
                    intent.putExtra("roomTypeId", roomTypeId);
                    intent.putExtra("roomTypeName", mRoomTypeItemView.getValue());
                    intent.putExtra("chooseType", BIChooseRoomInfoActivity.ChooseType.ALL);
                    intent.putExtra("APARTMENT", apartment);
                    startActivityForResult(intent, REQUEST_ROOM_PART_ACTIVITY);
                }
            }else if(v == mProblemTypeItemView){
                // Complaint and consult modes pick a service category instead, passing category
                // "9" for consult and "6" for complaint.
                if(IsComplaintMode){
                    Intent intent = new Intent(BINewProblemActivity.this, CRMCategoryActivity.class);
                    intent.putExtra("PROBLEM_CATEGORY", IsCreateConsult ? "9" : "6");
                    intent.putExtra("isSelectedOnly", true);
                    startActivityForResult(intent, REQUEST_CRM_CATEGORY);
                }else{
                    onProblemTypeLayoutClicked(null);
                }
            }else if(v == mProblemTypeDescItemView){
                if(IsComplaintMode){
                    // 投诉模式下不可选择
                }else{
                    onProblemTypeDescLayoutClicked(null);
                }
            }else if(v == mAccountabilityUnitItemView){
                onAccountabilityUnitLayoutClicked(null);
            }else if(v == mAccountabilityUnitOtherItemView) {
                // Passes the main unit and the current extra units to the picker; the whole
                // returned list replaces mOtherBuilders.
                Intent intent = new Intent(mContext, BIAccountabilityUnitOtherActivity.class);
                intent.putExtra("projectId", getProjectId());
                intent.putExtra("builderId", accountabilityUnitId);
                intent.putExtra("builders", mOtherBuilders);
                intent.putExtra("APARTMENT", apartment);
                startActivityForResult(intent, REQUEST_ACCOUNTABILIT_UNIT_OTHER_ACTIVITY);
            }else if(v == mEmergencyDegreeItemView){
                // Degrees are read off the UI thread in runTask, and finishTask shows the list on
                // the UI thread.
                new RxJavaCall<Object>() {
                    private List<BIEmergencyDegree> emergencyDegrees = new ArrayList<>();
                    private List<String> list = new ArrayList<>();

                    @Override
                    public Object runTask() {
                        emergencyDegrees = BIEmergencyDegree.getEmergencyList();
                        for(int i = 0; i < emergencyDegrees.size(); i++){
                            list.add(emergencyDegrees.get(i).getEmergencyDegreeName());
                        }
                        return null;
                    }

                    @Override
                    public void finishTask(Object object) {
                        DialogUtil.showListDialog(mContext, getString(R.string.options_with_item, getString(R.string.emergency_degree)), list, new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The index selects from emergencyDegrees, which was built in the
                                // same order as the list shown.
                                BIEmergencyDegree emergencyDegree = emergencyDegrees.get(which);
                                if(emergencyDegree != null){
                                    emergencyDegreeId = emergencyDegree.getEmergencyDegreeId();
                                    mEmergencyDegreeItemView.setValue(emergencyDegree.getEmergencyDegreeName());
                                    // Restarting the clock makes the deadline row reflect the new
                                    // degree.
                                    updateDateLine();
                                }
                                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                            }
                        });
                    }
                }.start();
            }else if(v.getId() == R.id.view_position){
                // The model-figure screen receives the current coordinates, mark state and image
                // id; it answers under REQUEST_POSITION_ACTIVITY.
                Intent intent = new Intent(mContext, BIModelFigureActivity.class);
                intent.setAction("getPosition");
                intent.putExtra("APARTMENT ADDRESS", address);
                intent.putExtra("taskId", taskId);
                intent.putExtra("PROBLEM_CATEGORY", problemCategory);
                intent.putExtra("APARTMENT ID", apartmentId);
                intent.putExtra("APARTMENT_POSITION_X", mLocationX);
                intent.putExtra("APARTMENT_POSITION_Y", mLocationY);
                intent.putExtra("APARTMENT", apartment);
                intent.putExtra("APARTMENT_IS_FlAG", mPositionItemView.getValue());
                intent.putExtra("houseTypeImageId", houseTypeImageId);
                startActivityForResult(intent, REQUEST_POSITION_ACTIVITY);
            }else if(v.getId() == R.id.btnTextMid){
                // 提交问题
                async = QPIConstants.TEMP_NOT_SYNC;
                // Temp save skips the validation of the submit paths. Only the sync flag differs,
                // and SubmitNewProblem and its completion read it.
                String description = etDescription.getText().toString();
                new SubmitNewProblem(description).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }else if(v.getId() == R.id.btnTextRight){
                onBtnRightClicked(null);
            }else if(v.getId() == R.id.view_name){
                // 多个业主时弹窗选择
                if(owenInfos != null && owenInfos.size() >= 2){
                    // Names are listed in owenInfos order, so the chosen index maps back to the
                    // same owner.
                    String[] items = new String[owenInfos.size()];
                    for(int i = 0; i< owenInfos.size(); i++){
                        items[i] = owenInfos.get(i).getOwnerName();
                    }
                    DialogUtil.showListDialog(mContext,"", items,new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Picking an owner refreshes the name, contact and phone rows; the
                            // address is rebuilt from the apartment.
                            BlOwenInfo item = owenInfos.get(which);
                            mOwnerUser = new QpiUser();
                            mOwnerUser.setUserid(item.getInfoId());
                            mOwnerUser.setUserName(item.getOwnerName());
                            mOwnerUser.setConPhone(item.getOwnerPhone());
                            mNameItemView.setValue(mOwnerUser.getUserName());
                            mConNameItemView.setValue(item.getOwnerName());
                            mPhoneItemView.setValue(item.getOwnerPhone());
                            mAddressItemView.setValue(PublicFunctions.getAddress(apartment));
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    });
                }
            }else if(v.getId() == R.id.view_acceptor){
                // The acceptor and follower pickers need an apartment. The project id falls back
                // to the loaded problem's when the apartment has none.
                if(PublicFunctions.isStringNullOrEmpty(apartmentId)){
                    ToastUtils.showToast(getString(R.string.apartment) + getString(R.string.not_null));
                }else{
                    Intent intent = new Intent(mContext, BIChoosePersonActivity.class);
                    String projectId = getProjectId();
                    intent.putExtra("QPI_PROJECT_ID_EXTRA", (PublicFunctions.isStringNullOrEmpty(projectId) && mProblem != null) ? mProblem.getProjectId() : projectId);
                    intent.putExtra("APARTMENT", apartment);
                    intent.putExtra("TITLE_NAME", getString(R.string.all_acceptor));
                    startActivityForResult(intent, REQUEST_PERSON_ACTIVITY);
                }
            }else if(v.getId() == R.id.view_follow_user){
                if(PublicFunctions.isStringNullOrEmpty(apartmentId)){
                    ToastUtils.showToast(getString(R.string.apartment) + getString(R.string.not_null));
                }else{
                    Intent intent = new Intent(mContext, BIChoosePersonActivity.class);
                    String projectId = getProjectId();
                    intent.putExtra("QPI_PROJECT_ID_EXTRA", (PublicFunctions.isStringNullOrEmpty(projectId) && mProblem != null) ? mProblem.getProjectId() : projectId);
                    intent.putExtra("APARTMENT", apartment);
                    intent.putExtra("TITLE_NAME", getString(R.string.follow_user));
                    startActivityForResult(intent, REQUEST_FOLLOW_USER_ACTIVITY);
                }
            }else if(v.getId() == R.id.view_task_source){
                // The option list is stored in the row's tag by loadDefaultData or
                // LoadProblemTask; until then, the toast reports unsynced base data.
                final List<String> list = (List<String>) mTaskSourceItemView.getTag();
                if(list != null && list.size() != 0){
                    DialogUtil.showListDialog(mContext, getString(R.string.options_with_item, getString(R.string.request_source)), list, new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mTaskSourceItemView.setValue(list.get(which));
                            // Choosing property self-check restores the owner that
                            // SubmitNewProblem saved under "ownerInfoLast_" plus the user id. The
                            // name row is filled only when that entry has a user id. Contact name,
                            // phone and address are filled whenever it has a name.
                            if(getString(R.string.property_self_check).equals(mTaskSourceItemView.getValue())) {
                                String userInfoJson = MySPUtilsName.getSP("ownerInfoLast_"+mUserId,"");
                                if(!PublicFunctions.isStringNullOrEmpty(userInfoJson)){
                                    try {
                                        JSONObject jsonObject = new JSONObject(userInfoJson);
                                        String userId = jsonObject.optString("userId");
                                        String userName = jsonObject.optString("userName");
                                        String userPhone = jsonObject.optString("userPhone");
                                        String userAddress = jsonObject.optString("userAddress");
                                        if(!PublicFunctions.isStringNullOrEmpty(userName)){
                                            mOwnerUser = new QpiUser();
                                            mOwnerUser.setUserid(userId);
                                            mOwnerUser.setUserName(userName);
                                            mOwnerUser.setConPhone(userPhone);
                                            mOwnerUser.setAddress(userAddress);
                                            if(!PublicFunctions.isStringNullOrEmpty(userId)){
                                                mNameItemView.setValue(mOwnerUser.getUserName());
                                            }
                                            mConNameItemView.setValue(mOwnerUser.getUserName());
                                            mPhoneItemView.setValue(mOwnerUser.getConPhone());
                                            mAddressItemView.setValue(mOwnerUser.getAddress());
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // Task source is an input of calculateEndTime, so the end-time row is
                            // recalculated.
                            updateEndTime();
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    });
                }else{
                    ToastUtils.showToast(R.string.basic_not_sync);
                }
            }else if(v.getId() == R.id.view_responsibility_depart){
                // After a department is picked, its follow-up users are fetched from the server
                // off the UI thread; getFollowUserList sends the department as taskLevel.
                final List<String> list = (List<String>) mResponsibilityDepartItemView.getTag();
                if(list != null && list.size() != 0){
                    DialogUtil.showListDialog(mContext, getString(R.string.options_with_item, getString(R.string.responsibility_depart)), list, new DialogInterface.OnClickListener(){

                        @Override
                        public void onClick(final DialogInterface dialog, int which) {
                            mResponsibilityDepartItemView.setValue(list.get(which));
                            if(!isFinishing()){
                                mProgressDialog = PublicFunctions.showProgressDialog(BINewProblemActivity.this,
                                        R.string.please_wait_for_a_sec, R.string.please_wait_for_a_sec,
                                        false, false, mProgressDialog);
                            }
                            // 后台获取跟进人后刷新显示
                            new RxJavaCall<Object>() {
                                @Override
                                public Object runTask() {
                                    // directorUser is cleared first, so a failed or empty fetch
                                    // lets initFollowUser fall back to the signed-in user.
                                    directorUser = null;
                                    List<QpiUser> users = getFollowUserList(apartment);
                                    if(users.size() > 0){
                                        directorUser = users.get(0);
                                    }
                                    return null;
                                }

                                @Override
                                public void finishTask(Object object) {
                                    if(!isFinishing()){
                                        PublicFunctions.dismissDialog(mProgressDialog);
                                    }
                                    // With no task, initFollowUser takes directorUser when it has
                                    // an id, and otherwise the signed-in user.
                                    initFollowUser(null);
                                    mFollowUserItemView.setValue(mFollowUser.getUserName());
                                }
                            }.start();
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    });
                }else{
                    ToastUtils.showToast(R.string.basic_not_sync);
                }
            }else if(v.getId() == R.id.view_complaint_level){
                final List<String> list = (List<String>) mComplaintLevelItemView.getTag();
                if(list != null && list.size() != 0){
                    DialogUtil.showListDialog(mContext, getString(R.string.options_with_item, getString(R.string.complaint_level)), list, new DialogInterface.OnClickListener(){

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mComplaintLevelItemView.setValue(list.get(which));
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    });
                }else{
                    ToastUtils.showToast(R.string.basic_not_sync);
                }
            }
            // Tracking runs for every click, whether or not a branch matched.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

	/**
	 * The first call starts the thread created with the field. Later calls stop the running thread
	 * and start a fresh ClockThread, because a finished Thread cannot be started again.
	 */
	private void updateDateLine() {
		if (!mClockThread.isAlive()) {
			mClockThread.start();
		} else {
			if (mClockThread != null) {
				mClockThread.stopThread();
				mClockThread = new ClockThread(0);
				mClockThread.start();
			}
		}
	}

	/**
	 * Opens an attachment view whose tag is its DataHolder: local files directly, remote ones
	 * after downloading by file id.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			DataHolder dataHolder = (DataHolder) v.getTag();
			if (null != dataHolder) {
				// 277: the attachment is still on the server and has to be downloaded first
				if (dataHolder.pathType != 277) {
					mProgressDialog = PublicFunctions.showProgressDialog(BINewProblemActivity.this,
							R.string.please_wait_for_a_sec, R.string.please_wait_for_a_sec, true, false,
							mProgressDialog);
					String filePath = dataHolder.mediaFile.getPath();
					PublicFunctions.doOpenFile(filePath, BINewProblemActivity.this, mProgressDialog);
				} else if (dataHolder.pathType == 277) {
					mProgressDialog = PublicFunctions.showProgressDialog(BINewProblemActivity.this,
							R.string.please_wait_for_a_sec, R.string.download_in_progress, true, false,
							mProgressDialog);
					DowloadListener dowloadListener = new DowloadListener() {

						@Override
						public void onDownloadComplete() {
							mProgressDialog.dismiss();
						}
					};
					DownloadFileByUUID downloadFileThread = new DownloadFileByUUID(BINewProblemActivity.this);
					downloadFileThread.setListener(dowloadListener);
					downloadFileThread.execute(dataHolder.fileId);
				}
			}
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}
	};

	/**
	 * Stops the clock's loop so it stops posting deadline ticks after the activity is gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mClockThread!=null) {
			mClockThread.stopThread();
			mClockThread = null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_problem);

		mContext = this;
		// Signed-in user values from preferences. They fill the acceptor and follower defaults and
		// every query filter.
		mUserId = MySPUtilsName.getSP("userId", "");
		mUserName = MySPUtilsName.getSP("userName", "");
		mUserAccount = MySPUtilsName.getSP("userAccount", "");

		ArrayList<String> tempAttachments = null;
		// Both lists exist before setupViews, so later adds and removes never see null.
		attachments = new ArrayList<String>();
		oldAttachments = new ArrayList<String>();
		mProblemTaskUtil = new ProblemTaskUtil(mContext);

		Intent intent = getIntent();
		if (null != intent) {
			mAction = intent.getAction();
			roomTypeId = intent.getStringExtra("roomTypeId");
			roomTypeCoordinate = (HouseTypeCoordinate) intent.getSerializableExtra("roomTypeCoordinate");
			taskId = intent.getStringExtra("taskId");
			mQpiTaskId = intent.getStringExtra("qpiTaskId");
			apartmentId = intent.getStringExtra("APARTMENT ID");
			apartment = (BIApartment) intent.getSerializableExtra("APARTMENT");
			address = intent.getStringExtra("APARTMENT ADDRESS");
			// A missing extra gives null; updateViewWithType replaces the value when a problem is
			// present.
			problemCategory = intent.getStringExtra("PROBLEM_CATEGORY");
			problemCategoryChangeTo = intent.getStringExtra("problemCategoryChangeTo");
			publicAreaType = intent.getIntExtra("PUBLIC_AREA_TYPE", 0);
			mLocationX = intent.getStringExtra("locationX");
			mLocationY = intent.getStringExtra("locationY");
			houseTypeId = intent.getStringExtra("houseTypeId");
			houseTypeImageId = intent.getStringExtra("houseTypeImageId");
			problemId = intent.getStringExtra("PROBLEM ID");
			IsCreateCrm = intent.getBooleanExtra("ISCREATECRM", false);
			IsCreateComplaint = intent.getBooleanExtra("ISCREATECOMPLAINT", false);
			IsCreateConsult = intent.getBooleanExtra("ISCREATE_CONSULT", false);
			IsCreateProblem = intent.getBooleanExtra("ISCREATE_PROBLEM", false);
			editMode = intent.getStringExtra("editMode");
			actionMode = intent.getStringExtra("actionMode");
			// Set when the caller already holds the problem; LoadProblemTask replaces it except
			// for the web action.
			mProblem = (BIProblem) intent.getSerializableExtra("PROBLEM");
			apartmentTask = (BITask) intent.getSerializableExtra("apartmentTask");
			directorUser = (QpiUser) intent.getSerializableExtra("directorUser");
			vacantState = intent.getStringExtra("vacantState");
			mSeparateProblem = (BIProblem) intent.getSerializableExtra("separateProblem");
			tempAttachments = (ArrayList<String>) intent.getSerializableExtra("TEMP_TASK_ATTACHMENT_EXTRA_NAME");
		}
		// apartment is made non-null here because later code calls its getters without checks.
		if (null == apartment) {
			apartment = new BIApartment();
		}
		// task is filled from its id by initWithId; the end-time and follower logic read it.
		task = new BITask();
		task.setTaskId(taskId);
		task.initWithId();
		// initFollowUser and the loaders call setters on mFollowUser, so it starts as an empty
		// user.
		mFollowUser = new QpiUser();
		// Views must exist before attachments are added, so that setupAttachmentLayout inserts
		// them in front of the add placeholder.
		setupViews();
		// Temp attachments passed by the caller are added only when their files still exist.
		if (null != tempAttachments) {
			for (String attachment : tempAttachments) {
				File tempFile = new File(attachment);
				if (tempFile.exists()) {
					setupAttachmentLayout(tempFile);
				}
			}
		}

	}

    /**
     * The title's own right button is hidden; submit and temp-save live in the bottom bar that
     * initBottomView builds.
     */
    private void setupViews() {
        findViewById(R.id.btnRight).setVisibility(View.GONE);
        findViewById(R.id.right_button_layout).setVisibility(View.VISIBLE);
        Button btnRight = findViewById(R.id.btnTextRight);
        btnRight.setText(R.string.submit);
        btnRight.setVisibility(View.GONE);
        btnRight.setOnClickListener(mOnClickListener);
        commonTitleBar = findViewById(R.id.view_title);
        tvTitle = findViewById(R.id.tvTitle);
        // 底部
        bottomView = findViewById(R.id.view_bottom);
        // The middle button stays hidden but keeps the click listener, because the bottom bar's
        // temp-save item calls performClick on it.
        mBtnTextMid = findViewById(R.id.btnTextMid);
        mBtnTextMid.setText(R.string.save_temp);
        mBtnTextMid.setOnClickListener(mOnClickListener);
        mBtnTextMid.setVisibility(View.GONE);
        etDescription = this.findViewById(R.id.etTaskDesc);
        etDescription.setHint(R.string.problem_detail_description_hint);
        
        mRepairTypeItemView = this.findViewById(R.id.view_repair_type);
        mConsultTypeItemView = (CommonDetailItemView) this
                .findViewById(R.id.view_consult_type);
        mHouseItemView = this.findViewById(R.id.view_house);
        mRoomTypeItemView = (CommonDetailItemView) this
                .findViewById(R.id.view_room);
        mRoomPartItemView = (CommonDetailItemView) this
                .findViewById(R.id.view_part);
        mProblemTypeItemView = this.findViewById(R.id.view_problem_type);
        mProblemTypeDescItemView = this.findViewById(R.id.view_problem_type_desc);
        mAccountabilityUnitOtherItemView = this.findViewById(R.id.view_accountability_unit_other);
        mAccountabilityUnitItemView = this.findViewById(R.id.view_accountability_unit);
        mEmergencyDegreeItemView = this.findViewById(R.id.view_emergency);
        mEndTimeItemView = this.findViewById(R.id.view_endtime);
        mPositionItemView = this.findViewById(R.id.view_position);
        mFloorItemView = this.findViewById(R.id.view_floor);
        mNameItemView = this.findViewById(R.id.view_name);
        mConNameItemView = this.findViewById(R.id.view_conname);
        mPhoneItemView = this.findViewById(R.id.view_phone);
        mPhoneItemView.setEditForTelephoneType();
        mAddressItemView = this.findViewById(R.id.view_address);
        mDateLineItemView = this.findViewById(R.id.viewdateline);
        // The deadline row is display-only; its value comes from the clock.
        mDateLineItemView.setItemStyle(CommonDetailItemView.ItemStyle.DEFAULT);
        mAcceptorItemView = this.findViewById(R.id.view_acceptor);
        mFollowUserItemView = this.findViewById(R.id.view_follow_user);
        
        mHouseItemView.setOnClickListener(mOnClickListener);
        mRoomTypeItemView.setOnClickListener(mOnClickListener);
        mRoomPartItemView.setOnClickListener(mOnClickListener);
        mProblemTypeItemView.setOnClickListener(mOnClickListener);
        mProblemTypeDescItemView.setOnClickListener(mOnClickListener);
        mAccountabilityUnitItemView.setOnClickListener(mOnClickListener);
        mAccountabilityUnitOtherItemView.setOnClickListener(mOnClickListener);
        mEmergencyDegreeItemView.setOnClickListener(mOnClickListener);
        mPositionItemView.setOnClickListener(mOnClickListener);
        mFloorItemView.setOnClickListener(mOnClickListener);
        mNameItemView.setOnClickListener(mOnClickListener);
        mAcceptorItemView.setOnClickListener(mOnClickListener);
        mFollowUserItemView.setOnClickListener(mOnClickListener);
        
        // The list starts with just the add placeholder (type 288, pathType 289); every later
        // insert goes before it.
        mAttachmentsDataHolder = new ArrayList<DataHolder>();
        btnAddAttachmentHolder = new DataHolder();
        btnAddAttachmentHolder.type = 288;
        btnAddAttachmentHolder.pathType = 289;
        mAttachmentsDataHolder.add(btnAddAttachmentHolder);
        mAttachmentAdapter = new AttachmentAdapter(mAttachmentsDataHolder, this);
        gvRecordAttachment = (GridView) this
                .findViewById(R.id.gv_task_record_attachment);
        mAttachmentAdapter.setGridView(gvRecordAttachment);
        gvRecordAttachment.setAdapter(mAttachmentAdapter);
        gvRecordAttachment.setOnItemClickListener(gvListener);
        gvRecordAttachment.setOnItemLongClickListener(gvLongListener);
        
        // The four floor labels form a grid. The selection lands in floorName, which submission
        // stores as the room floor.
        List<String> floorNumbers = Arrays.asList(getString(R.string.floor_one),
                getString(R.string.floor_two), getString(R.string.floor_three), getString(R.string.floor_four));
        mFloorItemView.setItemStyle(CommonDetailItemView.ItemStyle.ITEMS_GRID);
        mFloorItemView.setItemsGrid(floorNumbers);
        mFloorItemView.setOnItemSelectListener(new CommonDetailItemView.OnItemSelectListener() {
            @Override
            public void onItemSelect(String itemContent) {
                floorName = itemContent;
            }
        });
        // The orientation row is hidden here, so roomOrientation stays empty unless
        // LoadProblemTask restores it.
        List<String> roomOrientations = Arrays.asList(getString(R.string.east),
                getString(R.string.west), getString(R.string.south), getString(R.string.north));
        mRoomOrientationItemView = this.findViewById(R.id.view_orientation);
        mRoomOrientationItemView.setItemStyle(CommonDetailItemView.ItemStyle.ITEMS_GRID);
        mRoomOrientationItemView.setItemsGrid(roomOrientations);
        mRoomOrientationItemView.setOnItemSelectListener(new CommonDetailItemView.OnItemSelectListener() {
            @Override
            public void onItemSelect(String itemContent) {
                roomOrientation = itemContent;
            }
        });
        mRoomOrientationItemView.setVisibility(View.GONE);

        mAppointTimeItemView = this.findViewById(R.id.view_appoint_time);
        mAppointTimeItemView.setItemStyle(CommonDetailItemView.ItemStyle.SELECT);
        mAppointTimeItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PublicFunctions.showTimePickerDialog(mContext,
                        new TimePickerView.OnTimeSelectListener() {
                            @Override
                            public void onTimeSelect(Date date, View v) { //选中事件回调
                                // Both times are compared as strings, which orders them correctly
                                // only when both use the same fixed-width date format. Times
                                // earlier than now are refused.
                                String currentTime = PublicFunctions.getCurrentTime();
                                String selectTime = PublicFunctions.getTime(date.getTime(), null);
                                // The row shows the first 16 characters, while the tag keeps the
                                // full string that updateEndTime and submission read.
                                String selectTime2 = selectTime.substring(0, 16);
                                if(selectTime.compareTo(currentTime) < 0) {
                                    showToast(getString(R.string.time_cannot_earlier_than_now, ""));
                                } else {
                                    mAppointTimeItemView.setValue(selectTime2);
                                    mAppointTimeItemView.setTag(selectTime);
                                    updateEndTime();
                                }
                            }
                        }
                );
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        // Indoor is the default. Switching re-evaluates the floor row and the whole layout. The
        // public choice later makes submission drop the room, type and unit.
        final List<String> repairTypes = Arrays.asList(
                getString(R.string.repair_type_indoor), getString(R.string.repair_type_public));
        repairType = repairTypes.get(0);
        mRepairTypeItemView.setItemStyle(CommonDetailItemView.ItemStyle.ITEMS_CIRCLE);
        mRepairTypeItemView.setItemsCircle(repairTypes, new CircleRoundTitleView.OnOperateListener() {
            @Override
            public void onClick(int pos) {
                String repairTypeSelect = repairTypes.get(pos);
                if (!repairType.equals(repairTypeSelect)) {
                    repairType = repairTypeSelect;
                    initFloorView();
                    updateViewWithType();
                }
            }
        });
        mRepairTypeItemView.setItemsGridSelect(repairType);

        // Consult without follow-up sets status "4" and reassigns the follower to the signed-in
        // user; switching back restores statusNewProblem.
        final List<String> consultTypes = Arrays.asList(
                getString(R.string.inspect_consulate), getString(R.string.inspect_consult_without_follow));
        consultType = consultTypes.get(0);
        mConsultTypeItemView.setItemStyle(CommonDetailItemView.ItemStyle.ITEMS_CIRCLE);
        mConsultTypeItemView.setItemsCircle(consultTypes, new CircleRoundTitleView.OnOperateListener() {
            @Override
            public void onClick(int pos) {
                String consultTypeSelect = consultTypes.get(pos);
                if (!consultType.equals(consultTypeSelect)) {
                    consultType = consultTypeSelect;
                    if(getString(R.string.inspect_consult_without_follow).equals(consultType)) {
                        status = "4";
                        initFollowUser(null);
                        mFollowUserItemView.setValue(mFollowUser.getUserName());
                    } else {
                        status = statusNewProblem;
                    }
                }
            }
        });
        mConsultTypeItemView.setItemsGridSelect(consultType);

        mTaskSourceItemView = findViewById(R.id.view_task_source);
        mTaskSourceItemView.setOnClickListener(mOnClickListener);

        mResponsibilityDepartItemView = findViewById(R.id.view_responsibility_depart);
        mResponsibilityDepartItemView.setOnClickListener(mOnClickListener);

        // Estate side is the default. updateViewWithType hides this row at its end, and
        // LoadProblemTask restores a stored side into responsibilitySide.
        final List<String> responsibilitySides = Arrays.asList(
                getString(R.string.responsibility_side_estate), getString(R.string.responsibility_side_property));
        mResponsibilitySideItemView = findViewById(R.id.view_responsibility_side);
        mResponsibilitySideItemView.setItemStyle(CommonDetailItemView.ItemStyle.ITEMS_GRID);
        mResponsibilitySideItemView.setItemGridTextColorList(getResources().getColorStateList(R.color.text_white_select_blue));
        mResponsibilitySideItemView.setItemGridTextBgResId(R.drawable.corner_grey_stroke_select_blue);
        mResponsibilitySideItemView.setItemsGrid(responsibilitySides);
        responsibilitySide = responsibilitySides.get(0);
        mResponsibilitySideItemView.setItemsGridSelect(responsibilitySide);
        mResponsibilitySideItemView.setOnItemSelectListener(new CommonDetailItemView.OnItemSelectListener() {
            @Override
            public void onItemSelect(String itemContent) {
                if(!responsibilitySide.equals(itemContent)) {
                    responsibilitySide = itemContent;
                    updateViewWithType();
                }
            }
        });

        // The tip button beside the complaint level opens an explanation dialog with no cancel
        // button.
        mComplaintLevelItemView = findViewById(R.id.view_complaint_level);
        TextView btnComplaintLevel = mComplaintLevelItemView.getRightButton();
        btnComplaintLevel.setBackgroundResource(client.R.color.transparent);
        Drawable drawableTips = getResources().getDrawable(R.drawable.icon_item_tips);
        btnComplaintLevel.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableTips, null);
        btnComplaintLevel.setVisibility(View.VISIBLE);
        mComplaintLevelItemView.setRightButtonClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msg = getString(R.string.complaint_level_tip_msg);
                CommonAlertDialog alertDialog = PublicFunctions.getCommonAlertDialog(
                        mContext, getString(R.string.complaint_level_tip_title), null,
                        new CommonAlertDialog.OnBtnClickListener() {
                            @Override
                            public void onClick(View v, CommonAlertDialog alertDialog) {
                                PublicFunctions.dismissDialog(alertDialog);
                            }
                        }, null, getString(R.string.complaint_level_tip_btn), null);
                alertDialog.setCancelButtonVisible(false);
                TextView tvMsg = alertDialog.getMessageText();
                tvMsg.setGravity(Gravity.LEFT);
                tvMsg.setTextColor(getResources().getColor(R.color.ebei_text_common_light));
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(msg);
                ForegroundColorSpan foregroundColorSpan0 = new ForegroundColorSpan(getResources().getColor(R.color.ebei_text_common_dark));
                // The first two characters, and the two characters at each of the level-two,
                // level-three and level-four markers, are drawn in the dark text colour. Each
                // marker must occur in the message; e.g. a marker found at index 40 colours
                // characters 40 and 41.
                spannableStringBuilder.setSpan(foregroundColorSpan0, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.ebei_text_common_dark));
                int index1 = msg.indexOf("二级：");
                spannableStringBuilder.setSpan(foregroundColorSpan, index1, index1 + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(getResources().getColor(R.color.ebei_text_common_dark));
                int index2 = msg.indexOf("三级：");
                spannableStringBuilder.setSpan(foregroundColorSpan1, index2, index2 + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(getResources().getColor(R.color.ebei_text_common_dark));
                int index3 = msg.indexOf("四级：");
                spannableStringBuilder.setSpan(foregroundColorSpan2, index3, index3 + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvMsg.setText(spannableStringBuilder);
                PublicFunctions.showAlertDialog(alertDialog);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mComplaintLevelItemView.setOnClickListener(mOnClickListener);

        // updateViewWithType sets the mode flags and row visibility before updateView aligns the
        // titles.
        updateViewWithType();
        updateView();

        // A problem id means editing: the form is filled asynchronously and the bottom bar is
        // built afterwards. Otherwise defaults load now, and a room type passed in the intent is
        // looked up.
        if (!PublicFunctions.isStringNullOrEmpty(problemId)) {// 修改问题
            new LoadProblemTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            initBottomView(true);
            loadDefaultData();
            loadHouseImage();
            if (!PublicFunctions.isStringNullOrEmpty(roomTypeId)) {
                loadRoomTypeData(roomTypeId, getIntent());
            }
        }
    }

    /**
     * The "new same room" item appears only when creating a non-separate CRM, complaint or consult
     * problem. Separate edits never get temp save.
     */
    private void initBottomView(boolean isTempSave) {
        if ("problemSeparateEdit".equals(editMode)) {
            isTempSave = false;
        }
        List<TitleItem> titleItems = new ArrayList<>();
        TitleItem titleItem;

        titleItem = new TitleItem();
        titleItem.setTitleType(TitleItem.TitleType.TEXT);
        titleItem.setName(getString(R.string.submit));
        titleItem.setClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBtnRightClicked(v);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        titleItems.add(titleItem);

        if (isTempSave) {
            titleItem = new TitleItem();
            titleItem.setTitleType(TitleItem.TitleType.TEXT);
            titleItem.setName(getString(R.string.save_temp));
            titleItem.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBtnTextMid.performClick();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            titleItems.add(titleItem);
        }

        if(PublicFunctions.isStringNullOrEmpty(problemId) && !"problemSeparateEdit".equals(editMode) && (IsCreateCrm||IsComplaintMode )){
            titleItem = new TitleItem();
            titleItem.setTitleType(TitleItem.TitleType.TEXT);
            titleItem.setName(getString(R.string.problem_new_same_room));
            titleItem.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag tells the submit path to keep the form open for another problem in
                    // the same room.
                    v.setTag(getString(R.string.problem_new_same_room));
                    onBtnRightClicked(v);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            titleItems.add(titleItem);
        }

        // The bottom bar is rebuilt from scratch on each call, so repeated calls do not stack
        // buttons.
        RectangleBottomView rectangleBottomView = new RectangleBottomView(mContext);
        rectangleBottomView.setSelectMode(false);
        rectangleBottomView.initButton(titleItems);
        PublicFunctions.dp2px(mContext, 10.0F);
        bottomView.removeAllViews();
        bottomView.addView(rectangleBottomView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Needs an apartment id. The title bar's tag marks that the menu was built, so it is added
     * only once.
     */
    private void initRightButton(){
        if(apartment == null || PublicFunctions.isStringNullOrEmpty(apartment.getApartmentId())){
            return;
        }
        if(commonTitleBar.getTag() != null){
            return;
        }
        List<TitleItem> items = new ArrayList<>();
        TitleItem titleItem = new TitleItem();
        titleItem.setTitleType(TitleItem.TitleType.TEXT);
        titleItem.setName(getString(R.string.history_repair));
        items.add(titleItem);

        titleItem = new TitleItem();
        titleItem.setTitleType(TitleItem.TitleType.TEXT);
        titleItem.setName(getString(R.string.customer_impression));
        items.add(titleItem);
        commonTitleBar.setTag(items);

        // Menu taps are matched by item name, opening either the house history or the customer
        // impression for the apartment.
        commonTitleBar.initRightViewWithPop(items, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TitleItem titleItem = (TitleItem) v.getTag();
                if(titleItem == null){
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if(mContext.getString(R.string.history_repair).equals(titleItem.getName())){
                    mProblemTaskUtil.skipToHouseRecord((Activity) mContext, apartment);
                }else if(mContext.getString(R.string.customer_impression).equals(titleItem.getName())){
                    mProblemTaskUtil.doLoadImpression((Activity) mContext, apartment);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Recomputes the mode flags from the current problem, then sets the title and shows or hides
     * each row. Later rules override earlier ones, so their order matters.
     */
    private void updateViewWithType(){

        BIProblem problem = mProblem;
        // In a separate edit, the source problem decides the category and apartment.
        if("problemSeparateEdit".equals(editMode)){
            problem = mSeparateProblem;
        }

        if (problem != null) {
            // The stored category is overridden by problemCategoryChangeTo when a change is
            // requested.
            problemCategory = problem.getProblemCategory();
            if(!PublicFunctions.isStringNullOrEmpty(problemCategoryChangeTo)){
                problemCategory = problemCategoryChangeTo;
            }

            // CRM
            if(!"5".equals(problem.getProblemCategoryCreate())
                    && !"5".equals(problemCategory)) {
                // When neither the creation category nor the current one is "5", "6" selects
                // complaint and "9" selects consult. Any other category becomes CRM only in a
                // separate edit where neither flag is already set. E.g. splitting a category "3"
                // problem with both flags off creates a CRM entry.
                if("6".equals(problemCategory)) {
                    IsCreateCrm = false;
                    IsCreateComplaint = true;
                    IsCreateConsult = false;
                }else if("9".equals(problemCategory)) {
                    IsCreateCrm = false;
                    IsCreateComplaint = false;
                    IsCreateConsult = true;
                }else{
                    if("problemSeparateEdit".equals(editMode) && !IsCreateComplaint && !IsCreateConsult) {
                        IsCreateCrm = true;
                        IsCreateComplaint = false;
                        IsCreateConsult = false;
                    }else{
                        IsCreateCrm = false;
                        IsCreateComplaint = false;
                        IsCreateConsult = false;
                    }
                }
            } else {
                // Category "5", at creation or now, selects CRM.
                IsCreateCrm = true;
                IsCreateComplaint = false;
                IsCreateConsult = false;
            }

            // The apartment, its id and the address title come from the problem, replacing the
            // intent values.
            apartment = problem.getApartment();
            apartmentId = problem.getApartmentId();
            address = PublicFunctions.getAddress(apartment);
        }

        // Titles are applied in order, so an edit or separate title overrides the mode title.
        if (PublicFunctions.isStringNullOrEmpty(address)) {
            tvTitle.setText(R.string.to_order);
        } else {
            tvTitle.setText(address);
        }
        if (IsCreateCrm) {
            tvTitle.setText(R.string.create_crm);
        }
        if (IsCreateComplaint) {
            tvTitle.setText(R.string.create_complaint);
        }
        if (IsCreateConsult) {
            tvTitle.setText(R.string.create_consult);
        }
        if ("problemSeparateEdit".equals(editMode)) {
            tvTitle.setText(R.string.order_separate);
        }
        if ("problemRoomEdit".equals(editMode)) {
            tvTitle.setText(R.string.edit_problem);
        }


        // Fits the title text to the title bar once the bar has been measured; the listener
        // removes itself when the width is non-zero. Each call to this method adds another
        // listener.
        final View title_layout = findViewById(com.bytedance.tools.R.id.title_layout);
        title_layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int titleLayoutWidth = title_layout.getMeasuredWidth();
                if (titleLayoutWidth != 0) {
                    title_layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                int titleLayoutHeight = title_layout.getMeasuredHeight();
                PublicFunctions.setTextFitView(tvTitle, titleLayoutWidth, titleLayoutHeight);
            }
        });

        // Complaint mode covers both complaint and consult entry.
        IsComplaintMode = IsCreateComplaint || IsCreateConsult;
        if(IsCreateCrm || IsComplaintMode) {
            // New entries, and edits started with "edit" and no editMode, get status "-1";
            // statusNewProblem keeps it for resets.
            if(PublicFunctions.isStringNullOrEmpty(problemId) || ("edit".equals(mAction) && PublicFunctions.isStringNullOrEmpty(editMode))) {
                statusNewProblem = "-1";
                status = "-1";
            }
        }

        // A consult without follow-up overrides that status with "4".
        if(getString(R.string.inspect_consult_without_follow).equals(consultType)){
            status = "4";
        }

        // View Type
        if(IsCreateCrm || IsComplaintMode) {
            // The owner and contact rows take their data from the apartment, so they show only
            // once one is chosen.
            mDateLineItemView.setVisibility(View.VISIBLE);
            if(PublicFunctions.isStringNullOrEmpty(apartmentId)){
                mNameItemView.setVisibility(View.GONE);
                mConNameItemView.setVisibility(View.GONE);
                mPhoneItemView.setVisibility(View.GONE);
                mAddressItemView.setVisibility(View.GONE);
            }else{
                mNameItemView.setVisibility(View.VISIBLE);
                mConNameItemView.setVisibility(View.VISIBLE);
                mPhoneItemView.setVisibility(View.VISIBLE);
                mAddressItemView.setVisibility(View.VISIBLE);
            }
            mAcceptorItemView.setVisibility(View.VISIBLE);
            mFollowUserItemView.setVisibility(View.VISIBLE);
        }else{
            mDateLineItemView.setVisibility(View.GONE);
            mNameItemView.setVisibility(View.GONE);
            mConNameItemView.setVisibility(View.GONE);
            mPhoneItemView.setVisibility(View.GONE);
            mAddressItemView.setVisibility(View.GONE);
            mAcceptorItemView.setVisibility(View.GONE);
            mFollowUserItemView.setVisibility(View.GONE);
        }

        // Emergency degree is hidden for categories "1" and "2" and shown for the rest.
        if("2".equals(problemCategory) || "1".equals(problemCategory)){
            findViewById(R.id.view_emergency).setVisibility(View.GONE);
        }else{
            findViewById(R.id.view_emergency).setVisibility(View.VISIBLE);
        }

        // Base layout; the CRM and complaint branches below adjust it.
        mHouseItemView.setVisibility(View.GONE);
        mRoomTypeItemView.setVisibility(View.VISIBLE);
        mRoomPartItemView.setVisibility(View.VISIBLE);
        mAccountabilityUnitOtherItemView.setVisibility(View.VISIBLE);
        mAccountabilityUnitItemView.setVisibility(View.VISIBLE);
        mAppointTimeItemView.setVisibility(View.GONE);
        if(IsCreateCrm){
            mHouseItemView.setVisibility(View.VISIBLE);
            mAppointTimeItemView.setVisibility(View.VISIBLE);
            mComplaintLevelItemView.setVisibility(View.GONE);
        }else if(IsComplaintMode){
            mHouseItemView.setVisibility(View.VISIBLE);
            mRoomTypeItemView.setVisibility(View.GONE);
            mRoomPartItemView.setVisibility(View.GONE);
            mAccountabilityUnitOtherItemView.setVisibility(View.GONE);
            mAccountabilityUnitItemView.setVisibility(View.GONE);
            if(IsCreateComplaint){
                mComplaintLevelItemView.setVisibility(View.VISIBLE);
            }else{
                mComplaintLevelItemView.setVisibility(View.GONE);
            }
        }
        if(IsComplaintMode) {
            mFloorItemView.setVisibility(View.GONE);
        }else{
            initFloorView();
        }
        mProblemTypeItemView.setVisibility(View.VISIBLE);
        mProblemTypeDescItemView.setVisibility(View.VISIBLE);
        if(IsCreateCrm || IsComplaintMode) {
            if(IsCreateCrm){
                mRepairTypeItemView.setVisibility(View.VISIBLE);
            }else{
                mRepairTypeItemView.setVisibility(View.GONE);
            }

            mTaskSourceItemView.setVisibility(View.VISIBLE);
            if(IsComplaintMode){
                mResponsibilityDepartItemView.setVisibility(View.VISIBLE);
            }else{
                mResponsibilityDepartItemView.setVisibility(View.GONE);
            }

            // The responsibility-side rule applies only to new entries or mode-less edits. The
            // property side hides the room, type, unit, time and people rows.
            if(PublicFunctions.isStringNullOrEmpty(problemId) || ("edit".equals(mAction) && PublicFunctions.isStringNullOrEmpty(editMode))) {
                mResponsibilitySideItemView.setVisibility(View.VISIBLE);
                if (getString(R.string.responsibility_side_property).equals(responsibilitySide)) {
                    mRoomTypeItemView.setVisibility(View.GONE);
                    mRoomPartItemView.setVisibility(View.GONE);
                    mProblemTypeItemView.setVisibility(View.GONE);
                    mProblemTypeDescItemView.setVisibility(View.GONE);
                    mAccountabilityUnitOtherItemView.setVisibility(View.GONE);
                    mAccountabilityUnitItemView.setVisibility(View.GONE);
                    mEndTimeItemView.setVisibility(View.GONE);
                    mAppointTimeItemView.setVisibility(View.GONE);
                    mDateLineItemView.setVisibility(View.GONE);
                    mAcceptorItemView.setVisibility(View.GONE);
                    mFollowUserItemView.setVisibility(View.GONE);
                }
            } else {
                mResponsibilitySideItemView.setVisibility(View.GONE);
            }

        }else{
            mRepairTypeItemView.setVisibility(View.GONE);
            mTaskSourceItemView.setVisibility(View.GONE);
            mResponsibilityDepartItemView.setVisibility(View.GONE);
            mResponsibilitySideItemView.setVisibility(View.GONE);
        }

        // Public repair has no room type or appointment; the address row becomes the task location
        // and is shown.
        if(getString(R.string.repair_type_public).equals(repairType)){
            mRoomTypeItemView.setVisibility(View.GONE);
            mAppointTimeItemView.setVisibility(View.GONE);
            mAddressItemView.setTitle(R.string.repair_task_location_without_point);
            mAddressItemView.setVisibility(View.VISIBLE);
        }else{
            mAddressItemView.setTitle(R.string.owner_address_to_without_point);
        }
        // The responsibility-side row ends hidden in every mode. The deadline row's computed
        // visibility is stored in its tag before that row is hidden.
        mResponsibilitySideItemView.setVisibility(View.GONE);
        mDateLineItemView.setTag(mDateLineItemView.getVisibility());
        mDateLineItemView.setVisibility(View.GONE);

        // The consult-type choice is offered only when a consult is new or is edited without
        // editMode.
        if(IsCreateConsult){
            if(PublicFunctions.isStringNullOrEmpty(problemId) || ("edit".equals(mAction) && PublicFunctions.isStringNullOrEmpty(editMode))) {
                mConsultTypeItemView.setVisibility(View.VISIBLE);
            }else {
                mConsultTypeItemView.setVisibility(View.GONE);
            }
        }else{
            mConsultTypeItemView.setVisibility(View.GONE);
        }
        if(IsComplaintMode) {
            mProblemTypeDescItemView.setItemStyle(CommonDetailItemView.ItemStyle.DEFAULT);
        }else{
            mProblemTypeDescItemView.setItemStyle(CommonDetailItemView.ItemStyle.SELECT);
        }
        // End time is shown for CRM, complaint, consult and category "3", except when the
        // responsibility-side row is visible with the property side chosen.
        if(IsComplaintMode || IsCreateCrm || "3".equals(problemCategory)){
            mEndTimeItemView.setVisibility(View.VISIBLE);
            if(mResponsibilitySideItemView.getVisibility() == View.VISIBLE && getString(R.string.responsibility_side_property).equals(responsibilitySide)){
                mEndTimeItemView.setVisibility(View.GONE);
            }
        }else{
            mEndTimeItemView.setVisibility(View.GONE);
        }

        // Without a chosen type, or for public repair, the rows that depend on a type are hidden.
        // Complaint mode keeps the type row so a category can still be picked. onActivityResult
        // re-runs this method after the first type is chosen, to reveal those rows.
        if(mProblemType == null || PublicFunctions.isStringNullOrEmpty(mProblemType.getProblemLibraryId())
                || getString(R.string.repair_type_public).equals(repairType)){
            if(!IsComplaintMode){
                mProblemTypeItemView.setVisibility(View.GONE);
            }
            mProblemTypeDescItemView.setVisibility(View.GONE);
            mEndTimeItemView.setVisibility(View.GONE);
            mRoomPartItemView.setVisibility(View.GONE);
            mAccountabilityUnitOtherItemView.setVisibility(View.GONE);
            mAccountabilityUnitItemView.setVisibility(View.GONE);
        }

        // The description and part rows end hidden regardless of the branches above.
        mProblemTypeDescItemView.setVisibility(View.GONE);

        mRoomPartItemView.setVisibility(View.GONE);

        // The list view is refreshed after the visibility changes.
        CommonDetailListView commonDetailListView = findViewById(R.id.view_items);
        commonDetailListView.updateView();
    }

    /**
     * Floor matters only for buildings whose property contains the cottage label or, ignoring
     * case, "LOFT"; e.g. "loft b" upper-cases to "LOFT B" and qualifies. Otherwise floorName is
     * cleared so a stale floor is not submitted.
     */
    private void initFloorView(){
        boolean isCottage = apartment != null && apartment.getBuildingProperty() != null
                && (apartment.getBuildingProperty().contains(getString(R.string.cottage)) || apartment.getBuildingProperty().toUpperCase().contains("LOFT"));
        if(isCottage){
            mFloorItemView.setVisibility(View.VISIBLE);
        }else{
            mFloorItemView.setVisibility(View.GONE);
            floorName = "";
        }
    }

    /**
     * Adds one local file from the caller's temp attachments as a grid holder and records its path
     * in attachments.
     */
    private void setupAttachmentLayout(File mediaFile) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        DataHolder dataHolder = new DataHolder();
        final String filePath = mediaFile.getPath();
        int type = PublicFunctions.parseMediaTypeByPath(filePath);
        // Media type codes from the path are mapped to the holder's attachment types.
        switch (type) {
            // Path media codes 2 and 3 become holder types 273 and 274, 272 stays 272, and any
            // other code is kept as is.
            case 2:
                inflater.inflate(R.layout.video_attach_button, null);
                dataHolder.type = 273;
                break;
            case 3:
                inflater.inflate(R.layout.audio_attach_button, null);
                dataHolder.type = 274;
                break;
            case 272:
                if(mediaFile.getPath().contains("self_modified_")){
                    inflater.inflate(R.layout.image_attach_modified_button_downloaded, null);
                }else{
                    inflater.inflate(R.layout.image_attach_button, null);
                }
                dataHolder.type = 272;
                break;
            default:
                inflater.inflate(R.layout.audio_attach_button, null);
                dataHolder.type = type;
                break;
        }
        attachments.add(filePath);

        dataHolder.mediaFile = mediaFile;
        if (mAttachmentsDataHolder == null) {
            mAttachmentsDataHolder = new ArrayList<>();
        }
        // Before the grid exists, the holder is appended. Afterwards it goes just before the last
        // element, the add placeholder; e.g. [photo, add] becomes [photo, new, add].
        if (gvRecordAttachment == null) {
            mAttachmentsDataHolder.add(dataHolder);
        } else {
            mAttachmentsDataHolder.add(mAttachmentsDataHolder.size() == 0 ? 0 : mAttachmentsDataHolder.size() - 1, dataHolder);
        }
        if (mAttachmentAdapter != null) {
            mAttachmentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Measures the emergency row's title text with a fresh item view and gives every item title
     * exactly that width, rounded up, so all values line up. Values and edit fields are
     * right-aligned.
     */
    private void updateView() {
        CommonDetailItemView sampleItem = new CommonDetailItemView(mContext);
        sampleItem.setTitle(mEmergencyDegreeItemView.getTitleText().getText().toString());
        TextView title = sampleItem.getTitleText();
        int titleWidth = (int) Math.ceil(PublicFunctions.getTextWidth(title.getPaint(),
                title.getText().toString()));
        LinearLayout linearLayout = findViewById(R.id.view_items);
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            ViewGroup view = (ViewGroup) linearLayout.getChildAt(i);
            if (view instanceof CommonDetailItemView) {
                CommonDetailItemView itemView = (CommonDetailItemView) view;
                TextView titleText = itemView.findViewById(com.beizi.ad.R.id.tv_title);
                titleText.setMinWidth(titleWidth);
                titleText.setMaxWidth(titleWidth);
                TextView valueText = itemView.findViewById(R.id.tv_value);
                valueText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                EditText editText = itemView.findViewById(R.id.et_value);
                editText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            }
        }
    }

    /**
     * 获得项目信息
     *
     * @return 项目ID
     */
    private String getProjectId() {
        // Null when there is no apartment; callers pass the result to pickers and queries
        // unchecked.
        if (apartment == null) {
            return null;
        }
        return apartment.getProjectId();
    }

    /**
     * 获得问题分类
     *
     * @return problemCategory
     */
    private String getProblemCategory() {
        // Mode flags win in the order CRM ("5"), complaint ("6"), consult ("9"); otherwise the
        // field value is returned.
        String problemCategory = this.problemCategory;
        if (IsCreateCrm) {
            problemCategory = "5";
        } else if (IsCreateComplaint) {
            problemCategory = "6";
        } else if (IsCreateConsult) {
            problemCategory = "9";
        }
        return problemCategory;
    }

    /**
     * 添加问题时初始化默认数据
     */
    private void loadDefaultData() {
        // preTask shows a dialog, runTask reads defaults off the UI thread, and finishTask writes
        // them into the views and dismisses the dialog.
        new RxJavaPreCall<Object>() {

            private ProgressDialog progressDialog = null;

            private OptionItem emergency;
            private List<String> taskSourceList = new ArrayList<>();
            private List<String> responsibilityDepartList = new ArrayList<>();
            private List<String> complaintLevelList = new ArrayList<>();

            @Override
            public void preTask() {
                progressDialog = PublicFunctions.showProgressDialog(mContext, R.string.please_wait_for_a_sec
                        , R.string.please_wait_for_a_sec, false, false, progressDialog);
            }

            @Override
            public Object runTask() {
                ContentResolver resolver = mContext.getContentResolver();
                // The default degree is the first row whose name contains the general-degree
                // label.
                String selectDegree = "emergencyDegreeName LIKE '%"
                        + getString(R.string.emergency_degree_general) + "%'";
                Cursor cursor = resolver.query(QPIPhoneProvider.BI_EMERGENCY_DEGREE_URI, null, selectDegree, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        emergency = new OptionItem();
                        emergency.setId(cursor.getString(cursor.getColumnIndex("emergencyDegreeId")));
                        emergency.setName(cursor.getString(cursor.getColumnIndex("emergencyDegreeName")));
                    }
                    cursor.close();
                }
                // Resolves the follower from the task before the views are filled.
                initFollowUser(task);
                //任务来源
                List<ProjectConfig> taskSourceOptions = mProblemTaskUtil.getDictList(QPITableCollumns.SETTING_TASK_SOURCE);
                // Entries named with the wechat label are left out of the choices; separate edits
                // show that label as a fixed value.
                for (ProjectConfig config : taskSourceOptions) {
                    if (getString(R.string.wechat).equals(config.getDetailName())) {
                        continue;
                    }
                    taskSourceList.add(config.getDetailName());
                }
                //责任部门
                List<ProjectConfig> responsibilityDepartOptions = mProblemTaskUtil.getDictList(QPITableCollumns.SETTING_RESPONSIBILITY_DEPART);
                for (ProjectConfig config : responsibilityDepartOptions) {
                    responsibilityDepartList.add(config.getDetailName());
                }
                //投诉级别
                List<ProjectConfig> complaintLevelOptions = mProblemTaskUtil.getDictList(QPITableCollumns.SETTING_COMPLAINT_LEVEL);
                for (ProjectConfig config : complaintLevelOptions) {
                    complaintLevelList.add(config.getDetailName());
                }
                //回复时限初始化
                replyTime = replyTime.initData();
                return null;
            }

            @Override
            public void finishTask(Object o) {
                progressDialog.dismiss();
                // A separate edit shows the fixed wechat source and makes the row inert. Other
                // entries default to the incoming_telegram label and get the choices as the row's
                // tag.
                if ("problemSeparateEdit".equals(editMode)) {
                    mTaskSourceItemView.setItemStyle(CommonDetailItemView.ItemStyle.DEFAULT);
                    mTaskSourceItemView.setOnClickListener(null);
                    mTaskSourceItemView.setValue(getString(R.string.wechat));
                } else {
                    mTaskSourceItemView.setValue(getString(R.string.incoming_telegram));
                    mTaskSourceItemView.setTag(taskSourceList);
                }
                // Only the complaint modes can pick a department; the others show the fixed
                // project_quality label.
                if (IsComplaintMode) {
                    mResponsibilityDepartItemView.setTag(responsibilityDepartList);
                } else {
                    mResponsibilityDepartItemView.setValue(getString(R.string.project_quality));
                }
                mComplaintLevelItemView.setTag(complaintLevelList);
                // A default degree starts the deadline clock.
                if (emergency != null) {
                    emergencyDegreeId = emergency.getId();
                    mEmergencyDegreeItemView.setValue(emergency.getName());
                    updateDateLine();
                }
                // Without coordinates, the house-type images are counted to decide whether
                // positioning is offered.
                if (!PublicFunctions.isStringNullOrEmpty(mLocationX)) {
                    mPositionItemView.setValue(R.string.position_mark);
                } else {
                    mPositionItemView.setValue(R.string.position_unmark);
                    loadHouseImage();
                }
                updateEndTime();
                // A separate edit copies the apartment, contacts, acceptor and follower from the
                // source problem.
                if ("problemSeparateEdit".equals(editMode)) {
                    problemCategory = mSeparateProblem.getProblemCategory();
                    apartmentId = mSeparateProblem.getApartmentId();
                    apartment = mSeparateProblem.getApartment();
                    houseTypeId = apartment.getHouseTypeId();
                    // The house row shows the contact address, or the house location when that is
                    // empty.
                    String address = PublicFunctions.getDefaultIfEmpty(mSeparateProblem.getContactAddress());
                    address = PublicFunctions.isStringNullOrEmpty(address) ? mSeparateProblem.getHouseLocation() : address;
                    String contactAddress = PublicFunctions.getDefaultIfEmpty(address);
                    mHouseItemView.setValue(contactAddress);
                    mOwnerUser = new QpiUser();
                    mOwnerUser.setUserid(mSeparateProblem.getOwnerUserId());
                    mOwnerUser.setUserName(mSeparateProblem.getOwnerUserName());
                    mOwnerUser.setConPhone(mSeparateProblem.getOwnerUserPhone());
                    mNameItemView.setValue(mSeparateProblem.getOwnerUserName());
                    if (PublicFunctions.isStringNullOrEmpty(mNameItemView.getValue())) {
                        mNameItemView.setValue(mSeparateProblem.getContactName());
                    }
                    mConNameItemView.setValue(mSeparateProblem.getContactName());
                    mPhoneItemView.setValue(mSeparateProblem.getContactPhone());
                    mAddressItemView.setValue(mSeparateProblem.getContactAddress());
                    acceptorUserId = mSeparateProblem.getOriUserId();
                    acceptorUserAccount = mSeparateProblem.getOriUserAccount();
                    String acceptor = "";
                    // A source problem without an acceptor gets the signed-in user.
                    if (PublicFunctions.isStringNullOrEmpty(acceptorUserId)) {
                        acceptorUserId = mUserId;
                        acceptorUserAccount = mUserAccount;
                        acceptor = mUserName;
                    } else {
                        acceptor = mSeparateProblem.getOriUserName();
                    }
                    mAcceptorItemView.setValue(acceptor);
                    mFollowUser.setUserid(mSeparateProblem.getFollowUserId());
                    mFollowUser.setUserName(mSeparateProblem.getFollowUserName());
                    mFollowUser.setUserAccount(mSeparateProblem.getFollowUserAccount());
                    if (PublicFunctions.isStringNullOrEmpty(mFollowUser.getUserid())) {
                        //如果问题中没有跟进人则使用任务中的跟进人
                        initFollowUser(task);
                    }
                    mFollowUserItemView.setValue(mFollowUser.getUserName());
                } else {
                    acceptorUserId = mUserId;
                    acceptorUserAccount = mUserAccount;
                    mAcceptorItemView.setValue(mUserName);
                    mFollowUserItemView.setValue(mFollowUser.getUserName());
                }
            }
        }.start();
    }

    /**
     * 获取跟进人
     */
    private void initFollowUser(BITask task) {
        // Resolution order: with a task, first the apartment's maintenance assistant, else the
        // director of the last matching building in the task's building list. Next comes
        // directorUser if no building director was found, then the signed-in user if still empty.
        // Finally, a consult without follow-up forces the signed-in user. Without a task, only the
        // last three steps apply.
        boolean isFollowUser = false;
        if (task != null) {
            if (PublicFunctions.isStringNullOrEmpty(apartment.getMaintainAssistantId())) {
                String pidInfo = task.getBuildingList();
                JSONArray jau = null;
                try {
                    jau = new JSONArray(pidInfo);
                    // 最后一个匹配楼栋的负责人生效
                    for (int i = 0; i < jau.length(); i++) {
                        JSONObject obj = jau.getJSONObject(i);
                        if (PublicFunctions.getDefaultIfEmpty(obj.optString("buildingId")).equals(apartment.getBuildingId())) {
                            String directorId = obj.optString("directorId");
                            if (!PublicFunctions.isStringNullOrEmpty(directorId)) {
                                isFollowUser = true;
                                mFollowUser.setUserid(directorId);
                                mFollowUser.setUserName(obj.optString("directorName"));
                                mFollowUser.setUserAccount(obj.optString("directorAccount"));
                            }
                        }
                    }

                } catch (Exception e) {
                    // 楼栋信息解析失败时保留已取得的跟进人
                }
            } else {
                mFollowUser.setUserid(apartment.getMaintainAssistantId());
                mFollowUser.setUserName(apartment.getMaintainAssistantName());
                mFollowUser.setUserAccount(apartment.getMaintainAssistantAccount());
            }
        }

        // A directorUser with an id replaces even an assistant set above, because only a building
        // director sets isFollowUser. The field then references directorUser itself, so later
        // setters change that object too.
        if (!isFollowUser && directorUser != null && !PublicFunctions.isStringNullOrEmpty(directorUser.getUserid())) {
            mFollowUser = directorUser;
        }

        if (PublicFunctions.isStringNullOrEmpty(mFollowUser.getUserid())) {
            mFollowUser.setUserid(mUserId);
            mFollowUser.setUserName(mUserName);
            mFollowUser.setUserAccount(mUserAccount);
        }

        //咨询类型为无需跟进时，跟进人为当前用户
        if (IsCreateConsult) {
            if (getString(R.string.inspect_consult_without_follow).equals(consultType)) {
                mFollowUser.setUserid(mUserId);
                mFollowUser.setUserName(mUserName);
                mFollowUser.setUserAccount(mUserAccount);
            }
        }
    }

    /**
     * 加载默认责任单位
     */
    private void loadDefaultUnit() {
        // Picks the main accountability unit for the chosen problem type. runTask matches
        // construct scopes to the type chain and falls back to a server lookup; finishTask shows
        // the result.
        new RxJavaPreCall<Object>() {

            private ProgressDialog progressDialog;
            private String accountabilityUnitName;

            @Override
            public void preTask() {
                progressDialog = PublicFunctions.showProgressDialog(mContext, R.string.please_wait_for_a_sec
                        , R.string.please_wait_for_a_sec, false, false, progressDialog);
            }

            @Override
            public Object runTask() {
                // Previous unit choices are cleared before matching.
                accountabilityUnitId = "";
                accountabilityUnitName = "";
                if (mOtherBuilders == null) {
                    mOtherBuilders = new ArrayList<>();
                }
                mOtherBuilders.clear();
                List<BIProblemType> problemTypeList = mProblemTypeList;
                ContentResolver resolver = mContext.getContentResolver();

                List<String> relatedGuidsList = new ArrayList<>();
                List<BIAccountabilityUnit> unitList = new ArrayList<>();
                // Scopes are those of the signed-in user and project whose building guid contains
                // the apartment's building id.
                String selectConstructScope = "userId='" + mUserId + "' AND " +
                        "projectId='" + getProjectId() +
                        "' AND biApartmentBuildingGuid" +
                        " LIKE '%" + apartment.getBuildingId() + "%'";
                Cursor cursor = resolver.query(QPIPhoneProvider.BI_CONSTRUCT_SCOPE_URI, null, selectConstructScope, null, null);
                if (cursor != null) {
                    cursor.moveToPosition(-1);
                    // relatedGuidsList and unitList are filled row by row, so index j refers to
                    // the same scope in both.
                    while (cursor.moveToNext()) {
                        relatedGuidsList.add(cursor.getString(cursor.getColumnIndex("relatedGuids")));
                        String builderId = cursor.getString(cursor.getColumnIndex("biAccountabilityUnitId"));
                        String builderName = cursor.getString(cursor.getColumnIndex("biAccountabilityUnitName"));
                        BIAccountabilityUnit unit = new BIAccountabilityUnit();
                        unit.setBuilderId(builderId);
                        unit.setBuilderName(builderName);
                        String isThirdUnit = cursor.getString(cursor.getColumnIndex("isThirdUnit"));
                        unit.setIsThirdUnit(isThirdUnit);
                        unitList.add(unit);
                    }
                    cursor.close();
                }
                boolean IsLoadUnit = false;
                BIAccountabilityUnit thridBuilder = null;
                BIProblemType problemType;
                String problemTypeId;

                // Levels are tried from the deepest type upward, stopping at index 1. At each
                // level, the first scope that is not third-party and whose related guids contain
                // the type id wins. A third-party match is used only if no other scope matched.
                // E.g. for chain [root, mid, leaf] where only a third-party scope matches leaf,
                // that unit is chosen and mid is not examined.
                for (int i = problemTypeList.size() - 1; i > 0; i--) {
                    problemType = problemTypeList.get(i);
                    problemTypeId = problemType.getProblemLibraryId();
                    for (int j = 0; j < relatedGuidsList.size(); j++) {
                        if (relatedGuidsList.get(j).contains(problemTypeId)) {
                            BIAccountabilityUnit otherBuilder = unitList.get(j);
                            String isThirdUnit = otherBuilder.getIsThirdUnit();
                            if ("1".equals(isThirdUnit)) {
                                thridBuilder = otherBuilder;
                                continue;
                            }
                            accountabilityUnitId = otherBuilder.getBuilderId();
                            accountabilityUnitName = otherBuilder.getBuilderName();
                            mOtherBuilders.add(otherBuilder);
                            IsLoadUnit = true;
                            break;
                        }
                    }
                    if (PublicFunctions.isStringNullOrEmpty(accountabilityUnitId)) {
                        if (thridBuilder != null) {
                            accountabilityUnitId = thridBuilder.getBuilderId();
                            accountabilityUnitName = thridBuilder.getBuilderName();
                            mOtherBuilders.add(thridBuilder);
                            IsLoadUnit = true;
                        }
                    }
                    if (IsLoadUnit) {
                        break;
                    }
                }
                // With no scope match, doLoadUnit is asked for the unit of this project, apartment
                // and type, and its first result is used.
                if (!IsLoadUnit) {
                    BIProblem problem = new BIProblem();
                    problem.setProjectId(getProjectId());
                    problem.setApartmentId(apartmentId);
                    problem.setProblemTypeId(problemLibraryId);
                    List<BIAccountabilityUnit> resultList = mProblemTaskUtil.doLoadUnit(problem);
                    if (resultList.size() > 0) {
                        BIAccountabilityUnit unit = resultList.get(0);
                        accountabilityUnitId = unit.getBuilderId();
                        accountabilityUnitName = unit.getBuilderName();
                        mOtherBuilders.add(unit);
                    }
                }
                return null;
            }

            @Override
            public void finishTask(Object o) {
                progressDialog.dismiss();
                // Both unit rows show the main unit's name.
                mAccountabilityUnitItemView.setValue(PublicFunctions.getDefaultIfEmpty(accountabilityUnitName));
                mAccountabilityUnitOtherItemView.setValue(mAccountabilityUnitItemView.getValue());
            }
        }.start();
    }

    /**
     * These share values with REQUEST_STATUS_ACTIVITY, REQUEST_ROOM_PART_ACTIVITY and
     * REQUEST_ACCOUNTABILIT_UNIT_ACTIVITY, so either name reaches the same onActivityResult
     * branch.
     */
    private static final int REQUEST_CODE_STATUS_SELECTED = 2322;
    private static final int REQUEST_CODE_ROOM_TYPE_SELECTED = 405;
    private static final int REQUEST_CODE_ACCOUNTABILITY_SELECTED = 402;
// 标为坐标和功能户型是否存在关联关系

    private void loadRoomTypeData(final String mroomTypeId, final Intent data) {
        // Resolves a room type id from the position screen or the intent to a name, then adopts it
        // together with the coordinates in data.
        new RxJavaPreCall<String>() {
            private ProgressDialog progressDialog = null;
            String roomType = "";

            @Override
            public void preTask() {
                progressDialog = PublicFunctions.showProgressDialog(mContext, R.string.please_wait_for_a_sec,
                        R.string.please_wait_for_a_sec, false, false, progressDialog);
            }

            @Override
            public String runTask() {
                if (apartment == null) {
                    apartment = new BIApartment();
                }
                if (apartment.getRenovation() == null) {
                    apartment.setRenovation(houseRenovation);
                }
                // Looks up the room type among this user's house-check rows with the apartment's
                // renovation; the last matching row's name is used.
                String houseSelection = "userId='" + mUserId + "' AND apartmentRenovation='"
                        + apartment.getRenovation() + "' AND state IS NOT '0'";
                houseSelection += " AND roomTypeId='" + mroomTypeId + "'";
                Cursor cur = getContentResolver()
                        .query(QPIPhoneProvider.BI_HOUSE_CHECK_URI, null,
                                houseSelection, null, null);
                if (cur != null) {
                    if (cur.moveToLast()) {
                        roomType = cur.getString(cur.getColumnIndex("roomTypeName"));
                    }
                    cur.close();
                }
                // An unknown room type returns empty at once. Otherwise a non-empty room type name
                // from the coordinate in data takes precedence.
                if (PublicFunctions.isStringNullOrEmpty(roomType)) {
                    return roomType;
                }
                HouseTypeCoordinate houseTypeCoordinate = (HouseTypeCoordinate) data.getSerializableExtra("roomTypeCoordinate");
                if (houseTypeCoordinate != null) {
                    String roomTypeName = houseTypeCoordinate.getRoomTypeName();
                    if (!PublicFunctions.isStringNullOrEmpty(roomTypeName))
                        roomType = roomTypeName;
                }
                return roomType;
            }

            @Override
            public void finishTask(final String result) {
                progressDialog.dismiss();
                // When a different room type is already chosen, a dialog asks before switching.
                // Only the confirm button's listener applies changes: it clears the part, problem
                // type and units, then takes the new room type and position.
                if (!PublicFunctions.isStringNullOrEmpty(result) && !PublicFunctions.isStringNullOrEmpty(roomTypeId) && !roomTypeId.equals(mroomTypeId)) {
                    PublicFunctions.showAlertDialog(PublicFunctions.getCommonAlertDialog(mContext, null, getString(R.string.from_location_to_newproblem),
                            new CommonAlertDialog.OnBtnClickListener() {
                                @Override
                                public void onClick(View v, CommonAlertDialog m) {
                                    PublicFunctions.dismissDialog(m);
                                    mRoomTypeItemView.setValue(roomType);
                                    roomTypeId = mroomTypeId;
                                    roomPartId = "";
                                    mRoomPartItemView.setValue("");
                                    problemLibraryId = "";
                                    secondparentId = "";
                                    mProblemTypeItemView.setValue("");
                                    mProblemTypeDescItemView.setValue("");
                                    accountabilityUnitId = "";
                                    mAccountabilityUnitItemView.setValue("");
                                    if (mOtherBuilders == null) {
                                        mOtherBuilders = new ArrayList<>();
                                    } else {
                                        mOtherBuilders.clear();
                                    }
                                    mAccountabilityUnitOtherItemView.setValue("");
                                    if (data != null) {
                                        mLocationX = data.getStringExtra("locationX");
                                        mLocationY = data.getStringExtra("locationY");
                                        houseTypeImageId = data.getStringExtra("houseTypeImageId");
                                    }
                                    mPositionItemView.setValue(R.string.position_mark);
                                    isPositionRelateRoomType = true;
                                }
                            }, null, getString(R.string.yes), getString(R.string.no)));
                } else {
                    // With no conflict, coordinates are copied from data and the mark is updated.
                    if (data != null) {
                        mLocationX = data.getStringExtra("locationX");
                        mLocationY = data.getStringExtra("locationY");
                        houseTypeImageId = data.getStringExtra("houseTypeImageId");
                    }
                    if (!PublicFunctions.isStringNullOrEmpty(mLocationX)) {
                        mPositionItemView.setValue(R.string.position_mark);
                    }
                    // A resolved room type is adopted and tied to the position.
                    if (!PublicFunctions.isStringNullOrEmpty(mroomTypeId) && !PublicFunctions.isStringNullOrEmpty(result)) {
                        roomTypeId = mroomTypeId;
                        mRoomTypeItemView.setValue(roomType);
                        isPositionRelateRoomType = true;
                    } else {
                        // Otherwise, if the current room type came from an earlier position, it is
                        // replaced with the new id and the looked-up name. The tie is dropped
                        // either way.
                        if (!(PublicFunctions.isStringNullOrEmpty(roomTypeId)) && isPositionRelateRoomType) {
                            roomTypeId = mroomTypeId;
                            mRoomTypeItemView.setValue(roomType);
                        }
                        isPositionRelateRoomType = false;
                    }
                }
            }
        }.start();
    }


    /**
     * 功能：toolBar系统按钮监听，继承去重父类方法
     */
    @Override
    public void onBackPressed() {
        // The system back key follows the same path as the title back button.
        onBtnBackClicked(null);
    }

    @Override
    public void onBtnBackClicked(View v) {
        // The title back button shares the same discard check.
        onBtnFirstClicked(v);
    }

    @Override
    public void onBtnRightClicked(View v) {
        // A separate edit submits to the server, so it needs a network.
        if ("problemSeparateEdit".equals(editMode) && !PublicFunctions.isNetworkAvailable(mContext)) {
            ToastUtils.showToast(R.string.no_network);
            return;
        }
        if (IsComplaintMode) {
            onSubmiComplainttLayoutClicked(v);
        } else {
            onSubmitLayoutClicked(v);
        }
    }

    /**
     * 功能：提交投诉单
     */
    public void onSubmiComplainttLayoutClicked(View v) {
        // The property side skips the problem-point check.
        boolean isPropery = getString(R.string.responsibility_side_property).equals(responsibilitySide);
        // 提交时验证有效性
        if (PublicFunctions.isStringNullOrEmpty(mTaskSourceItemView.getValue())) {
            ToastUtils.showToast(getString(R.string.request_source) + getString(R.string.not_null));
            return;
        } else if (PublicFunctions.isStringNullOrEmpty(mResponsibilityDepartItemView.getValue())) {
            ToastUtils.showToast(getString(R.string.responsibility_depart) + getString(R.string.not_null));
            return;
        } else if (mComplaintLevelItemView.getVisibility() == View.VISIBLE && PublicFunctions.isStringNullOrEmpty(mComplaintLevelItemView.getValue())) {
            ToastUtils.showToast(getString(R.string.complaint_level) + getString(R.string.not_null));
            return;
        } else if (PublicFunctions.isStringNullOrEmpty(apartmentId)) {// 业户户号为空
            ToastUtils.showToast(getString(R.string.apartment) + getString(R.string.not_null));
            return;
        } else if (!isPropery && PublicFunctions.isStringNullOrEmpty(problemLibraryId)) {// 业户问题点为空
            ToastUtils.showToast(getString(R.string.problem_type_without_point) + getString(R.string.not_null));
            return;
        } else if (mConNameItemView.getVisibility() == View.VISIBLE && PublicFunctions.isStringNullOrEmpty(mConNameItemView.getValue())) {
            ToastUtils.showToast(getString(R.string.device_contact_person) + getString(R.string.not_null));
            return;
        } else if (mPhoneItemView.getVisibility() == View.VISIBLE) {
            if (PublicFunctions.isStringNullOrEmpty(mPhoneItemView.getValue())) {
                ToastUtils.showToast(getString(R.string.contact_number) + getString(R.string.not_null));
                return;
            } else if (!PublicFunctions.isPhoneNum(mPhoneItemView.getValue())) {
                ToastUtils.showToast(R.string.telephont_not_correct);
                return;
            }
        }
        // If the type name ends with one of the two "other" labels, or its description contains
        // one, a description is required.
        String description = etDescription.getText().toString();
        if ((mProblemTypeItemView.getValue().endsWith(getString(R.string.other)) || mProblemTypeItemView.getValue().endsWith(getString(R.string.other2))
                || mProblemTypeDescItemView.getValue().contains(getString(R.string.other)) || mProblemTypeDescItemView.getValue().contains(getString(R.string.other2)))
                && PublicFunctions.isStringNullOrEmpty(description)) {
            ToastUtils.showToast(getString(R.string.problem_detail_without_point) + getString(R.string.not_null));
            return;
        }

        // The same-room item tags its view, which keeps the form open after a successful submit.
        boolean same = getString(R.string.problem_new_same_room).equals(v.getTag());
        SubmitNewProblem task = new SubmitNewProblem(description);
        task.setNewSameRoom(same);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * 功能：选择问题类型
     */
    public void onProblemTypeLayoutClicked(View v) {
        // Both checks test roomTypeId, so a missing room type shows the apartment message. The
        // answer comes back under 405; the room-part branch handles it and passes it on to the
        // problem-type branch.
        if (PublicFunctions.isStringNullOrEmpty(roomTypeId)) {
            ToastUtils.showToast(getString(R.string.apartment) + getString(R.string.not_null));
            return;
        } else if (PublicFunctions.isStringNullOrEmpty(roomTypeId)) {
            ToastUtils.showToast(getString(R.string.function) + getString(R.string.not_null));
            return;
        }

        Intent intent = new Intent(mContext, ChooseRoomTypeActivity.class);
        intent.putExtra("roomTypeId", roomTypeId);
        intent.putExtra("roomTypeName", mRoomTypeItemView.getValue());
        intent.putExtra("roomPartId", roomPartId);
        intent.putExtra("MAPARTMENT", secondparentId);
        intent.putExtra("chooseType", BIChooseRoomInfoActivity.ChooseType.ALL);
        intent.putExtra("APARTMENT", apartment);
        startActivityForResult(intent,
                REQUEST_CODE_ROOM_TYPE_SELECTED);

    }

    public void onProblemTypeDescLayoutClicked(View v) {
        // Requires the apartment, room type, part and a chosen problem type, in that order; the
        // first missing one is reported.
        if (PublicFunctions.isStringNullOrEmpty(apartmentId)) {
            ToastUtils.showToast(getString(R.string.apartment) + getString(R.string.not_null));
            return;
        } else if (PublicFunctions.isStringNullOrEmpty(roomTypeId)) {// 判断功能户型是否为空
            ToastUtils.showToast(getString(R.string.function) + getString(R.string.not_null));
            return;
        } else if (PublicFunctions.isStringNullOrEmpty(roomPartId)) {// 判断部位是否为空
            ToastUtils.showToast(getString(R.string.part) + getString(R.string.not_null));
            return;
        } else if (mProblemType == null || PublicFunctions.isStringNullOrEmpty(mProblemType.getProblemLibraryId())) {// 判断是否有预设问题
            ToastUtils.showToast(getString(R.string.problem_type_without_point)
                    + getString(R.string.not_null));
            return;
        }

        Intent intent = new Intent(mContext, ChooseRoomTypeActivity.class);
        intent.putExtra("roomTypeId", roomTypeId);
        intent.putExtra("roomTypeName", mRoomTypeItemView.getValue());
        intent.putExtra("roomPartId", roomPartId);
        intent.putExtra("MAPARTMENT", secondparentId);
        intent.putExtra("chooseType", BIChooseRoomInfoActivity.ChooseType.ALL);
        intent.putExtra("APARTMENT", apartment);
        startActivityForResult(intent,
                REQUEST_CODE_ROOM_TYPE_SELECTED);
    }

    /**
     * 功能：选择责任单位
     */
    public void onAccountabilityUnitLayoutClicked(View v) {
        // Answered by the REQUEST_CODE_ACCOUNTABILITY_SELECTED branch, which sets only the main
        // unit.
        Intent intent = new Intent(this, BIAccountabilityUnitActivity.class);
        intent.putExtra("projectId", getProjectId());
        intent.putExtra("APARTMENT", apartment);
        startActivityForResult(intent, REQUEST_CODE_ACCOUNTABILITY_SELECTED);
    }

    /**
     * 功能：责任状态进入
     */
    public void onStatusLayoutClicked(View v) {
        Intent intent = new Intent(this, BIStatusSelectionActivity.class);
        startActivityForResult(intent, REQUEST_CODE_STATUS_SELECTED);
    }

    /**
     * 功能：返回监听
     */
    public void onBtnFirstClicked(View v) {
        // Leaves without asking only when every input is empty. Anything entered, or any
        // attachment, leads to the confirmation dialog.
        if ((PublicFunctions.isStringNullOrEmpty(accountabilityUnitId))// 责任单位为空
                && (PublicFunctions.isStringNullOrEmpty(etDescription.getText().toString()))//描述
                && PublicFunctions.isStringNullOrEmpty(mLocationX)// x坐标
                && PublicFunctions.isStringNullOrEmpty(mLocationY)// y坐标
                && PublicFunctions.isStringNullOrEmpty(mHouseItemView.getValue()) // 楼号
                && PublicFunctions.isStringNullOrEmpty(problemLibraryId)// 问题点id
                && PublicFunctions.isStringNullOrEmpty(apartmentId)//业户ID户号
                && PublicFunctions.isStringNullOrEmpty(mAccountabilityUnitOtherItemView.getValue())//责任单位分配项
                && PublicFunctions.isStringNullOrEmpty(mNameItemView.getValue())
                && PublicFunctions.isStringNullOrEmpty(mPhoneItemView.getValue())
                && PublicFunctions.isStringNullOrEmpty(mAppointTimeItemView.getValue())
                && (attachments == null || (attachments.size() <= 0))) {//照片
            // 无任何填写内容时直接退出
            if (attachments != null && attachments.size() > 0) {
                RxJavaCall rxJavaCall = new RxJavaCall() {
                    @Override
                    public Object runTask() {
                        if (!isSubmit) {
                            if (!PublicFunctions.isStringNullOrEmpty(problemId)) {
                                List<String> toRemove = new ArrayList<>();
                                for (String str : attachments) {
                                    if (oldAttachments.contains(str)) {
                                        toRemove.add(str);
                                    }
                                }
                                attachments.removeAll(toRemove);
                            }
                            for (String path : attachments) {
                                PublicFunctions.deleteFile(path);
                            }
                        }
                        return null;
                    }

                    @Override
                    public void finishTask(Object obj) {
                        attachments.removeAll(attachments);
                    }
                };
                rxJavaCall.start();
            }
            // A result intent is sent only after a successful save, so the caller can tell whether
            // to refresh.
            Intent intent = null;
            if (isChange) {
                intent = new Intent();
            }
            setResult(RESULT_OK, intent);
            finish();
            // The broadcast notifies listeners for this action that the new-problem flow is
            // closing.
            sendBroadcast(new Intent("torbetro.yongsheng.com.CLOSE MAIN NEW PROBLEM ACTION"));
            return;
        }
        final String string = getString(R.string.main_tag_problem_isnot);
        PublicFunctions.showAlertDialog(PublicFunctions
                .getCommonAlertDialog(mContext, null, string, new CommonAlertDialog.OnBtnClickListener() {
                    @Override
                    public void onClick(View v, CommonAlertDialog m) {
                        PublicFunctions.dismissDialog(m);
                        // On confirmation, files attached in this session are deleted off the UI
                        // thread unless a submit already ran. When editing, files loaded with the
                        // problem are spared. The list is emptied afterwards.
                        if (attachments != null
                                && attachments.size() > 0) {
                            RxJavaCall rxJavaCall = new RxJavaCall() {
                                @Override
                                public Object runTask() {
                                    if (!isSubmit) {
                                        if (!PublicFunctions.isStringNullOrEmpty(problemId)) {
                                            List<String> toRemove = new ArrayList<>();
                                            for (String str : attachments) {
                                                if (oldAttachments.contains(str)) {
                                                    toRemove.add(str);
                                                }
                                            }
                                            attachments.removeAll(toRemove);
                                        }
                                        for (String path : attachments) {
                                            PublicFunctions.deleteFile(path);
                                        }
                                    }
                                    return null;
                                }

                                @Override
                                public void finishTask(Object obj) {
                                    attachments.removeAll(attachments);
                                }
                            };
                            rxJavaCall.start();
                        }
                        Intent intent = null;
                        if (isChange) {
                            intent = new Intent();
                        }
                        setResult(RESULT_OK, intent);
                        finish();
                        sendBroadcast(new Intent("torbetro.yongsheng.com.CLOSE MAIN NEW PROBLEM ACTION"));
                    }
                }, null, null, null));
    }

	public void onSubmitLayoutClicked(View v) {
		// A CRM entry with property responsibility is submitted to the server, so it needs a
		// network.
		boolean isProperty = false;
		if (IsCreateCrm) {
			if (getString(torbetro.yongsheng.com.R.string.responsibility_side_property).equals(responsibilitySide)) {
				isProperty = true;
				if (!PublicFunctions.isNetworkAvailable(mContext)) {
					ToastUtils.showToast(torbetro.yongsheng.com.R.string.no_network);
					return;
				}
			}
		}
		boolean isPublic = false;
		// A CRM public repair, like the property side, skips the room, part, type and unit checks
		// below.
		if (IsCreateCrm)
		{
			if(getString(torbetro.yongsheng.com.R.string.repair_type_public).equals(repairType))
				isPublic = true;
		}


		// Checks run in order and stop at the first failure, which is reported as a toast.
		if (IsCreateCrm
				&& PublicFunctions.isStringNullOrEmpty(mTaskSourceItemView
				.getValue())) {
			ToastUtils.showToast(getString(torbetro.yongsheng.com.R.string.request_source)
					+ getString(torbetro.yongsheng.com.R.string.not_null));
			return;
		}
		if (PublicFunctions.isStringNullOrEmpty(apartmentId)) {
			ToastUtils.showToast(getString(torbetro.yongsheng.com.R.string.apartment)
					+ getString(torbetro.yongsheng.com.R.string.not_null));
			return;
		}
		if (!isProperty && !isPublic)
		{
			if (PublicFunctions.isStringNullOrEmpty(roomTypeId)) {
				ToastUtils.showToast(getString(torbetro.yongsheng.com.R.string.function)
						+ getString(torbetro.yongsheng.com.R.string.not_null));
				return;
			}} if (!isProperty && !isPublic ){
			if (PublicFunctions.isStringNullOrEmpty(roomPartId)) {
				ToastUtils.showToast(getString(torbetro.yongsheng.com.R.string.part)
						+ getString(torbetro.yongsheng.com.R.string.not_null));
				return;
			}
		}if (!isProperty && !isPublic ) {

			if (PublicFunctions.isStringNullOrEmpty(problemLibraryId)) {
				ToastUtils.showToast(getString(torbetro.yongsheng.com.R.string.problem_type_without_point)
						+ getString(torbetro.yongsheng.com.R.string.not_null));
				return;
			}
		}if (!isProperty && !isPublic ) {

			if (PublicFunctions.isStringNullOrEmpty(accountabilityUnitId)) {
				ToastUtils.showToast(getString(torbetro.yongsheng.com.R.string.accountability_unit_title)
						+ getString(torbetro.yongsheng.com.R.string.not_null));
				return;
			}
		}
		// The degree, contact and phone are required only while their rows are visible.
		if (mEmergencyDegreeItemView.getVisibility() == View.VISIBLE
				&& PublicFunctions.isStringNullOrEmpty(mEmergencyDegreeItemView
				.getValue())) {
			ToastUtils.showToast(getString(torbetro.yongsheng.com.R.string.emergency_degree)
					+ getString(torbetro.yongsheng.com.R.string.not_null));
			return;
		}

		if (mConNameItemView.getVisibility() == View.VISIBLE
				&& PublicFunctions.isStringNullOrEmpty(mConNameItemView
				.getValue())) {
			ToastUtils.showToast(getString(torbetro.yongsheng.com.R.string.device_contact_person)
					+ getString(torbetro.yongsheng.com.R.string.not_null));
			return;
		}
		if (mPhoneItemView.getVisibility() == View.VISIBLE) {
			if (PublicFunctions.isStringNullOrEmpty(mPhoneItemView.getValue())) {
				ToastUtils.showToast(getString(torbetro.yongsheng.com.R.string.contact_number)
						+ getString(torbetro.yongsheng.com.R.string.not_null));
				return;
			}
			if (!PublicFunctions.isPhoneNum(mPhoneItemView.getValue())) {
				ToastUtils.showToast(torbetro.yongsheng.com.R.string.telephont_not_correct);
				return;
			}
		}

		String problemDesc = etDescription.getText().toString();
		//其他类别提交时，说明必填
		if (PublicFunctions.isStringNullOrEmpty(problemDesc)
				&& (mProblemTypeItemView.getValue().endsWith(getString(torbetro.yongsheng.com.R.string.other))
				|| mProblemTypeItemView.getValue().endsWith(getString(torbetro.yongsheng.com.R.string.other2))
				|| mProblemTypeDescItemView.getValue().contains(getString(torbetro.yongsheng.com.R.string.other))
				|| mProblemTypeDescItemView.getValue().contains(getString(torbetro.yongsheng.com.R.string.other2)))) {
			ToastUtils.showToast(getString(torbetro.yongsheng.com.R.string.problem_detail_without_point) + getString(torbetro.yongsheng.com.R.string.not_null));
			return;
		}

		// The same-room tag keeps the form open for another entry after success.
		boolean newSameRoom = getString(torbetro.yongsheng.com.R.string.problem_new_same_room)
				.equals(v.getTag());
		SubmitNewProblem submitNewProblem = new SubmitNewProblem(
				problemDesc);
		submitNewProblem.setNewSameRoom(newSameRoom);
		submitNewProblem.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode,
									Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK answers are handled; a cancelled picker leaves the form unchanged.
		if (Activity.RESULT_OK == resultCode) {
			// These attachment results go straight to AddAttachment, which reads the fileType
			// extra to choose the holder type.
			if (274 == requestCode
					|| 275 == requestCode
					|| 277 == requestCode) {
				new AddAttachment(requestCode, data).execute();
			} else if (requestCode == 2336) {
				mProgressDialog = PublicFunctions.showProgressDialog(this,
						-1, torbetro.yongsheng.com.R.string.please_wait_for_a_sec, true, false,
						mProgressDialog);
				new AddAttachment(requestCode, data).execute();
			} else if (requestCode == 281) {
				final Uri uri = data.getData();
				new RxJavaPreCall<String>() {

					@Override
					public void preTask() {
						mProgressDialog = PublicFunctions.showProgressDialog(
								BINewProblemActivity.this,
								torbetro.yongsheng.com.R.string.please_wait_for_a_sec,
								torbetro.yongsheng.com.R.string.please_wait_for_a_sec,
								false, false, mProgressDialog);
					}

					@Override
					public String runTask() {
						String path = PublicFunctions.getPicturePathByUrl(
								BINewProblemActivity.this, uri);
						if (PublicFunctions.isStringNullOrEmpty(path)) {
							return null;
						} else {
							return path;
						}
					}

					@Override
					public void finishTask(String result) {
						if (!PublicFunctions.isStringNullOrEmpty(result)) {
							ArrayList<String> photos = new ArrayList<String>();
							photos.add(result);
							Intent i = new Intent();
							i.putExtra("fileType", 274);
							i.putExtra("PHOTOS_KEY", photos);
							new AddAttachment(requestCode, i).execute();
						} else {
							mProgressDialog.dismiss();
						}
					}
				}.start();

			} else if (272 == requestCode) {
				final Uri uri = data.getData();
				new RxJavaPreCall<String>() {

					@Override
					public void preTask() {
						mProgressDialog = PublicFunctions.showProgressDialog(
								BINewProblemActivity.this,
								torbetro.yongsheng.com.R.string.please_wait_for_a_sec,
								torbetro.yongsheng.com.R.string.please_wait_for_a_sec,
								false, false, mProgressDialog);
					}

					@Override
					public String runTask() {
						String path = PublicFunctions.getPicturePathByUrl(
								BINewProblemActivity.this, uri, false);
						if (PublicFunctions.isStringNullOrEmpty(path)) {
							return null;
						} else {
							return path;
						}
					}

					@Override
					public void finishTask(String result) {
						if (!PublicFunctions.isStringNullOrEmpty(result)) {
							File file = new File(result);
							boolean isVideo = !PublicFunctions
									.isStringNullOrEmpty(PublicFunctions
											.parseTypeByPath(result));
							if (!isVideo) {
								mProgressDialog.dismiss();
								ToastUtils.showToast(torbetro.yongsheng.com.R.string.attach_can_only_for_type);
								return;
							} else if (file.length() > 10 * 1024 * 1024) {
								mProgressDialog.dismiss();
								ToastUtils.showToast(torbetro.yongsheng.com.R.string.attach_can_not_too_large);
								return;
							} else {
								ArrayList<String> photos = new ArrayList<String>();
								photos.add(result);
								Intent i = new Intent();
								i.putExtra("fileType", 272);
								i.putExtra("mediapaths",
										photos);
								new AddAttachment(requestCode, i).execute();
							}
						} else {
							mProgressDialog.dismiss();
						}
					}
				}.start();

			} else if (409 == requestCode) {
				// Owners and the follower are reloaded only when the apartment actually changed.
				String apartmentIdTemp = data.getStringExtra("APARTMENT ID");
				if (apartmentId == null || !apartmentId.equals(apartmentIdTemp)) {
					getOwenInfo(data);
				}
			} else if (REQUEST_ROOM_TYPE_ACTIVITY == requestCode) {
				OptionItem roomType = (OptionItem) data
						.getSerializableExtra("roomType");
				// A new room type clears the part, problem type and units; the position is cleared
				// too when it was tied to the old room type.
				if (roomType != null && !roomType.getId().equals(roomTypeId)) {
					roomTypeId = roomType.getId();
					mRoomTypeItemView.setValue(roomType.getName());
					// reset some value of view
					roomPartId = "";
					mRoomPartItemView.setValue(roomPartId);
					problemLibraryId = "";
					secondparentId = "";
					mProblemTypeItemView.setValue("");
					mProblemTypeDescItemView.setValue("");
					if (isPositionRelateRoomType) {
						// 清空定位
						mLocationX = "";
						mLocationY = "";
						mPositionItemView
								.setValue(torbetro.yongsheng.com.R.string.position_unmark);
					}
					accountabilityUnitId = "";
					mAccountabilityUnitItemView.setValue("");
					if (mOtherBuilders == null) {
						mOtherBuilders = new ArrayList<BIAccountabilityUnit>();
					} else {
						mOtherBuilders.clear();
					}
					mAccountabilityUnitOtherItemView.setValue("");
				}
				// The same intent is then handled as a part result (405) and, from there, as a
				// problem-type result. A chooser that returns several extras therefore updates all
				// of them.
				onActivityResult(405,
						resultCode, data);
			} else if (REQUEST_ROOM_PART_ACTIVITY == requestCode) {
				OptionItem roomPart = (OptionItem) data
						.getSerializableExtra("roomPart");
				// A new part clears the problem type and units.
				if (roomPart != null && !roomPart.getId().equals(roomPartId)) {
					roomPartId = roomPart.getId();
					mRoomPartItemView.setValue(roomPart.getName());
					// reset some value of view
					problemLibraryId = "";
					secondparentId = "";
					mProblemTypeItemView.setValue("");
					mProblemTypeDescItemView.setValue("");
					accountabilityUnitId = "";
					mAccountabilityUnitItemView.setValue("");
					if (mOtherBuilders == null) {
						mOtherBuilders = new ArrayList<BIAccountabilityUnit>();
					} else {
						mOtherBuilders.clear();
					}
					mAccountabilityUnitOtherItemView.setValue("");
				}
				onActivityResult(REQUEST_PROBLEM_TYPE_ACTIVITY,
						resultCode, data);
			} else if (REQUEST_CODE_ACCOUNTABILITY_SELECTED == requestCode) {
				BIAccountabilityUnit accountibilityResult = (BIAccountabilityUnit) data
						.getSerializableExtra("ACCOUNTABILITY RESULT");
				if (accountibilityResult != null) {
					accountabilityUnitId = accountibilityResult.getBuilderId();
					mAccountabilityUnitItemView.setValue(accountibilityResult
							.getBuilderName());
				}
			} else if (REQUEST_ACCOUNTABILIT_UNIT_OTHER_ACTIVITY == requestCode) {
				// The returned list replaces mOtherBuilders. Its names are joined with commas and
				// the first entry becomes the main unit; e.g. [A, B] shows "A,B" with main unit A.
				mOtherBuilders = (ArrayList<BIAccountabilityUnit>) data
						.getSerializableExtra("builders");
				if (mOtherBuilders != null && mOtherBuilders.size() > 0) {
					StringBuilder unitBuilded = new StringBuilder();
					for (int i = 0; i < mOtherBuilders.size(); i++) {
						if (i > 0) {
							unitBuilded.append(",");
						}
						unitBuilded.append(mOtherBuilders.get(i)
								.getBuilderName());
					}
					mAccountabilityUnitOtherItemView.setValue(unitBuilded
							.toString());
					mAccountabilityUnitItemView.setValue(mOtherBuilders.get(0)
							.getBuilderName());
					accountabilityUnitId = mOtherBuilders.get(0).getBuilderId();
				} else {
					mAccountabilityUnitOtherItemView.setValue("");
					mAccountabilityUnitItemView.setValue("");
				}
			} else if (REQUEST_PROBLEM_TYPE_ACTIVITY == requestCode) {
				// pts is the chosen type path from top to bottom; its last element is the selected
				// type.
				List<BIProblemType> pts = (List<BIProblemType>) data
						.getSerializableExtra("PROBLEM TYPE RESULT");
				List<BIProblemType> mpts = (List<BIProblemType>) data
						.getSerializableExtra("MPROBLEM TYPE RESULT");
				String problemTypeDisplayText = data
						.getStringExtra("PROBLEM_TYPE_DISPLAY_TEXT");
				 secondparentId= data.getStringExtra("MAPARTMENT");
				if (pts != null && pts.size() != 0) {
					boolean viewUpdate = false;
					// Records whether no type was chosen yet, so updateViewWithType can reveal the
					// type-dependent rows afterwards.
					if (mProblemType == null
							|| PublicFunctions.isStringNullOrEmpty(mProblemType
							.getProblemLibraryId())) {
						viewUpdate = true;
					}
					mProblemType = pts.get(pts.size() - 1);
					mProblemTypeList = mProblemType.getProblemTypeList();
					if (mProblemType != null) {
						problemLibraryId = mProblemType.getProblemLibraryId();
						BIProblemType.ProblemTypeMode mode = IsComplaintMode ? BIProblemType.ProblemTypeMode.COMPLAIN
								: BIProblemType.ProblemTypeMode.REPAIR;
						mProblemTypeItemView.setValue(mProblemType
								.getProblemTypeName(mProblemTypeList, mode));

						// A description is shown only when the path has more than one level.
						if (pts.size() > 1) {
							mProblemTypeDescItemView.setValue(mProblemType
									.getDescription());
						} else {
							mProblemTypeDescItemView.setValue("");
						}
						// A new type changes the end time and the default unit, which
						// loadDefaultUnit derives from mProblemTypeList.
						updateEndTime();
						loadDefaultUnit();
						if (viewUpdate) {
							updateViewWithType();
						}
					}
				}
			} else if (REQUEST_EMERGENCY_DEGREE_ACTIVITY == requestCode) {

				OptionItem degree = (OptionItem) data.getSerializableExtra("content");

				if (degree != null) {
					emergencyDegreeId = degree.getId();
					mEmergencyDegreeItemView.setValue(degree.getName());
					updateDateLine();
				}
			} else if (REQUEST_POSITION_ACTIVITY == requestCode) {
				// The position screen returns a room type id and coordinates; loadRoomTypeData
				// resolves and adopts them.
				if (data != null) {
					String roomTypeClickId = data.getStringExtra("roomTypeId");
					loadRoomTypeData(roomTypeClickId, data);
				}

			} else if (REQUEST_CRM_CATEGORY == requestCode) {
				boolean viewUpdate = false;
				if (mProblemType == null
						|| PublicFunctions.isStringNullOrEmpty(mProblemType
						.getProblemLibraryId())) {
					viewUpdate = true;
				}
				Mservice = (Service) data.getSerializableExtra("Service");
				String mServicename = data.getStringExtra("mServiceName");
				// The service id becomes the library id, and a problem type loaded from that id
				// supplies the displayed chain.
				if (Mservice != null) {
					problemLibraryId = Mservice.getServiceId();
					mProblemTypeDescItemView.setValue(Mservice.getServiceName());
					mProblemType = new BIProblemType();
					mProblemType.setProblemLibraryId(problemLibraryId);
					mProblemType.initWithId();
					mProblemTypeList = mProblemType.getProblemTypeList();
					BIProblemType.ProblemTypeMode mode = IsComplaintMode ? BIProblemType.ProblemTypeMode.COMPLAIN
							: BIProblemType.ProblemTypeMode.REPAIR;
					mProblemTypeItemView.setValue(mProblemType
							.getProblemTypeName(mProblemTypeList, mode));
					updateEndTime();
					if (viewUpdate) {
						updateViewWithType();
					}
				}
			} else if (REQUEST_PERSON_ACTIVITY == requestCode){
				QpiUser acceptorPerson = (QpiUser) data.getSerializableExtra("qpiPerson");
				if (acceptorPerson != null) {
					acceptorUserId = acceptorPerson.getUserid();
					acceptorUserAccount = acceptorPerson.getUserAccount();
					mAcceptorItemView.setValue(acceptorPerson.getUserName());
				}
			}else if (REQUEST_FOLLOW_USER_ACTIVITY == requestCode){
				QpiUser acceptorPerson = (QpiUser) data.getSerializableExtra("qpiPerson");
				if (acceptorPerson != null) {
					// The picked user object replaces the follower entirely.
					mFollowUser = acceptorPerson;
					mFollowUserItemView.setValue(acceptorPerson.getUserName());
				}
			}
		}
	}
	private void updateEndTime() {
		// Builds a scratch problem just for calculateEndTime. When editing, the stored submit
		// time, category and end time are used, so mProblem must be loaded whenever problemId is
		// set. A new entry uses the mode category.
		BIProblem problem= new BIProblem();
		if (!PublicFunctions.isStringNullOrEmpty(problemId)) {
			problem.setSubmitTime(mProblem.getSubmitTime());
			problem.setProblemCategory(mProblem.getProblemCategory());
			problem.setEndTime(mProblem.getEndTime());
		} else {
			problem.setProblemCategory(getProblemCategory());
		}
		problem.setTaskSource(mTaskSourceItemView.getValue());
		// The appointment time comes from the tag, which holds the full string rather than the
		// shortened display.
		if (mAppointTimeItemView.getTag()==null)
			problem.setAppointTime("")	;
		else
			problem.setAppointTime(PublicFunctions.getDefaultIfEmpty(mAppointTimeItemView.getTag().toString())) ;

		problem.setProblemType(mProblemType);
		// apartmentTask wins over task.
		BITask endTask = apartmentTask == null ? task : apartmentTask;
		problem.setEndTime(PublicFunctions.calculateEndTime(problem, endTask));
		mEndTimeItemView.setValue(getString(torbetro.yongsheng.com.R.string.inspect_day,problem.getLimitedDay()));
	}

	private void getOwenInfo(final Intent data) {
		// Loads the owners and the suggested follower for the apartment picked in the house
		// picker. onPreExecute reads the picker result, doInBackground does the lookups, and
		// onPostExecute applies them.
		new QPIAsyncTask<Void, Boolean>() {

			private String apartmentId;
			private boolean isDelivery;
			private String deliveryStatus;
			private BIApartment apartmentT;
			@Override
			protected void onPreExecute() {
				mProgressDialog = PublicFunctions.showProgressDialog(
						BINewProblemActivity.this,
						R.string.please_wait_for_a_sec,
						R.string.please_wait_for_a_sec, false, false,
						mProgressDialog);
				this.apartmentId = data.getStringExtra("APARTMENT ID");
				this.apartmentT  = (BIApartment) data
						.getSerializableExtra("APARTMENT");
				// apartmentTask and directorUser are overwritten from the picker result before the
				// background work starts.
				apartmentTask =(BITask) data
						.getSerializableExtra("apartmentTask");
				directorUser =(QpiUser) data
						.getSerializableExtra("directorUser");
			}

			@Override
			protected Boolean doInBackground(Void... params) {

				isDelivery = false;
				// For CRM, delivery is established from the task-apartment info (status "1" or
				// "2"). Failing that, it comes from a local apartment row of this user whose
				// deliver state is 2 or 3.
				if (IsCreateCrm) {
					BITaskApartmentInfo info = new BITaskApartmentInfo();
					info.setTaskId(taskId);
					info.setApartmentId(apartmentId);
					isDelivery = mProblemTaskUtil.getIsHasDeliveried(info);
					deliveryStatus = info.getDeliveryStatus();
					isDelivery = isDelivery
							&& ("1".equals(deliveryStatus) || "2"
									.equals(deliveryStatus));

					if (!isDelivery) {
						StringBuilder stringBuilder = new StringBuilder();
						stringBuilder.append("biApartmentUserId");
						stringBuilder.append("=?");
						stringBuilder.append(" AND ");
						stringBuilder.append("biApartmentId");
						stringBuilder.append("=?");
						stringBuilder.append(" AND ");
						stringBuilder.append("deliverState");
						stringBuilder.append(" IN (");
						stringBuilder.append("'2', '3'");
						stringBuilder.append(")");
						String[] selectionArgs = new String[] {
								String.valueOf(mUserId),
								String.valueOf(info.getApartmentId()) };
						Cursor cursor = BINewProblemActivity.this
								.getContentResolver()
								.query(QPIPhoneProvider.BI_APARTMENT_URI, null,
										stringBuilder.toString(), selectionArgs, null);
						if (cursor != null) {
							isDelivery = cursor.getCount() > 0;
							cursor.close();
						}
					}
				}

				// The owner and follower lookups need the server; offline, the task reports
				// failure.
				if (!PublicFunctions.isNetworkAvailable(BINewProblemActivity.this)) {
					return false;
				}
				BISync biSync = new BISync(BINewProblemActivity.this, null);
				owenInfos = biSync.getHourseOwenInfo(apartmentId);
				
				// A null owner list is replaced by an empty one, so onPostExecute can call size().
				if (owenInfos == null) {
					owenInfos = new ArrayList<BlOwenInfo>();
				}
				// directorUser is reset so that, if the server returns nobody, initFollowUser
				// falls back to the signed-in user.
				directorUser = null;
				List<QpiUser> directorUserList = getFollowUserList(apartmentT);
				if(directorUserList.size()>0){
					directorUser = directorUserList.get(0);
				}
				return true;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				PublicFunctions.dismissDialog(mProgressDialog);
				if (result) {
					// 业主按钮显示
					if (owenInfos.size() > 0) {
						// The name row becomes selectable only with two or more owners.
						if (owenInfos.size() > 1) {
							mNameItemView.setItemStyle(CommonDetailItemView.ItemStyle.SELECT);
						} else {
							mNameItemView.setItemStyle(CommonDetailItemView.ItemStyle.DEFAULT);
						}
					} else {
						mNameItemView.setItemStyle(CommonDetailItemView.ItemStyle.DEFAULT);
					}
					boolean isAssistMode = IsComplaintMode;
					
					// CRM always applies the house selection; otherwise it is applied only in
					// complaint mode.
					if (!IsCreateCrm) {
						isAssistMode = IsComplaintMode;
					} else {
						isAssistMode = true;
					}
					if (isAssistMode) {
						// 设置联动
						setInfo(data);
					}
					initRightButton();
				} else {
					// Failure is reported as no network when offline, and otherwise as a generic
					// failure.
					if(!PublicFunctions.isNetworkAvailable(BINewProblemActivity.this)){
						ToastUtils.showToast(R.string.no_network);
					}else {
						ToastUtils.showToast(R.string.operate_failure);
					}
				}

			}

			/**
			 * 添加问题智能联动<br>
			 * 设置房号、业主信息，并清空房间、问题类型、责任单位等已选的值
			 */
			private void setInfo(final Intent data) {

				// Whether an apartment was already chosen is captured before it is replaced. The
				// first selection then re-runs updateViewWithType to show the apartment-dependent
				// rows.
				boolean apartmentIdEmpty = PublicFunctions
						.isStringNullOrEmpty(BINewProblemActivity.this.apartmentId);
				BINewProblemActivity.this.apartment = apartmentT;
				BINewProblemActivity.this.apartmentId = BINewProblemActivity.this.apartment.getApartmentId();
				BINewProblemActivity.this.address = data
						.getStringExtra("APARTMENT ADDRESS");
				mHouseItemView.setValue(BINewProblemActivity.this.address);
				
				//获取到业主对象
				if(owenInfos.size()>0){
					// The first owner fills the name, contact and phone rows; the address is
					// filled only when the repair type is not public.
					BlOwenInfo mOwenInfo = owenInfos.get(0);
					mOwnerUser = new QpiUser();
					mOwnerUser.setUserid(mOwenInfo.getInfoId());
					mOwnerUser.setUserName(mOwenInfo.getOwnerName());
					mOwnerUser.setConPhone(mOwenInfo.getOwnerPhone());
					mNameItemView.setValue(mOwnerUser.getUserName());
					mConNameItemView.setValue(mOwenInfo.getOwnerName());
					mPhoneItemView.setValue(mOwenInfo.getOwnerPhone());
					if (!getString(R.string.repair_type_public).equals(repairType)) {
						mAddressItemView.setValue(PublicFunctions.getAddress(apartment));
					}
					
				}
				
				initFloorView();
				
				// The follower is rebuilt from directorUser or the signed-in user.
				mFollowUser = new QpiUser();
				initFollowUser(null);
				mFollowUserItemView.setValue(mFollowUser.getUserName());
				// Everything chosen for the previous apartment is cleared: room, part, the problem
				// type outside complaint mode, the CRM position and all units.
				roomTypeId = "";
				roomPartId = "";

				mRoomTypeItemView.setValue("");
				mRoomPartItemView.setValue("");

				if (!IsComplaintMode) {
					problemLibraryId = "";
					secondparentId= "";
					mProblemTypeItemView.setValue("");
					mProblemTypeDescItemView.setValue("");
				}

				if (IsCreateCrm) {
					mLocationX = "";
					mLocationY = "";
					houseTypeImageId = "";
					mPositionItemView.setValue(R.string.position_unmark);
					isPositionRelateRoomType = false;
				}

				accountabilityUnitId = "";
				mAccountabilityUnitItemView.setValue("");
				if (mOtherBuilders == null) {
					mOtherBuilders = new ArrayList<BIAccountabilityUnit>();
				} else {
					mOtherBuilders.clear();
				}
				mAccountabilityUnitOtherItemView.setValue("");

				// The new apartment's house type decides whether positioning is offered.
				houseTypeId = apartment.getHouseTypeId();
				loadHouseImage();
				if (apartmentIdEmpty) {
					updateViewWithType();
				}

			}

		}.execute(QPIThreadPool.HTTP_THREAD_POOL);

	}
	/**
	 * 根据项目ID,获取岗位信息
	 *
	 */
    private List<OptionItem> getProjectJobList(String projectId){
    	// Reads the project's area id from the local project table and asks the server for its job
    	// list. Any parse or I/O error is logged, and whatever was parsed so far is returned.
    	List<OptionItem> jobList = new ArrayList<OptionItem>();
    	BaseHttpResult baseHttpResult = null;
    	baseHttpResult = new BaseHttpResult();
    	Project project = new Project();
    	project.setProjectId(projectId);
    	String selection = "userId=? AND projectId=?";
    	String[] selectionArgs = new String[] { String.valueOf(mUserId), String.valueOf(projectId) };
    	Cursor cursor = getContentResolver().query(QPIPhoneProvider.PROJECT_TABLE_URI, null, selection, selectionArgs, null);
    	if (cursor != null) {
    		if(cursor.moveToFirst()){
    			project.setAreaId(cursor.getString(cursor.getColumnIndex("projectAreaId")));
    		}
    		cursor.close();
    	}


    	try {
    		Map<String, String> parameter = new HashMap<String, String>();
    		parameter.put("areaId", project.getAreaId());
    		parameter.put("projectId", project.getProjectId());
    		String urlDataOfPost = (new ParseTool()).getUrlDataOfPost("https://crm-api.example/mkf/rest/jobInfo/getJobArch", parameter);

    		if(!PublicFunctions.isStringNullOrEmpty(urlDataOfPost)){
    			JSONObject jsonObject = new JSONObject(urlDataOfPost);
    			baseHttpResult.initWithJson(urlDataOfPost);
    			JSONArray jsonArray = jsonObject.optJSONArray("data");
    			if(jsonArray!=null){
    				for (int i = 0; i < jsonArray.length(); i++) {
    					JSONObject job = jsonArray.getJSONObject(i);
    					OptionItem optionItem = new OptionItem();
    					optionItem.setId(job.optString("jobId"));
    					optionItem.setName(job.optString("jobName"));
    					jobList.add(optionItem);
    				}
    			}
    		}
    	} catch (IOException e) {
    		e.printStackTrace();
    	} catch (URISyntaxException e) {
    		e.printStackTrace();
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}

    	return jobList;
    }
    /**
	 * 根据岗位ID,获取人员列表
	 */
    
	private List<QpiUser> getUserList(String jobId) {
		// Asks the server for the users of a job. Errors are logged and the list built so far is
		// returned.
		List<QpiUser> userList = new ArrayList<QpiUser>();
		BaseHttpResult baseHttpResult = null;
		baseHttpResult = new BaseHttpResult();

		try {
			Map<String, String> parameter = new HashMap<String, String>();
			parameter.put("jobId", jobId);
			String urlDataOfPost = (new ParseTool()).getUrlDataOfPost("https://crm-api.example/mkf/rest/jobInfo/getJobArchUsers", parameter);

			if (!PublicFunctions.isStringNullOrEmpty(urlDataOfPost)) {

				JSONObject jsonObject = new JSONObject(urlDataOfPost);
				baseHttpResult.initWithJson(urlDataOfPost);
				JSONArray jsonArray = jsonObject.optJSONArray("data");
				if(jsonArray!=null){
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject optionUser = jsonArray.getJSONObject(i);

						QpiUser qpiUser = new QpiUser();
						qpiUser.setUserid(optionUser.optString("userId"));
						qpiUser.setUserName(optionUser.optString("userName"));
						qpiUser.setUserAccount(optionUser.optString("userAccount"));
						userList.add(qpiUser);

					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return userList;
	}

 


	/**
	 * 获取跟进人
	 */

	private List<QpiUser> getFollowUserList(BIApartment task) {
		// Makes a network call on the calling thread, and callers invoke it from background work.
		// The parameters identify the project, house and responsibility department. Task type and
		// role follow the mode, using the same task-type codes submission assigns: 587 for
		// complaint, 588 for consult, 590 otherwise. Any exception yields the list built so far,
		// possibly empty.
		List<QpiUser> followUserList = new ArrayList<QpiUser>();
		BaseHttpResult baseHttpResult = null;
		baseHttpResult = new BaseHttpResult();
		Project project = new Project();
		project.setProjectId(task.getProjectId());
		project.initWithId();
		try {
			Map<String, String> parameter = new HashMap<String, String>();
			parameter.put("areaId", project.getAreaId());
			parameter.put("projectId", project.getProjectId());
			parameter.put("companyId", project.getCompanyId());
			parameter.put("houseInfoId", task.getApartmentId());
			parameter.put("settingCode", "followupPerson");
			parameter.put("taskLevel", mResponsibilityDepartItemView.getValue());

			if (IsCreateComplaint) {
				parameter.put("taskType", "587");
				parameter.put("roleCode", "ProjectCusSerManager");

			} else if (IsCreateConsult) {
				parameter.put("taskType", "588");
				parameter.put("roleCode", "ProjectCusSerManager");

			} else {
				parameter.put("taskType", "590");
				parameter.put("roleCode", "MaintenanceAssist");
			}

			String urlDataOfPost = (new ParseTool()).getUrlDataOfPost("https://crm-api.example/mkf/rest/userInfo/getUsersBySetting", parameter);

			if (!PublicFunctions.isStringNullOrEmpty(urlDataOfPost)) {

				JSONObject jsonObject = new JSONObject(urlDataOfPost);
				baseHttpResult.initWithJson(urlDataOfPost);
				JSONArray jsonArray = jsonObject.optJSONArray("data");
				if (jsonArray != null) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject followUser = jsonArray.getJSONObject(i);

						QpiUser qpiUser = new QpiUser();
						qpiUser.setUserid(followUser.optString("userId"));
						qpiUser.setUserName(followUser.optString("userName"));
						qpiUser.setUserAccount(followUser.optString("userAccount"));
						followUserList.add(qpiUser);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return followUserList;
	}

	public void loadHouseImage(){
		// Counts the house-type images of houseTypeId, excluding image type '1'. The position row
		// is shown only with at least one image, outside complaint mode, and with an apartment
		// chosen.
		new RxJavaCall<Integer>(){

			@Override
			public Integer runTask() {
				int imageCount = 0;
				if(!PublicFunctions.isStringNullOrEmpty(houseTypeId)){
					String selection = "";
					List<String> selectionArgs = new ArrayList<String>();
					if(!PublicFunctions.isStringNullOrEmpty(houseTypeId)){
						selection += "houseTypeId=?";
						selectionArgs.add(houseTypeId);
					}
					//排除类型为1的图片
					selection += " AND houseTypeImageType<>'1'";
					Cursor cursor = getContentResolver().query(QPIPhoneProvider.BI_HOUSE_TYPE_IMAGE_URI, null,
							selection, selectionArgs.toArray(new String[selectionArgs.size()]), "houseTypeImageSort asc");
					if (cursor != null ) {
						imageCount = cursor.getCount();
						cursor.close();
					}
				}

				return imageCount;
			}

			@Override
			public void finishTask(Integer imageCount) {
				if(imageCount>0){
					findViewById(R.id.view_position).setVisibility(View.VISIBLE);
				}else{
					findViewById(R.id.view_position).setVisibility(View.GONE);
				}
				
				if(IsComplaintMode){
					findViewById(R.id.view_position).setVisibility(View.GONE);
				}
				if(PublicFunctions.isStringNullOrEmpty(apartmentId)){
					findViewById(R.id.view_position).setVisibility(View.GONE);
				}
				
			}
		}.start();
	}

    /**
     * Adds picked media to the grid. doInBackground collects the files from the intent and records
     * their paths; onPostExecute creates the holders on the UI thread.
     */
    private class AddAttachment extends AsyncTask<Void, Void, Void> {

        private int requestCode = -1;
        private Intent data = null;
        private ArrayList<File> mediaFiles = null;
        private LayoutInflater inflater = null;

        public AddAttachment(int requestCode, Intent data) {
            this.requestCode = requestCode;
            this.data = data;
            inflater = getLayoutInflater();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = PublicFunctions.showProgressDialog(BINewProblemActivity.this, R.string.please_wait_for_a_sec, R.string.please_wait_for_a_sec, false, false, mProgressDialog);
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (data != null) {
                // The fileType extra replaces the request code; when absent it becomes 0, and the
                // default branch below applies.
                requestCode = data.getIntExtra("fileType", 0);
            }
            mediaFiles = PublicFunctions.getMediaFilesFromIntent(data);
            if (mediaFiles != null && mediaFiles.size() > 0) {
                if (attachments == null) {
                    attachments = new ArrayList<String>();
                }
                // Paths are appended to attachments on the background thread.
                for (File file : mediaFiles) {
                    if (file != null) {
                        attachments.add(file.getPath());
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            if (inflater == null) {
                inflater = (LayoutInflater) BINewProblemActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }
            if (mediaFiles != null && mediaFiles.size() > 0) {
                for (File file : mediaFiles) {
                    DataHolder dataHolder = new DataHolder();
                    int fileType = requestCode;
                    // A generic request is resolved to a concrete media type from the file path
                    if (fileType == 272) {
                        // A generic 272 request is narrowed by path code: "1" to 274, "2" to 275,
                        // "3" to 277. E.g. a file with code "2" becomes 275 and gets holder type
                        // 273.
                        String code = PublicFunctions.parseTypeStrByPath(file.getPath());
                        if ("1".equals(code)) {
                            fileType = 274;
                        } else if ("2".equals(code)) {
                            fileType = 275;
                        } else if ("3".equals(code)) {
                            fileType = 277;
                        }
                    }
                    // Request types map to holder types: 274 to 272, 275 to 273, 277 to 274.
                    // Otherwise the holder takes the media type parsed from the path. gvListener's
                    // photo viewer only includes holder type 272.
                    switch (fileType) {
                        case 274:
                            if (file.getPath().contains("self_modified_")) {
                                inflater.inflate(R.layout.image_attach_modified_button_downloaded, null);
                            } else {
                                inflater.inflate(R.layout.image_attach_button, null);
                            }
                            dataHolder.type = 272;
                            break;
                        case 275:
                            inflater.inflate(R.layout.video_attach_button, null);
                            dataHolder.type = 273;
                            break;
                        case 277:
                            inflater.inflate(R.layout.audio_attach_button, null);
                            dataHolder.type = 274;
                            break;
                        default:
                            inflater.inflate(R.layout.audio_attach_button, null);
                            dataHolder.type = PublicFunctions.parseMediaTypeByPath(file.getPath());
                            break;
                    }
                    dataHolder.mediaFile = file;

                    if (mAttachmentsDataHolder == null) {
                        mAttachmentsDataHolder = new ArrayList<DataHolder>();
                    }
                    // Each holder goes before the add placeholder at the end.
                    mAttachmentsDataHolder.add(mAttachmentsDataHolder.size() == 0 ? 0 : mAttachmentsDataHolder
                            .size() - 1, dataHolder);
                }
            }
            mAttachmentAdapter.notifyDataSetChanged();
            // References are dropped once the holders exist.
            mediaFiles = null;
            data = null;
            inflater = null;
        }

    }

	/**
	 * Saves the form as a problem. Validation has already run, except for temp save. onPreExecute
	 * builds the change note, doInBackground writes the data, and onPostExecute resets the form or
	 * finishes.
	 */
	private class SubmitNewProblem extends AsyncTask<Void, Void, Boolean> {

		private String description = null;
		/**
		 * Carries problemId when editing; after saving it holds the saved problem's id for the
		 * server push.
		 */
		private String problemTempId = null;
		private String editRoomDesc = null;
		private boolean isNewSameRoom;

		public SubmitNewProblem(String text) {
			description = text;
		}

		public void setNewSameRoom(boolean same) {
			isNewSameRoom = same;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = PublicFunctions.showProgressDialog(BINewProblemActivity.this, R.string.please_wait_for_a_sec, R.string.please_wait_for_a_sec, false, false, mProgressDialog);
			// The change note reads views and compares them with mProblem, so it is built on the
			// UI thread before doInBackground changes any fields.
			if ("problemRoomEdit".equals(editMode)) {
				editRoomDesc = getEditRoomDesc();
			}
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Loaded files the user removed are deleted now: oldAttachments is reduced to the
			// paths no longer attached. E.g. old [a, b] and current [b, c] leave old as [a], and a
			// is deleted.
			if (!PublicFunctions.isStringNullOrEmpty(problemId)) {
				// 对比现场问题中的附件列表，如果发生了改变则删除相应的文件
				List<String> temp = new ArrayList<>();
				for (String oldAttachement : oldAttachments) {
					if (attachments.contains(oldAttachement)) {
						temp.add(oldAttachement);
					}
				}
				oldAttachments.removeAll(temp);
				for (String oldAttachement : oldAttachments) {
					PublicFunctions.deleteFile(oldAttachement);
				}
			}
			ContentResolver cr;
			try {
				cr = getContentResolver();
				// A category change is applied to mProblem's task and question types and written
				// to its stored row before the rest is saved.
				if (mProblem != null
						&& !PublicFunctions.isStringNullOrEmpty(problemCategoryChangeTo)
						&& !problemCategoryChangeTo
								.equals(mProblem.getProblemCategory())) {
					if ("5".equals(problemCategoryChangeTo)) {
						mProblem.setTaskType("590");
						mProblem.setQuestionType(getString(R.string.request_for_repair));
					} else if ("6".equals(problemCategoryChangeTo)) {
						mProblem.setTaskType("587");
						mProblem.setQuestionType(getString(R.string.complaints_proposals));
					} else if ("9".equals(problemCategoryChangeTo)) {
						mProblem.setTaskType("588");
						mProblem.setQuestionType(getString(R.string.complaints_proposals));
					}
					ContentValues cv = new ContentValues();
					cv.put("biProblemCategory", problemCategoryChangeTo);
					String where = "biProblemUserId='" + mUserId + "' AND biProblemId='"
							+ problemId + "'";
					cr.update(QPIPhoneProvider.BI_PROBLEM_URI, cv, where, null);
				}

				if (!PublicFunctions.isStringNullOrEmpty(problemId)) {
					problemTempId = problemId;
				}

				String time = PublicFunctions.milMillis2String(
						System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
				BIProblem problem;
				// Editing reuses mProblem, so fields the form does not set keep their stored
				// values.
				if (mProblem == null) {
					problem = new BIProblem();
				} else {
					problem = mProblem;
				}

				// Property responsibility drops the room, type, units, appointment, deadline,
				// acceptor and follower before they are copied into the problem.
				if (getString(R.string.responsibility_side_property).equals(responsibilitySide)) {// 物业责任
					roomTypeId = "";
					mRoomTypeItemView.setValue("");

					roomPartId = "";

					mProblemType = null;
					problemLibraryId = "";
					mProblemTypeList = null;

					problem.setEndTime("");

					accountabilityUnitId = "";
					mOtherBuilders = null;
					mAppointTimeItemView.setTag(null);

					mDateLineItemView.setValue("");

					mAcceptorItemView.setValue("");
					acceptorUserId = "";
					acceptorUserAccount = "";
					mFollowUser = new QpiUser();
				} else if (getString(R.string.repair_type_public).equals(repairType)) {// 公共维修
					roomTypeId = "";
					mRoomTypeItemView.setValue("");

					roomPartId = "";

					mProblemType = null;
					problemLibraryId = "";
					mProblemTypeList = null;

					problem.setEndTime("");

					accountabilityUnitId = "";
					mOtherBuilders = null;
					mAppointTimeItemView.setTag(null);
				}

				problem.setProblemId(problemTempId);
				problem.setProjectId(getProjectId());
				problem.setProjectName(apartment == null ? "" : apartment.getProjectName());

				problem.setAccountabilityUnitId(accountabilityUnitId);
				problem.setAccountabilityUnitName(mAccountabilityUnitItemView.getValue());
				problem.setProblemTypeId(problemLibraryId);
				problem.setProblemTypeName(PublicFunctions.getProblemTypeNameWithDescription(mProblemTypeList));
				problem.setCheckUserId(mUserId);
				problem.setIsSync(async);
				problem.setRoomTypeId(roomTypeId);
				problem.setRoomTypeName(mRoomTypeItemView.getValue());
				problem.setRoomPartId(roomPartId);
				problem.setEmergencyDegreeId(emergencyDegreeId);
				problem.setEmergencyDegreeName(mEmergencyDegreeItemView.getValue());
				
				problem.setResponsibilityDepart(mResponsibilityDepartItemView.getValue());
				// Stored side: estate is "1", property is "3", anything else is empty.
				problem.setResponsibilitySide(getString(R.string.responsibility_side_estate).equals(responsibilitySide) ? "1" : 
					(getString(R.string.responsibility_side_property).equals(responsibilitySide) ? "3" : ""));
				
				problem.setComplaintLevel(mComplaintLevelItemView.getValue());
				String otherBuilders = "";
				// Extra units are stored as a JSON array of builderId/builderName objects, e.g.
				// [{"builderId":"u1","builderName":"A"}]. LoadProblemTask and getEditRoomDesc
				// parse this format.
				if (mOtherBuilders != null && mOtherBuilders.size() > 0) {
					JSONArray json = new JSONArray();
					for (BIAccountabilityUnit builder : mOtherBuilders) {
						JSONObject obj = new JSONObject();
						obj.put("builderId", builder.getBuilderId());
						obj.put("builderName", builder.getBuilderName());
						json.put(obj);
					}

					otherBuilders = json.toString();
				}
				
				problem.setOtherBuilders(otherBuilders);
				
				problem.setLocationX(mLocationX);
				problem.setLocationY(mLocationY);
				problem.setHouseTypeImageId(houseTypeImageId);
				problem.setHouseLocation("" + address);
				problem.setOwnerUserId(mOwnerUser.getUserid());
				problem.setOwnerUserName(mNameItemView.getValue());
				problem.setOwnerUserPhone(mOwnerUser.getConPhone());
				problem.setContactName("" + mConNameItemView.getValue());
				problem.setContactPhone("" + mPhoneItemView.getValue());
				// Plain inspection problems take the contact name and phone from the apartment
				// instead of from the hidden contact rows.
				if (!IsComplaintMode && !IsCreateCrm) {
					problem.setContactName(apartment.getContactName());
					problem.setContactPhone(apartment.getContactPhone());
				}
				problem.setContactAddress("" + mAddressItemView.getValue());

				// The reply deadline is stored only for new entries or mode-less edits.
				if (PublicFunctions.isStringNullOrEmpty(problemId) || ("edit".equals(mAction) && PublicFunctions.isStringNullOrEmpty(editMode))) {
					problem.setReplyCustomerDeadLine("" + mDateLineItemView.getValue());
				}
				
				// Each mode sets the fixed task id "-2", its category, creation category, task
				// type and question type. A consult without follow-up switches to task type 591.
				if (IsCreateCrm) {
					problem.setTaskSource(mTaskSourceItemView.getValue());
					problem.setTaskId("-2");
					problem.setProblemCategory("5");
					problem.setProblemCategoryCreate("5");
					problem.setTaskType("590");
					problem.setQuestionType(getString(R.string.request_for_repair));
				} else if (IsCreateComplaint) {
					problem.setTaskSource(mTaskSourceItemView.getValue());
					problem.setTaskId("-2");
					problem.setProblemCategory("6");
					problem.setProblemCategoryCreate("6");
					problem.setTaskType("587");
					problem.setQuestionType(getString(R.string.complaints_proposals));
				} else if (IsCreateConsult) {
					problem.setTaskSource(mTaskSourceItemView.getTextValue());
					problem.setTaskId("-2");
					problem.setProblemCategory("9");
					problem.setProblemCategoryCreate("9");
					problem.setTaskType("588");
					problem.setQuestionType(getString(R.string.inspect_consulate));
					if (getString(R.string.inspect_consult_without_follow).equals(consultType)) {
						problem.setTaskType("591");
						problem.setQuestionType(getString(R.string.inspect_consult_without_follow_after));
					}
				} else {
					problem.setTaskId(taskId);
					problem.setProblemCategory(problemCategory);
					problem.setProblemCategoryCreate(problemCategory);
				}

				// A room edit keeps the stored submit time, description, status and QPI task id.
				if (!"problemRoomEdit".equals(editMode)) {
					problem.setSubmitTime(time);
					problem.setDescription(description);
					problem.setStatus(status);
					problem.setQpiTaskId(mQpiTaskId);
					problem.setRepeatCount("0");

					// The task-priority flag defaults to "0" unless it is already "1".
					if (!"1".equals(problem.getIsTaskPrior())) {
						problem.setIsTaskPrior("0");
					}
				}

				problem.setApartmentId(apartmentId);
				problem.setRoomFloor(PublicFunctions.getDefaultIfEmpty(floorName));
				problem.setRoomOrientation(PublicFunctions
						.getDefaultIfEmpty(roomOrientation));
				problem.setAppointTime(mAppointTimeItemView.getTag() == null ? "" : PublicFunctions.getDefaultIfEmpty(mAppointTimeItemView.getTag().toString()));
				problem.setApartmentName(apartment.getApartmentName());
				problem.setBuildingId(apartment.getBuildingId());
				problem.setBuildingName(apartment.getBuildingName());
				problem.setOriUserName(mAcceptorItemView.getValue());
				problem.setOriUserId(acceptorUserId);
				problem.setOriUserAccount(acceptorUserAccount);
				
				problem.setFollowUserId(mFollowUser.getUserid());
				problem.setFollowUserName(mFollowUser.getUserName());
				problem.setFollowUserAccount(mFollowUser.getUserAccount());

				String publicFlag = getString(R.string.repair_type_public).equals(repairType) ? "1" : "0";
				// Category "4" is always public; otherwise the repair type decides.
				problem.setPublicFlag("4".equals(problemCategory) ? "1" : publicFlag);
				
				String setValue = "0";
				// Category 3 with a real task id (not "-2") uses the inspection task as the
				// delivery task.
				if ("3".equals(problemCategory) && !PublicFunctions.isStringNullOrEmpty(taskId)
						&& !"-2".equals(problem.getTaskId())) {
					apartmentTask = task;
				}
				// This applies to CRM, to category 3, and to category 11 with vacant state 3, when
				// apartmentTask has an id and an end time. The problem joins that task if
				// calculateDiffTime from the task's end time to now, in days, is 30 or less; e.g.
				// 12 qualifies, 31 does not. It then gets that task id, category 3 and maintain
				// flag "1".
				if (IsCreateCrm
						|| "3".equals(problemCategory)
						|| ("11".equals(problemCategory) && "3"
								.equals(vacantState))) {
					if (apartmentTask != null
							&& !PublicFunctions.isStringNullOrEmpty(apartmentTask.getTaskId())
							&& !PublicFunctions.isStringNullOrEmpty(apartmentTask.getEndTime())) {
						"2".equals(apartment.getDeliverState());
						String now = PublicFunctions.getCurrentTime();
						long diff = PublicFunctions.calculateDiffTime(
								apartmentTask.getEndTime(), now, "day");
						if (diff <= 30) {
							problem.setTaskId(apartmentTask.getTaskId());
							problem.setProblemCategory("3");
							setValue = "1";
						}
					}
				}

				// Category 3 gets stage "1" with a real task id, else "2". A missing contact is
				// filled with the first comma-separated name and phone of the apartment; e.g. "A,
				// B" gives "A".
				String problemStage = "";
				if (IsCreateCrm && "5".equals(problem.getProblemCategory())) {
					setValue = "1";
				} else if ("3".equals(problem.getProblemCategory())) {
					if (!PublicFunctions.isStringNullOrEmpty(problem.getTaskId())
							&& !"-2".equals(problem.getTaskId())) {
						problemStage = "1";
					} else {
						problemStage = "2";
					}
					if (PublicFunctions.isStringNullOrEmpty(problem.getContactName())) {
						String contactName = "";
						String contactPhone = "";
						if (!PublicFunctions.isStringNullOrEmpty(apartment.getContactName())) {
							contactName = apartment.getContactName();
							if (contactName.contains(",")) {
								contactName = contactName.split(",")[0].trim();
							}
						}
						if (!PublicFunctions.isStringNullOrEmpty(apartment.getContactPhone())) {
							contactPhone = apartment.getContactPhone();
							if (contactPhone.contains(",")) {
								contactPhone = contactPhone.split(",")[0].trim();
							}
						}
						problem.setContactName(contactName);
						problem.setContactPhone(contactPhone);
					}
					setValue = "1";
				}
				if ("3".equals(problem.getProblemCategory())) {
					problem.setTaskType("590");
					problem.setQuestionType(getString(R.string.delivery_name));
				}
				problem.setProblemStage("" + problemStage);
				problem.setMaintainFlag(setValue);

				// A category 3 problem on a real task starts with status "1", unless this is a
				// room edit.
				if ("3".equals(problem.getProblemCategory())
						&& !PublicFunctions.isStringNullOrEmpty(problem.getTaskId())
						&& !"-2".equals(problem.getTaskId())
						&& !"problemRoomEdit".equals(editMode)) {
					problem.setStatus("1");
				}

				// 计算EndTime
				problem.setProblemType(mProblemType);
				// End time is computed last, once category, task and type are final; apartmentTask
				// wins over task.
				problem.setEndTime(PublicFunctions.calculateEndTime(problem, (apartmentTask == null ? task : apartmentTask)));

				// A separate edit links the new problem to its source. Property-side CRM entries
				// must reach the server first; a failed push returns false before anything is
				// saved locally.
				if ("problemSeparateEdit".equals(editMode)) {
					problem.setSeparateOriProblemId(mSeparateProblem.getProblemId());
					problem.setSeparateOriProblemCode(mSeparateProblem.getQuesTaskCode());
					if (IsCreateCrm && "3".equals(problem.getResponsibilitySide())) {
						BISync biSync = new BISync(QPIApplication.context, null);
						if (!biSync.submitProblem(problem)) {
							return false;
						}
					}
					problem.saveProblem(attachments);
				} else if ("problemRoomEdit".equals(editMode)) {

					if (IsCreateCrm && "3".equals(mProblem.getResponsibilitySide())) {
						BISync biSync = new BISync(QPIApplication.context, null);
						if (!biSync.submitProblem(mProblem)) {
							return false;
						}
					}

					// A room edit rewrites the stored row from mProblem and marks it unsynced. It
					// then records a detail entry holding the change note and the new attachments.
					ContentValues cv = mProblem.getUpdateDBValues();
					cv.put("biProblemSync", "0");
					String where = "biProblemUserId='" + mUserId + "' AND biProblemId='" + mProblem.getProblemId() + "'";
					cr.update(QPIPhoneProvider.BI_PROBLEM_URI, cv, where, null);

					List<QPIAttachmentBean> attachmentBeans = new ArrayList<>();
					if (attachments != null && attachments.size() > 0) {
						for (String attachment : attachments) {
							QPIAttachmentBean attachmentBean = new QPIAttachmentBean();
							attachmentBean.setLocalPath(attachment);
							// Each attachment gets a fresh UUID as its file id.
							attachmentBean.setFileId(PublicFunctions.getUUID());
							attachmentBean.setType(String.valueOf(PublicFunctions.parseTypeByPath(attachment)));
							attachmentBean.setAttachmentType("BI_ATTACHMENT");
							attachmentBeans.add(attachmentBean);
						}
					}

					String problemStatus = mProblem.getStatus();

					// A problem that was given out records the detail with status "5".
					if ("1".equals(mProblem.isGiveOut())) {
						problemStatus = "5";
					}

					BIProblemDetail problemDetail = new BIProblemDetail();
					problemDetail.setRecord(editRoomDesc);
					problemDetail.setProblemDetailUserId(mUserId);
					problemDetail.setProblemDetailUserName(mUserName);
					problemDetail.setProblemDetailUserPhone(MySPUtilsName
							.getSP("conPhone", ""));
					problemDetail.setSubmitTime(time);
					problemDetail.setStatus(problemStatus);
					problemDetail.setIsSync(async);
					problemDetail.setRecordType(getString(R.string.edit_problem));

					problemDetail.setProblemCategory(problemCategory);
					if (attachmentBeans.size() > 0) {
						problemDetail.setAttachmentFlag("1");
					} else {
						problemDetail.setAttachmentFlag("0");
					}

					problemDetail.setProblemId(problemId);
					problemDetail.saveProblemDetail(attachmentBeans);

					BITaskApartmentInfo taskApartmentInfo = new BITaskApartmentInfo();
					taskApartmentInfo.setTaskId(taskId);
					taskApartmentInfo.setApartmentId(apartmentId);
					taskApartmentInfo.setProblemCategory(mProblem.getProblemCategory());
					ProblemTaskUtil ptUtil = new ProblemTaskUtil(mContext);
					// The apartment's room status is recomputed. Status "3" also stamps the
					// checker, sets the check time if there is none, and marks the apartment
					// unsynced.
					String taskApartmentStatus = ptUtil.getRoomStatus(taskApartmentInfo,task);
					ptUtil.getTaskApartmentInfo(taskApartmentInfo);

					if (taskApartmentStatus != null) {
						where = "userId='" + mUserId + "' AND taskId='" + PublicFunctions.getDefaultIfEmpty(taskId)
								+ "' AND biApartmentId='" + apartmentId + "'";
						cv = new ContentValues();
						if("3".equals(taskApartmentStatus)){
							cv.put("checkUserId", mUserId);
							cv.put("checkUserName", mUserName);
							if(PublicFunctions.isStringNullOrEmpty(taskApartmentInfo.getCheckTime())){
								cv.put("checkTime", PublicFunctions.getCurrentTime());
							}
							cv.put("apartmentSync", "0");
						}
						cv.put("apartmentStatus", taskApartmentStatus);
						cr.update(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI, cv, where, null);
					}

					// The same recomputation runs for mProblem's apartment id.
					taskApartmentInfo = new BITaskApartmentInfo();
					taskApartmentInfo.setTaskId(taskId);
					taskApartmentInfo.setApartmentId(mProblem.getApartmentId());
					taskApartmentInfo.setProblemCategory(mProblem.getProblemCategory());
					taskApartmentStatus = ptUtil.getRoomStatus(taskApartmentInfo,task);
					ptUtil.getTaskApartmentInfo(taskApartmentInfo);

					if (taskApartmentStatus != null) {
						where = "userId='" + mUserId + "' AND taskId='" + PublicFunctions.getDefaultIfEmpty(taskId)
								+ "' AND biApartmentId='" + mProblem.getApartmentId() + "'";
						cv = new ContentValues();
						if("3".equals(taskApartmentStatus)){
							cv.put("checkUserId", mUserId);
							cv.put("checkUserName", mUserName);
							if(PublicFunctions.isStringNullOrEmpty(taskApartmentInfo.getCheckTime())){
								cv.put("checkTime", PublicFunctions.getCurrentTime());
							}
							cv.put("apartmentSync", "0");
						}
						cv.put("apartmentStatus", taskApartmentStatus);
						cr.update(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI, cv, where, null);
					}
				} else {
					// For new problems, property-side CRM entries are pushed first; then the
					// problem is saved locally with its attachments.
					if (IsCreateCrm && "3".equals(problem.getResponsibilitySide())) {
						BISync biSync = new BISync(QPIApplication.context, null);
						if (!biSync.submitProblem(problem)) {
							return false;
						}
					}
					problem.saveProblem(attachments);
				}

				// mProblem now holds the saved problem, so doFinish and the auto-sync broadcast
				// send it.
				problemTempId = problem.getProblemId();
				mProblem = problem;

				// A self-check entry remembers the owner, so the next self-check can prefill it.
				if (getString(R.string.property_self_check).equals(problem.getTaskSource())) {
					JSONObject obj = new JSONObject();
					obj.put("userId", problem.getOwnerUserId());
					obj.put("userName", problem.getContactName());
					obj.put("userAccount", mOwnerUser.getUserAccount());
					obj.put("userPhone", problem.getContactPhone());
					obj.put("userAddress", problem.getContactAddress());

					MySPUtilsName.saveSP(
							"ownerInfoLast_" + mUserId, obj.toString());
				}

				// Handles a temp save on a task whose name is not known locally by copying
				// apartmentTask into the task table. If the task has no category, the copy is
				// inserted with the category plus "_temp"; otherwise the task is updated without
				// touching its category.
				if (QPIConstants.TEMP_NOT_SYNC.equals(async) && !PublicFunctions.isStringNullOrEmpty(problem.getTaskId()) && PublicFunctions.isStringNullOrEmpty(task.getTaskName())) {
					if(apartmentTask != null){
						ContentValues cv = apartmentTask.getInsertDBValues();
						cv.put("userId", mUserId);
						BITask task = new BITask();
						task.setTaskId(problem.getTaskId());
						task.initWithId();
						if(PublicFunctions.isStringNullOrEmpty(task.getProblemCategory())){
							cv.put("biProblemCategory",problem.getProblemCategory() + "_temp");
							cr.insert(QPIPhoneProvider.BI_TASK_URI, cv);
						}else{
							cv.remove("biProblemCategory");
							String where = "taskId='" + taskId + "' AND userId='" + mUserId + "'";
							cr.update(QPIPhoneProvider.BI_TASK_URI, cv, where, null);
						}
					}
				}

				// Web-originated and separate edits push the problem info to the server, and a
				// failed push makes the submit fail. A separate edit then sets the source
				// problem's separateOriProblemId to its own id, pushes it and reloads it.
				if ("torbetro.yongsheng.com.ACTION_FROM_WEB".equals(actionMode) || "problemSeparateEdit".equals(editMode)) {
					BISync biSync = new BISync(QPIApplication.context, null);
					if (!biSync.submitProblemInfo(problemTempId)) {
						return false;
					}
					if("problemSeparateEdit".equals(editMode)){
						String problemId = mSeparateProblem.getProblemId();
						mSeparateProblem.setSeparateOriProblemId(problemId);
						ContentValues cv = new ContentValues();
						cv.put("separateOriProblemId", problemId);
						String where = "biProblemUserId='" + mUserId + "' AND biProblemId='" + problemId + "'";
						cr.update(QPIPhoneProvider.BI_PROBLEM_URI, cv, where, null);
						biSync.submitProblemInfo(problemId);
						mSeparateProblem.initWithProblemId();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			// Only a completed save broadcasts the apartment-status update.
			Intent intent = new Intent("torbetro.yongsheng.com.UPADTE_APARTMENT_STATUS");
			sendBroadcast(intent);
			return true;
		}
//是否新增同一个房间下的问题
        @Override
        protected void onPostExecute(Boolean result) {
            // isSubmit is set whatever the result, so leaving afterwards keeps the files.
            super.onPostExecute(result);
            PublicFunctions.dismissDialog(mProgressDialog);
            isSubmit = true;
            if(result){
                isChange = true;
                sendBroadcast(new Intent("torbetro.yongsheng.com.REQUEST_REFRESH_APARTMENT_ACTION"));
                // Auto-sync is requested only for real submits that did not come from the web, and
                // only when auto sync is on.
                if(!QPIConstants.TEMP_NOT_SYNC.equals(async)
                        && !"torbetro.yongsheng.com.ACTION_FROM_WEB".equals(actionMode)) {
                    if(PublicFunctions.checkIsAutoSync(mContext)){
                        Intent intent = new Intent("torbetro.yongsheng.com.ACTION_PROBLEM_OPERATE");
                        intent.putExtra("CLASS_NAME", ProblemReceiver.class.getName());
                        intent.putExtra("PROBLEM", mProblem);
                        PublicFunctions.sendBroadcast(mContext, intent);
                    }
                }
                // Success clears the problem-specific inputs but keeps the apartment, owner, room
                // type and people for the next entry.
                etDescription.setText("");
                problemLibraryId = null;
                accountabilityUnitId = null;
                mProblemTypeItemView.setValue("");
                mProblemTypeDescItemView.setValue("");
                mRoomPartItemView.setValue("");
                mAccountabilityUnitItemView.setValue("");
                if (mOtherBuilders == null) {
                    mOtherBuilders = new ArrayList<>();
                } else {
                    mOtherBuilders.clear();
                }
                mAccountabilityUnitOtherItemView.setValue("");
                mLocationX = "";
                mLocationY = "";
                mPositionItemView.setValue(R.string.position_unmark);
                mAppointTimeItemView.setValue("");
                if(attachments != null) {
                    attachments.removeAll(attachments);
                }
                if(mAttachmentsDataHolder != null) {
                    mAttachmentsDataHolder.removeAll(mAttachmentsDataHolder);
                    // The grid goes back to just the add placeholder.
                    mAttachmentsDataHolder.add(btnAddAttachmentHolder);
                }
                mAttachmentAdapter.notifyDataSetChanged();
                // keep the mode of this submission for the toast below
                String submittedAsync = async;
                async = "0";
                // The sync flag and status are reset for the next entry.
                status = statusNewProblem;
                if(QPIConstants.TEMP_NOT_SYNC.equals(submittedAsync)) {
                    ToastUtils.showToast(R.string.save_temp_successfully);
                }else{
                    ToastUtils.showToast(R.string.submit_successfully);
                }
                // A separate edit asks whether to continue: one button clears mProblem and stays,
                // the other finishes.
                if ("problemSeparateEdit".equals(editMode)) {
                    PublicFunctions.showAlertDialog(PublicFunctions.getCommonAlertDialog(mContext,
                            getString(R.string.tips),
                            getString(R.string.separate_submit_successfully),
                            new CommonAlertDialog.OnBtnClickListener() {
                                @Override
                                public void onClick(View v, CommonAlertDialog dialog) {
                                    mProblem = null;
                                    PublicFunctions.dismissDialog(dialog);
                                }
                            }, new CommonAlertDialog.OnBtnClickListener() {
                                @Override
                                public void onClick(View v, CommonAlertDialog dialog) {
                                    PublicFunctions.dismissDialog(dialog);
                                    doFinish();
                                }
                            }, "", ""));
                    return;
                }
                // Same-room submits stay open with mProblem cleared, so the next submit creates a
                // new problem; otherwise the activity finishes.
                if(isNewSameRoom){
                    mProblem = null;
                }else {
                    doFinish();
                }

            }else{
                ToastUtils.showToast(R.string.submit_failed);
            }
        }

        /**
         * Returns the saved problem as the activity result, or mSeparateProblem for a room edit.
         */
        private void doFinish(){
            Intent intent = new Intent();
            if("problemRoomEdit".equals(editMode)) {
                mProblem = mSeparateProblem;
            }
            intent.putExtra("PROBLEM",mProblem);
            setResult(RESULT_OK, intent);
            finish();
        }

        /**
         * 获取编辑信息
         */
        private String getEditRoomDesc() {
            // Builds a space-separated change note from each field that differs from mProblem,
            // using the from-to template. Stored values are compared against the current ids or
            // row texts.
            StringBuilder builder = new StringBuilder();
            if (!PublicFunctions.isStringNullOrEmpty(problemCategoryChangeTo)
                    && !problemCategoryChangeTo.equals(mProblem.getProblemCategory())) {
                // A category change is written first, naming the old and new categories.
                builder.append("任务类型由 ");
                builder.append(mProblemTaskUtil.getProblemCategoryName(mProblem.getProblemCategory()));
                builder.append(" 修改为：");
                builder.append(mProblemTaskUtil.getProblemCategoryName(problemCategoryChangeTo));
                builder.append(" ");
            }
            if (!mComplaintLevelItemView.getValue().equals(mProblem.getComplaintLevel())) {
                if (builder.length() > 0) {
                    builder.append(" ");
                }
                builder.append(getString(R.string.x_change_from_y_to_z,
                        getString(R.string.complaint_level),
                        mProblem.getComplaintLevel(),
                        mComplaintLevelItemView.getValue()));
            }
            if (!mTaskSourceItemView.getValue().equals(mProblem.getTaskSource())) {
                if (builder.length() > 0) {
                    builder.append(" ");
                }
                builder.append(getString(R.string.x_change_from_y_to_z,
                        getString(R.string.request_source),
                        mProblem.getTaskSource(),
                        mTaskSourceItemView.getValue()));
            }
            if (!PublicFunctions.getDefaultIfEmpty(apartmentId)
                    .equals(mProblem.getApartmentId())) {
                if (builder.length() > 0) {
                    builder.append(" ");
                }
                builder.append(getString(R.string.x_change_from_y_to_z,
                        getString(R.string.room),
                        mProblem.getHouseLocation(),
                        address));
            }
            if (!PublicFunctions.getDefaultIfEmpty(mProblem.getProblemTypeId())
                    .equals(problemLibraryId)) {
                if (builder.length() > 0) {
                    builder.append(" ");
                }
                builder.append(getString(R.string.x_change_from_y_to_z,
                        getString(R.string.problem_type_without_point),
                        PublicFunctions.getProblemTypeNameWithDescription(mProblemType.getProblemTypeList()),
                        PublicFunctions.getProblemTypeNameWithDescription(mProblemTypeList)));
            }
            // Units are compared only while the unit row is visible.
            if(mAccountabilityUnitItemView.getVisibility() == View.VISIBLE) {
                if (!PublicFunctions.getDefaultIfEmpty(mProblem.getAccountabilityUnitId())
                        .equals(accountabilityUnitId)) {
                    if (builder.length() > 0) {
                        builder.append(" ");
                    }
                    builder.append(getString(R.string.x_change_from_y_to_z,
                            getString(R.string.accountability_unit_without_point),
                            mProblem.getAccountabilityUnitName(),
                            mAccountabilityUnitItemView.getValue()));
                }

                List<String> builderIds = new ArrayList<>();
                String oldUnit = "";
                if (!PublicFunctions.isStringNullOrEmpty(mProblem.getOtherBuilders())) {
                    try {
                        StringBuilder builderNameStr = new StringBuilder();
                        JSONArray array = new JSONArray(mProblem.getOtherBuilders());
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            if(i > 0) {
                                builderNameStr.append(",");
                            }
                            builderNameStr.append(obj.getString("builderName"));
                            BIAccountabilityUnit unit = new BIAccountabilityUnit();
                            unit.setBuilderId(obj.getString("builderId"));
                            unit.setBuilderName(obj.getString("builderName"));
                            builderIds.add(unit.getBuilderId());
                        }
                        oldUnit = builderNameStr.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if(mOtherBuilders == null) {
                    mOtherBuilders = new ArrayList<>();
                }
                // Extra units count as unchanged when both lists have the same size and every
                // current id is among the stored ids. E.g. [a, b] against [b, a] is unchanged, but
                // [a] against [a, b] is not.
                boolean otherUnitSame = builderIds.size() == mOtherBuilders.size();
                if(otherUnitSame) {
                    for(int i = 0; i < mOtherBuilders.size(); i++) {
                        if(!builderIds.contains(mOtherBuilders.get(i).getBuilderId())) {
                            otherUnitSame = false;
                            break;
                        }
                    }
                }
                if(!otherUnitSame) {
                    if (builder.length() > 0) {
                        builder.append(" ");
                    }
                    builder.append(getString(R.string.x_change_from_y_to_z,
                            getString(R.string.accountability_unit_other_without_point),
                            oldUnit,
                            mAccountabilityUnitOtherItemView.getValue()));
                }
            }
            if (!PublicFunctions.getDefaultIfEmpty(mProblem.getEmergencyDegreeId())
                    .equals(emergencyDegreeId)) {
                if (builder.length() > 0) {
                    builder.append(" ");
                }
                builder.append(getString(R.string.x_change_from_y_to_z,
                        getString(R.string.emergency_degree),
                        mProblem.getEmergencyDegreeName(),
                        mEmergencyDegreeItemView.getValue()));
            }
            if (!PublicFunctions.getDefaultIfEmpty(mProblem.getContactName())
                    .equals(mConNameItemView.getValue())) {
                if (builder.length() > 0) {
                    builder.append(" ");
                }
                builder.append(getString(R.string.x_change_from_y_to_z,
                        getString(R.string.owner_name_to_without_point),
                        mProblem.getContactName(),
                        mConNameItemView.getValue()));
            }
            if (!PublicFunctions.getDefaultIfEmpty(mProblem.getContactPhone())
                    .equals(mPhoneItemView.getValue())) {
                if (builder.length() > 0) {
                    builder.append(" ");
                }
                builder.append(getString(R.string.x_change_from_y_to_z,
                        getString(R.string.owner_phone_to_without_point),
                        mProblem.getContactPhone(),
                        mPhoneItemView.getValue()));
            }
            if (!PublicFunctions.getDefaultIfEmpty(mProblem.getContactAddress())
                    .equals(mAddressItemView.getValue())) {
                if (builder.length() > 0) {
                    builder.append(" ");
                }
                builder.append(getString(R.string.x_change_from_y_to_z,
                        getString(R.string.owner_address_to_without_point),
                        mProblem.getContactAddress(),
                        mAddressItemView.getValue()));
            }
            // The appointment time is compared only while its row is visible.
            if (mAppointTimeItemView.getVisibility() == View.VISIBLE && !PublicFunctions.getDefaultIfEmpty(mProblem.getAppointTime())
                    .equals(mAppointTimeItemView.getValue())) {

                if (builder.length() > 0) {
                    builder.append(" ");
                }
                builder.append(getString(R.string.x_change_from_y_to_z,
                        getString(R.string.appointment_time),
                        mProblem.getAppointTime(),
                        mAppointTimeItemView.getValue()));
            }
            if (!PublicFunctions.getDefaultIfEmpty(mProblem.getOriUserId())
                    .equals(acceptorUserId)) {
                if (builder.length() > 0) {
                    builder.append(" ");
                }
                builder.append(getString(R.string.x_change_from_y_to_z,
                        getString(R.string.all_acceptor),
                        mProblem.getOriUserName(),
                        mAcceptorItemView.getValue()));
            }
            if (!PublicFunctions.getDefaultIfEmpty(mProblem.getFollowUserId())
                    .equals(mFollowUser == null ? null : mFollowUser.getUserid())) {
                if (builder.length() > 0) {
                    builder.append(" ");
                }
                builder.append(getString(R.string.x_change_from_y_to_z,
                        getString(R.string.follow_user),
                        mProblem.getFollowUserName(),
                        mFollowUserItemView.getValue()));
            }
            // A non-empty description is appended last, after the explain label.
            if (!PublicFunctions.isStringNullOrEmpty(etDescription.getText().toString())) {
                if (builder.length() > 0) {
                    builder.append(" ");
                }
                builder.append(getString(R.string.explain_with_point));
                builder.append(etDescription.getText().toString());
            }
            return builder.toString();
        }

	}

    // 后台读取问题及字典数据，然后填充表单
    private class LoadProblemTask extends AsyncTask<Void, Void, Void> {

        /**
         * Shown from onPreExecute and dismissed in onPostExecute.
         */
        private ProgressDialog progressDialog = null;
        private BIProblem problem;
        /**
         * Opened in doInBackground, then read and closed in onPostExecute.
         */
        private Cursor attachmentCursor;

        private List<String> taskSourceList = new ArrayList<>();
        private List<String> responsibilityDepartList = new ArrayList<>();
        private List<String> complaintLevelList = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            progressDialog = PublicFunctions.showProgressDialog(mContext, torbetro.yongsheng.com.R.string.please_wait_for_a_sec,
                    torbetro.yongsheng.com.R.string.please_wait_for_a_sec, false, false, progressDialog);
        }

        @Override
        protected Void doInBackground(Void... params) {
            ContentResolver resolver = mContext.getContentResolver();
            // The same dictionaries as loadDefaultData, with the wechat source excluded.
            List<ProjectConfig> taskSourcePros = mProblemTaskUtil.getDictList(QPITableCollumns.SETTING_TASK_SOURCE);
            for (ProjectConfig taskSourcePro : taskSourcePros) {
                if (getString(torbetro.yongsheng.com.R.string.wechat).equals(taskSourcePro.getDetailName())) {
                    continue;
                }
                taskSourceList.add(taskSourcePro.getDetailName());
            }
            List<ProjectConfig> responsibilityDepartPros = mProblemTaskUtil.getDictList(QPITableCollumns.SETTING_RESPONSIBILITY_DEPART);
            for (ProjectConfig responsibilityDepartPro : responsibilityDepartPros) {
                responsibilityDepartList.add(responsibilityDepartPro.getDetailName());
            }
            List<ProjectConfig> complaintLevelPros = mProblemTaskUtil.getDictList(QPITableCollumns.SETTING_COMPLAINT_LEVEL);
            for (ProjectConfig complaintLevelPro : complaintLevelPros) {
                complaintLevelList.add(complaintLevelPro.getDetailName());
            }

            replyTime = replyTime.initData();
            // A web-originated problem is taken as it was passed in the intent.
            if ("torbetro.yongsheng.com.ACTION_FROM_WEB".equals(actionMode)) {
                new BISync(mContext, null);
                problem = mProblem;
            } else {
                // Otherwise this user's problem row with this id is loaded with all related info.
                // The problem's first detail row gives the detail id used to query its
                // attachments.
                String where = "bi_problem.biProblemUserId=?"
                        + " AND " + "biProblemId=?";
                String biDetailId = null;
                Cursor cursor = resolver.query(QPIPhoneProvider.BI_PROBLEM_URI, null, where,
                        new String[]{String.valueOf(mUserId), String.valueOf(problemId)}, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        problem = new BIProblem();
                        problem.initWithCursor(cursor);
                        problem.initAllInfoWithId();
                    }
                    cursor.close();
                }
                if (!PublicFunctions.isStringNullOrEmpty(problemId)) {
                    where = "biProblemId=?";
                    cursor = resolver.query(QPIPhoneProvider.BI_DETAIL_URI, null, where,
                            new String[]{problemId}, null);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            biDetailId = cursor.getString(cursor.getColumnIndex("biDetailId"));
                        }
                        cursor.close();
                    }
                }
                if (!PublicFunctions.isStringNullOrEmpty(biDetailId)) {
                    where = "biDetailId=?"
                            + " AND " + "attachmentUserId=?";
                    attachmentCursor = resolver.query(QPIPhoneProvider.BI_ATTACHMENT_URI, null, where,
                            new String[]{biDetailId, String.valueOf(mUserId)}, null);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            mProblem = problem;
            // A missing or "1" side maps to estate and "3" to property; any other value keeps the
            // current side.
            String side = PublicFunctions.getDefaultIfEmpty(problem.getResponsibilitySide());
            if (PublicFunctions.isStringNullOrEmpty(side)) {
                responsibilitySide = getString(torbetro.yongsheng.com.R.string.responsibility_side_estate);
            } else if ("1".equals(side)) {
                responsibilitySide = getString(torbetro.yongsheng.com.R.string.responsibility_side_estate);
            } else if ("3".equals(side)) {
                responsibilitySide = getString(torbetro.yongsheng.com.R.string.responsibility_side_property);
            }
            // updateViewWithType runs first to set the mode flags the fields below depend on. It
            // runs again at the end, once the problem type is known.
            updateViewWithType();
            // Only a temp-saved problem keeps the temp-save button.
            if (QPIConstants.TEMP_NOT_SYNC.equals(problem.getIsSync())) {
                initBottomView(true);
            } else {
                initBottomView(false);
            }
            initRightButton();

            BIAccountabilityUnit accountabilityUnit = problem.getUnit();

            mProblemType = problem.getProblemType();
            mProblemTypeList = problem.getProblemTypeList();
            taskId = problem.getTaskId();
            problemCategory = problem.getProblemCategory();
            apartmentId = problem.getApartmentId();
            apartment = problem.getApartment();
            houseTypeId = apartment.getHouseTypeId();
            houseTypeImageId = problem.getHouseTypeImageId();
            mLocationX = problem.getLocationX();
            mLocationY = problem.getLocationY();
            isPositionRelateRoomType = !PublicFunctions.isStringNullOrEmpty(mLocationX);
            houseRenovation = problem.getHouseRenovation();
            roomTypeId = problem.getRoomTypeId();
            roomPartId = problem.getRoomPartId();
            emergencyDegreeId = problem.getEmergencyDegreeId();
            accountabilityUnitId = accountabilityUnit.getBuilderId();
            problemLibraryId = mProblemType.getProblemLibraryId();
            status = problem.getStatus();

            // In a room edit the description box starts empty, because its text becomes part of
            // the change note.
            if ("problemRoomEdit".equals(editMode)) {
                etDescription.setText("");
            } else {
                etDescription.setText(PublicFunctions.getDefaultIfEmpty(problem.getDescription()));
            }
            mRoomTypeItemView.setValue(problem.getRoomTypeName());
            mRoomPartItemView.setValue(accountabilityUnit.getRoomPartName());
            BIProblemType.ProblemTypeMode problemTypeMode = IsComplaintMode
                    ? BIProblemType.ProblemTypeMode.COMPLAIN
                    : BIProblemType.ProblemTypeMode.REPAIR;
            mProblemTypeItemView.setValue(mProblemType.getProblemTypeName(mProblemTypeList, problemTypeMode));
            mProblemTypeDescItemView.setValue(mProblemType.getProblemTypeDesc(mProblemTypeList, problemTypeMode));
            // When the category is being changed, the old problem type is not shown.
            if ("problemRoomEdit".equals(editMode)
                    && !PublicFunctions.isStringNullOrEmpty(problemCategoryChangeTo)
                    && !problemCategoryChangeTo.equals(mProblem.getProblemCategory())) {
                mProblemTypeItemView.setValue("");
                mProblemTypeDescItemView.setValue("");
            }
            secondparentId = mProblemType.getProblemTypeSecondParentId(mProblemTypeList);

            mAccountabilityUnitItemView.setValue(accountabilityUnit.getBuilderName());
            mEmergencyDegreeItemView.setValue(problem.getEmergencyDegreeName());
            mEndTimeItemView.setValue(getString(torbetro.yongsheng.com.R.string.inspect_day, problem.getLimitedDay()));

            String contactAddress = PublicFunctions.getDefaultIfEmpty(mProblem.getContactAddress());
            if (PublicFunctions.isStringNullOrEmpty(contactAddress)) {
                contactAddress = mProblem.getHouseLocation();
            }
            mHouseItemView.setValue(PublicFunctions.getDefaultIfEmpty(contactAddress));

            mOwnerUser = new QpiUser();
            mOwnerUser.setUserid(problem.getOwnerUserId());
            mOwnerUser.setUserName(problem.getOwnerUserName());
            mOwnerUser.setConPhone(problem.getOwnerUserPhone());
            mNameItemView.setValue(problem.getOwnerUserName());
            mConNameItemView.setValue(problem.getContactName());
            mPhoneItemView.setValue(problem.getContactPhone());
            mAddressItemView.setValue(problem.getContactAddress());
            mDateLineItemView.setValue(problem.getReplyCustomerDeadLine());
            // Restarts the deadline clock so the row is recomputed from the loaded problem.
            updateDateLine();
            acceptorUserId = problem.getOriUserId();
            acceptorUserAccount = problem.getOriUserAccount();
            if (PublicFunctions.isStringNullOrEmpty(acceptorUserId)) {
                acceptorUserId = mUserId;
                acceptorUserAccount = mUserAccount;
                mAcceptorItemView.setValue(mUserName);
            } else {
                mAcceptorItemView.setValue(problem.getOriUserName());
            }
            mFollowUser.setUserid(problem.getFollowUserId());
            mFollowUser.setUserName(problem.getFollowUserName());
            mFollowUser.setUserAccount(problem.getFollowUserAccount());
            // Without a stored follower, the task-based resolution in initFollowUser applies.
            if (PublicFunctions.isStringNullOrEmpty(mFollowUser.getUserid())) {
                initFollowUser(task);
            }
            mFollowUserItemView.setValue(mFollowUser.getUserName());

            floorName = PublicFunctions.getDefaultIfEmpty(problem.getRoomFloor());
            mFloorItemView.setItemsGridSelect(floorName);
            //房间朝向
            roomOrientation = PublicFunctions.getDefaultIfEmpty(problem.getRoomOrientation());
            mRoomOrientationItemView.setItemsGridSelect(roomOrientation);
            //预约时间
            if (!PublicFunctions.isStringNullOrEmpty(problem.getAppointTime())) {
                // The display drops seconds, while the tag keeps the stored value for end time and
                // submit.
                String appointTime = sdfTimeWithoutSecond.format(new Date(PublicFunctions.getTimeMillis(problem.getAppointTime())));
                mAppointTimeItemView.setValue(appointTime);
                mAppointTimeItemView.setTag(problem.getAppointTime());
            }
            //维修方式
            repairType = "1".equals(mProblem.getPublicFlag()) ? getString(torbetro.yongsheng.com.R.string.repair_type_public)
                    : getString(torbetro.yongsheng.com.R.string.repair_type_indoor);
            // The repair type follows publicFlag, and the grid shows the choice only in CRM mode.
            if (IsCreateCrm) {
                mRepairTypeItemView.setItemsGridSelect(repairType);
            }
            // A consult with a close date is shown as without follow-up.
            if (mConsultTypeItemView.getVisibility() == View.VISIBLE) {
                consultType = getString(torbetro.yongsheng.com.R.string.inspect_consulate);
                if (!PublicFunctions.isStringNullOrEmpty(mProblem.getCloseDate())) {
                    consultType = getString(torbetro.yongsheng.com.R.string.inspect_consult_without_follow);
                }
                mConsultTypeItemView.setItemsGridSelect(consultType);
            }
            mTaskSourceItemView.setValue(PublicFunctions.getDefaultIfEmpty(problem.getTaskSource()));// 任务来源
            mTaskSourceItemView.setTag(taskSourceList);
            mResponsibilityDepartItemView.setValue(PublicFunctions.getDefaultIfEmpty(problem.getResponsibilityDepart()));// 责任部门
            mResponsibilityDepartItemView.setTag(responsibilityDepartList);
            mResponsibilitySideItemView.setItemsGridSelect(responsibilitySide);// 责任方
            mComplaintLevelItemView.setValue(PublicFunctions.getDefaultIfEmpty(problem.getComplaintLevel()));// 投诉等级
            mComplaintLevelItemView.setTag(complaintLevelList);

            // Extra units are parsed from the stored JSON; a malformed array leaves the other-unit
            // row as it was.
            if (!PublicFunctions.isStringNullOrEmpty(problem.getOtherBuilders())) {
                JSONArray jsonArray = null;
                try {
                    StringBuilder otherBuilderBuffer = new StringBuilder();
                    jsonArray = new JSONArray(problem.getOtherBuilders());
                    JSONObject jsonObject;
                    if (mOtherBuilders == null) {
                        mOtherBuilders = new ArrayList<BIAccountabilityUnit>();
                    } else {
                        mOtherBuilders.clear();
                    }
                    BIAccountabilityUnit otherBuilder;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.getJSONObject(i);
                        if (i > 0) {
                            otherBuilderBuffer.append(",");
                        }
                        otherBuilderBuffer.append(jsonObject.getString("builderName"));
                        otherBuilder = new BIAccountabilityUnit();
                        otherBuilder.setBuilderId(jsonObject.getString("builderId"));
                        otherBuilder.setBuilderName(jsonObject.getString("builderName"));
                        mOtherBuilders.add(otherBuilder);
                    }
                    mAccountabilityUnitOtherItemView.setValue(otherBuilderBuffer.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Either way, the house images are counted to decide whether positioning is offered.
            if (PublicFunctions.isStringNullOrEmpty(problem.getLocationX())) {
                mPositionItemView.setValue(torbetro.yongsheng.com.R.string.position_unmark);
                //加载户型图
                loadHouseImage();
            } else {
                mPositionItemView.setValue(torbetro.yongsheng.com.R.string.position_mark);
                //加载户型图
                loadHouseImage();

            }

            updateViewWithType();

            // A room edit does not load the stored attachments; new ones go into a detail record
            // on submit.
            if ("problemRoomEdit".equals(editMode)) {
                return;
            }
            // 附件
            if (attachmentCursor != null) {
                PublicFunctions.setAttachmentGridView(attachmentCursor, null, mAttachmentAdapter, gvListener, mAttachmentsDataHolder, btnAddAttachmentHolder);
                attachmentCursor.close();
            }
            oldAttachments.clear();
            // Every holder except the last, the add placeholder, is recorded in both lists; e.g.
            // [p1, p2, add] records p1 and p2.
            for (int i = 0; i < mAttachmentsDataHolder.size() - 1; i++) {
                String pathName = mAttachmentsDataHolder.get(i).mediaFile.getPath();
                oldAttachments.add(pathName);
                attachments.add(pathName);
            }
        }
    }
}
