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

/**
 * Screen for entering or editing a problem. The code here handles the attachment grid and a clock
 * that refreshes the deadline field once a second.
 */
public class BINewProblemActivity extends BaseFlingActivity {

    public static final String EDIT_ROOM = "problemRoomEdit";
    public static final String EDIT_SEPARATE = "problemSeparateEdit";

    private static final int REQUEST_PERSON_ACTIVITY = 289;// 选择相关人员Activity的返回
    private static final int REQUEST_FOLLOW_USER_ACTIVITY = 290;// 选择跟进人Activity的返回
    private static final int REQUEST_POSITION_ACTIVITY = 408;
    private static final int REQUEST_ACCOUNTABILIT_UNIT_ACTIVITY = 402;
    private static final int REQUEST_ACCOUNTABILIT_UNIT_OTHER_ACTIVITY = 406;
    private static final int REQUEST_CRM_CATEGORY = 288;
    private static final int REQUEST_EMERGENCY_DEGREE_ACTIVITY = 407;
    private static final int REQUEST_HOUSE_TYPE_ACTIVITY = 409;
    private static final int REQUEST_PROBLEM_TYPE_ACTIVITY = 403;
    private static final int REQUEST_ROOM_PART_ACTIVITY = 405;
    private static final int REQUEST_ROOM_TYPE_ACTIVITY = 404;
    private static final int REQUEST_STATUS_ACTIVITY = 2322;

    Service Mservice;

    private String actionMode = null;
    private BITask task;
    private String taskId;
    private BIProblem mProblem;

    private BIProblem mSeparateProblem;

    private String mQpiTaskId;
    private BITask apartmentTask;
    private BIApartment apartment;

    private String apartmentId;
    private String houseTypeId;// 户型id

    private String roomTypeId;
    private String roomPartId;
    private String address;

    /**
     * Formats to minute precision with no seconds, using a fixed locale so the digits do not
     * depend on the device settings.
     */
    private SimpleDateFormat sdfTimeWithoutSecond = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm", Locale.CHINA);

    private HouseTypeCoordinate roomTypeCoordinate;

    private String mAction;

    ArrayList<BlOwenInfo> owenInfos = new ArrayList<BlOwenInfo>();

    private LinearLayout bottomView;
    private DataHolder btnAddAttachmentHolder;
    private CommonTitleBar commonTitleBar;
    private QpiUser directorUser;
    private String editMode;
    private GridView gvRecordAttachment;
    private String houseTypeImageId;
    private boolean isChange;
    private boolean isPositionRelateRoomType;
    private boolean isSubmit;
    private CommonDetailItemView mAcceptorItemView;
    private CommonDetailItemView mAddressItemView;
    private CommonDetailItemView mAppointTimeItemView;
    private AttachmentAdapter mAttachmentAdapter;
    private ArrayList<DataHolder> mAttachmentsDataHolder;
    private Button mBtnTextMid;
    private CommonDetailItemView mComplaintLevelItemView;
    private CommonDetailItemView mConNameItemView;
    private CommonDetailItemView mConsultTypeItemView;
    private Context mContext;
    private CommonDetailItemView mDateLineItemView;
    private CommonDetailItemView mEndTimeItemView;
    private QpiUser mFollowUser;
    private CommonDetailItemView mFollowUserItemView;
    private CommonDetailItemView mHouseItemView;
    private String mLocationX;
    private String mLocationY;
    private CommonDetailItemView mNameItemView;
    private ArrayList<BIAccountabilityUnit> mOtherBuilders;
    private CommonDetailItemView mPhoneItemView;
    private ProblemTaskUtil mProblemTaskUtil;
    private BIProblemType mProblemType;
    private List<BIProblemType> mProblemTypeList;
    private CommonDetailItemView mRepairTypeItemView;
    private CommonDetailItemView mResponsibilityDepartItemView;
    private CommonDetailItemView mResponsibilitySideItemView;
    private CommonDetailItemView mRoomOrientationItemView;
    private CommonDetailItemView mTaskSourceItemView;
    private String mUserAccount;
    private String mUserId;
    private String mUserName;
    private String problemCategoryChangeTo;
    private String problemId;
    private String secondparentId;
    private TextView tvTitle;
    private String vacantState;

    private String problemCategory = "1";
    private int publicAreaType = 0;
    private String floorName = "";
    private String roomOrientation = "";
    private String repairType = "";
    private String consultType = "";
    private String responsibilitySide = "";
    private EditText etDescription = null;
    private String problemLibraryId = null;
    private String accountabilityUnitId = null;
    private String emergencyDegreeId = null;
    private String acceptorUserId = null;
    private String acceptorUserAccount = null;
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
    private ArrayList<String> attachments = null;
    private ArrayList<String> oldAttachments = null;
    private String async = "0";
    private String status = "1";
    private String statusNewProblem = "1";
    private ProgressDialog mProgressDialog = null;
    private boolean IsCreateProblem = false;
    private boolean IsCreateCrm = false;
    private boolean IsCreateComplaint = false;
    private boolean IsCreateConsult = false;
    private boolean IsComplaintMode = false;
    private BIReplyTime replyTime = new BIReplyTime();
    private String houseRenovation = null;

    // 附件点击：添加附件、查看图片、打开文件或下载远程附件
    private AdapterView.OnItemClickListener gvListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes straight into mAttachmentsDataHolder, so the grid's adapter
            // must show this same list in the same order.
            DataHolder holder = mAttachmentsDataHolder.get(position);
            if (holder != null) {
                if (holder.pathType == 289) {
                    if (apartment != null) {
                        // Builds the label as apartment, then room type, then room part, each
                        // followed by a space. For example "3-201", "Kitchen" and "Wall" give
                        // "3-201 Kitchen Wall ". The room part is left out whenever the room type
                        // is empty.
                        String logo = apartment.getApartmentName() + " ";
                        if (!PublicFunctions.isStringNullOrEmpty(mRoomTypeItemView.getValue())) {
                            logo = logo + mRoomTypeItemView.getValue() + " ";
                            if (!PublicFunctions.isStringNullOrEmpty(mRoomPartItemView.getValue())) {
                                logo = logo + mRoomPartItemView.getValue() + " ";
                            }
                        }
                        // Saved before the picker opens. With no apartment it is reset to "" so an
                        // earlier label is not reused.
                        MySPUtilsName.saveSP("logo", logo);
                    } else {
                        MySPUtilsName.saveSP("logo", "");
                    }
                    PublicFunctions.selectAttach((Activity) mContext);
                } else if (holder.pathType != 277) {
                    if (holder.type == 272) {
                        ArrayList<QPIAttachmentBean> list = new ArrayList<QPIAttachmentBean>();
                        // Turns the grid position into an index among photo items only. For
                        // example, with grid [file, photo, photo], tapping position 2 gives
                        // selectedIndex 1. Items with a null mediaFile are not counted.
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
                                if (position == i) {
                                    selectedIndex = photoIndex;
                                }
                                photoIndex++;
                            }
                        }
                        PublicFunctions.doOpenPhotos(mContext, list, selectedIndex);
                    } else {
                        mProgressDialog = PublicFunctions.showProgressDialog(mContext, -1,
                                torbetro.yongsheng.com.R.string.please_wait_for_a_sec, true, false,
                                mProgressDialog);
                        PublicFunctions.doOpenFile(holder.mediaFile.getPath(), mContext, mProgressDialog);
                    }
                } else {
                    // pathType 277 items are fetched by fileId. The dialog is dismissed when the
                    // download finishes.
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
            // Tracking runs on every tap, including when the holder is null.
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        }
    };

    // 长按附件：提供删除操作
    private AdapterView.OnItemLongClickListener gvLongListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            final DataHolder holder = mAttachmentsDataHolder.get(position);
            // pathType 289 items get no menu. Returning true still marks the long press as
            // consumed.
            if (holder.pathType != 289) {
                String[] items = {PublicFunctions.getResourceString(mContext,
                        torbetro.yongsheng.com.R.string.delete)};
                DialogUtil.showListDialog(mContext, "", items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the first option (delete) does anything. pathType 277 items ignore
                        // it and stay in the list.
                        if (which == 0 && holder.pathType != 277) {
                            // The path is removed from attachments and the holder from the grid
                            // list before the refresh, so both lists stay in step.
                            attachments.remove(holder.mediaFile.getPath());
                            mAttachmentsDataHolder.remove(holder);
                            mAttachmentAdapter.notifyDataSetChanged();
                            // For a new problem (no problemId) the local file is always deleted.
                            // For an existing one it is deleted only if its path is not in
                            // oldAttachments, so files already stored with the problem stay on
                            // disk. This branch needs oldAttachments to be non-null whenever
                            // problemId is set.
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
            return true;
        }
    };

    /**
     * 计时
     */

    private ClockThread mClockThread = new ClockThread(0);
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, so the
     * field update runs there. Each message recomputes the deadline from mProblem and editMode,
     * and msg.what is not read.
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
     * Sends a message right away and then one every second until stopThread is called.
     */
    private class ClockThread extends Thread {
        private boolean mFlag = true;
        private int mWhat;

        public ClockThread(int what) {
            mWhat = what;
        }

        public void setWhat(int what) {
            mWhat = what;
        }

        public void run() {
            // The flag is checked only between rounds, so a stop can take up to one second to take
            // effect. An interrupt only cuts the current sleep short, and the loop keeps going
            // while mFlag is true.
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

        /**
         * Ends the loop after the current sleep. It does not interrupt the thread or remove
         * messages already sent.
         */
        public void stopThread() {
            mFlag = false;
        }
    }
}
