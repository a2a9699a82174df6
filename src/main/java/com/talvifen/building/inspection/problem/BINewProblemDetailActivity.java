/*
 * Runs one operation on an inspection problem, or on a batch of problems, chosen by the
 * OPERATE_TYPE extra: the screen collects a description, reason, deadline, people, units and
 * attachments, then records the operation locally and syncs it when needed. onCreate reads the
 * extras and calls setupViews to build the rows for that type; LoadProblemTask then reloads the
 * problem from the local provider (web entries other than approvals use the passed problem
 * instead) and initData adds the rows that depend on it. Pickers started from onClick report back
 * through onActivityResult into fields that onBtnRightClicked validates and copies onto mProblem
 * before SubmitNewProblemDetail, or a direct approval request, does the work. Attachments are
 * tracked twice, as paths in attachments and as holders in mAttachmentsDataHolder, with the
 * add-button holder kept last.
 */
package com.talvifen.building.inspection.problem;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.building.inspection.model.BIAccountabilityUnit;
import com.talvifen.building.inspection.model.BIApartment;
import com.talvifen.building.inspection.model.BIProblem;
import com.talvifen.building.inspection.model.BIProblemDetail;
import com.talvifen.building.inspection.model.BIProblemType;
import com.talvifen.building.inspection.model.BITask;
import com.talvifen.building.inspection.model.OptionItem;
import com.talvifen.building.inspection.problem.util.ProblemTaskUtil;
import com.talvifen.building.inspection.receiver.ProblemReceiver;
import com.talvifen.building.inspection.ui.BIStatusSelectionActivity;
import com.talvifen.building.inspection.ui.customviews.BIOperateBottomBar;
import com.talvifen.building.inspection.util.XmlParseTool;
import com.talvifen.building.inspection.util.attachment.DowloadListener;
import com.talvifen.building.inspection.util.attachment.DownloadFileByUUID;
import com.talvifen.building.inspection.util.bisync.BISync;
import com.talvifen.data.model.QPIAttachmentBean;
import com.talvifen.feedback.ui.CRMCategoryActivity;
import com.talvifen.model.DataHolder;
import com.talvifen.model.DetailItem;
import com.talvifen.model.Dictionary;
import com.talvifen.model.QpiUser;
import com.talvifen.net.BaseHttpResult;
import com.talvifen.net.EbeiErrorCode;
import com.talvifen.net.HttpUtil;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.sign.SignActivity;
import com.talvifen.thread.QPIAsyncTask;
import com.talvifen.ui.customviews.AttachmentAdapter;
import com.talvifen.ui.customviews.CommonDetailItemView;
import com.talvifen.ui.customviews.CommonDetailListView;
import com.talvifen.ui.customviews.dialog.DialogUtil;
import com.talvifen.util.ActionSheetDialog;
import com.talvifen.util.JsonUtils;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.SyncMessageDistribution;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.XMLParseTool;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.util.threadmanage.RxJavaCall;
import com.talvifen.util.threadmanage.RxJavaPreCall;
import com.selnedor.utility.Log;
import com.selnedor.utility.PublicFunction;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import torbetro.yongsheng.com.R;

/**
 * Acts as the click listener for its own detail rows; onClick tells the rows apart by comparing
 * the clicked view with the row fields, so a row field that was never assigned stays null and can
 * never match.
 */
public class BINewProblemDetailActivity extends BaseFlingActivity implements View.OnClickListener {

    private Context mContext;

    private View attachmentLayoutParent = null;

    private LinearLayout attachmentLayout = null;

    private TextView tvStatus = null;

    private EditText etDescription = null;

    /**
     * Two separate progress dialogs are kept: progressDialog serves LoadProblemTask,
     * SubmitNewProblemDetail and the open-file listener, while mProgressDialog serves
     * AddAttachment, the picked-URI resolution and the grid clicks.
     */
    private ProgressDialog progressDialog = null;

    /**
     * Paths of every attachment added for this operation, in the order they were added. This list
     * is what gets submitted or copied per problem in batch mode, and onBtnBackClicked deletes
     * these files when the screen is left before a submit. setupAttachmentLayout, AddAttachment
     * and the long-press delete keep it in step with mAttachmentsDataHolder.
     */
    private ArrayList<String> attachments = null;

    /**
     * Status code returned by BIStatusSelectionActivity; here it only decides which label tvStatus
     * shows.
     */
    private String status = null;

    private ProgressDialog mProgressDialog = null;

    /**
     * Recomputed on each submit in onBtnRightClicked. When true, a submit without a network is
     * refused, and SubmitNewProblemDetail sends the record to the server at once and rolls the
     * local row back if that fails.
     */
    private boolean isNeedOnline = false;

    /**
     * Intent action. The web-entry action value turns on server syncing before the problem is read
     * and around the submit.
     */
    private String mAction;

    private String mUserId = null;
    private String mUserAccount = null;
    private String mUserName = null;

    /**
     * Task handed to operateProblem and calculateEndTime; an empty BITask is used when the intent
     * carries none.
     */
    private BITask task;

    /**
     * Problem being operated on. It comes from the intent, is overwritten from the local provider
     * by LoadProblemTask, is edited by onBtnRightClicked and is re-read from the database after a
     * submit.
     */
    private BIProblem mProblem;

    /**
     * Selected problem type and its chain of types. initDispathButton takes them from the problem,
     * the type picker replaces them with the last entry of its result, and loadDefaultUnit walks
     * the list from its end.
     */
    private BIProblemType mProblemType;
    private List<BIProblemType> mProblemTypeList;

    private TextView mCloseDescView;
    /**
     * Deadline row built by initDeadline. The submit code reads its tag, not its text: either a
     * time string or the interrupt label, which SubmitNewProblemDetail turns into an empty
     * deadline.
     */
    private CommonDetailItemView mTimeItemView;
    /**
     * 原接收人
     */
    private String oriUserId = null;
    /**
     * Account that goes with oriUserId. Both are taken from the problem when the receiver row is
     * built and are replaced by the person picker (request 2); COOPERATE_DEAL stores the chosen
     * helper in these same fields.
     */
    private String oriUserAccount = null;
    private CommonDetailItemView mOriUserItemView;
    /**
     * 跟进人
     */
    private QpiUser followUser;
    private CommonDetailItemView mFollowUserItemView;
    /**
     * 下发责任方
     */
    private CommonDetailItemView mUnitItemView;
    /**
     * Row that shows the other accountability units as names joined with commas; a dispatch is
     * refused while its text is empty.
     */
    private CommonDetailItemView mUnitOtherItemView;
    private CommonDetailItemView mProblemTypeItemView;
    private CommonDetailItemView mEmergencyItemView;
    /**
     * Other accountability units. They are parsed from the problem's JSON, replaced by the
     * multi-unit picker or rebuilt by loadDefaultUnit, and written back as a JSON array when a
     * dispatch is submitted.
     */
    private ArrayList<BIAccountabilityUnit> mOtherBuilders;

    /**
     * 关闭/暂停原因
     */
    private CommonDetailItemView mReasonItemView;
    /**
     * Id of the chosen close, pause or drop reason, passed to operateProblem. The checks on submit
     * read the row's text, so every path that sets this id also sets the text.
     */
    private String mReasonId;

    /**
     * Request codes for startActivityForResult. onActivityResult also handles the literal codes 1
     * to 4 and the literal attachment codes.
     */
    private static final int REQUEST_STATUS_ACTIVITY = 2322;

    private static final int REQUEST_CRM_CATEGORY = 288;
    private static final int REQUEST_ACCOUNTABILIT_UNIT_ACTIVITY = 402;
    private static final int REQUEST_PROBLEM_TYPE_ACTIVITY = 403;
    private static final int REQUEST_ACCOUNTABILIT_UNIT_OTHER_ACTIVITY = 406;
    private static final int REQUEST_EMERGENCY_DEGREE_ACTIVITY = 407;
    private GridView gvRecordAttachment;
    /**
     * Grid entry that works as the add button and is recognized by pathType 289. New attachments
     * are inserted in front of it, so it stays the last cell.
     */
    private DataHolder btnAddAttachmentHolder;
    private ArrayList<DataHolder> mAttachmentsDataHolder;
    private AttachmentAdapter mAttachmentAdapter;
    /**
     * Library id of the selected problem type. A dispatch is refused while it is empty; when it
     * differs from the problem's stored type id, the problem's end time is recomputed.
     */
    private String problemLibraryId;
    private String roomTypeId;
    private String roomPartId;
    /** 问题类型的二级父级 */
    private String secondparentId;
    private String accountabilityUnitId;
    private String emergencyId;
    private String problemId;
    /**
     * Path of the locked copy of the signature made after SignActivity returns. It is set on
     * mProblem and on each batch problem before they are operated on, while mSignUnLockPath keeps
     * the raw path that was returned.
     */
    private String mSignPath;
    private String mSignUnLockPath;
    /**
     * When present, QUALIFY and the close types apply the operation to each of these problems
     * instead of mProblem, and loadData offers only the normal-close reason.
     */
    private ArrayList<BIProblem> closedProblems;
    private OperateType operateType;
    /**
     * True for the four CLOSED types. It drives the reason row, the required-reason and attachment
     * checks, and which reason dictionary is fetched.
     */
    private boolean isCloseMode;


    /**
     * Set when a submit returns a result, whether it succeeded or failed. After that, leaving the
     * screen no longer deletes the attachment files.
     */
    private boolean isSubmit;

    /**
     * Reason name stored for QUALIFY when loadData picks the first dictionary entry and there is
     * no row to show it in.
     */
    private String mReasonItem = "";

    /**
     * Stops two submits from running together: a second SubmitNewProblemDetail returns null at
     * once and its onPostExecute exits. The flag is cleared in onPostExecute of the submit that
     * got through.
     */
    private boolean isLoading;

    /**
     * Provides the approval endpoint for each problem category and the fallback unit lookup used
     * by loadDefaultUnit.
     */
    private ProblemTaskUtil mProblemTaskUtil;

    /**
     * Passed in the OPERATE_TYPE extra. It picks the title, hint and rows in setupViews, the
     * checks and record text in onBtnRightClicked, and the branch taken in SubmitNewProblemDetail.
     */
    public enum OperateType {
        //批量验收
        QUALIFY,
        //咨询销售
        APPEND,
        //工单暂停申请
        PAUSE,
        //暂停取消申请
        PAUSE_CANCLE,
        //暂停活动中申请
        PAUSE_ACTIVITY,
        //工单无效申请
        INVALID,
        //工单处置
        DISPOSE,
        //任务分发/工单分发
        HANDOVER,
        //正常关闭
        CLOSED,
        //无效报事--直接关闭
        CLOSED_INVALIA_FEEDBACK,
        //异常关闭申请
        CLOSED_UNNORMAL,
        //快速关单
        CLOSED_QUICK,
        //工单修复
        REPAIR,
        //纠错完成
        CORRECTIVE,
        //联系客户
        CONTACT_CUSTOMER,
        //审批派单
        DISPATCH,
        //关闭审批通过
        APPROVE_OK,
        //关闭审批退回
        APPROVE_REFUSE,
        //拒绝派单
        REFUSE_STAFF,
        //追加记录
        APPEND_RECORD,
        //下发工程部
        DISPATCH_PROPERTY,
        //协助处理
        COOPERATE_DEAL,
        //重设措施
        RESET
    }

    /**
     * Reads the extras, builds the form, adds the passed-in attachments, then loads the problem.
     * OPERATE_TYPE must be present, because setupViews switches on it and a switch on a null enum
     * throws.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_problem_detail);
        mContext = this;
        ArrayList<String> attachmentPaths = null;
        Intent intent = getIntent();
        if (null != intent) {
            mAction = intent.getAction();
            problemId = intent.getStringExtra("PROBLEM ID");
            task = (BITask) intent.getSerializableExtra("task");
            operateType = (OperateType) intent.getSerializableExtra("OPERATE_TYPE");
            attachmentPaths = (ArrayList<String>) intent.getSerializableExtra("TEMP_TASK_ATTACHMENT_EXTRA_NAME");
            closedProblems = (ArrayList<BIProblem>) intent.getSerializableExtra("closedProblems");
            mProblem = (BIProblem) intent.getSerializableExtra("PROBLEM");
        }

        isCloseMode = operateType == OperateType.CLOSED
                || operateType == OperateType.CLOSED_INVALIA_FEEDBACK
                || operateType == OperateType.CLOSED_UNNORMAL
                || operateType == OperateType.CLOSED_QUICK;
        // The user's identity comes from shared preferences with empty defaults; it keys every
        // provider query and the approval request.
        mUserId = MySPUtilsName.getSP("userId", "");
        mUserAccount = MySPUtilsName.getSP("userAccount", "");
        mUserName = MySPUtilsName.getSP("userName", "");
        // Without a task extra an empty task is used, so the later calls that take a task never
        // receive null.
        if (null == task) {
            task = new BITask();
        }

        // Without a PROBLEM extra a blank problem is used so the views can still be built. The
        // task then takes that problem's task id and loads itself by it, and LoadProblemTask later
        // fills the problem from the provider by problemId.
        if (mProblem == null) {
            mProblem = new BIProblem();
            task.setTaskId(mProblem.getTaskId());
            task.initWithId();
        }
        // followUser starts empty; the HANDOVER and RESET rows fill it from the problem, and the
        // follow-user picker replaces it.
        followUser = new QpiUser();

        mProblemTaskUtil = new ProblemTaskUtil(mContext);
        setupViews();

        // Only paths whose files still exist become attachments. This runs after setupViews, so
        // the grid and the add-button holder already exist and the new entries go in front of the
        // button.
        if (null != attachmentPaths) {
            File file;
            for (String path : attachmentPaths) {
                file = new File(path);
                if (file.exists()) {
                    setupAttachmentLayout(file);
                }
            }
        }

        // Web entries, except the two approval types, skip the provider load and build the
        // remaining rows straight from the passed problem. All other entries reload the problem on
        // the thread pool first, and LoadProblemTask then calls initData.
        if ("torbetro.yongsheng.com.ACTION_FROM_WEB".equals(mAction)
                && OperateType.APPROVE_OK != operateType
                && OperateType.APPROVE_REFUSE != operateType) {
            initData();
        } else {
            new LoadProblemTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Sets the title and the description hint for the operation type and adds that type's picker
     * rows to view_deal. The row fields are fetched by child index, which assumes view_deal starts
     * empty; onClick later matches clicks against these fields.
     */
    private void setupViews() {
        TextView tvTitle = findViewById(R.id.tvTitle);
        BIOperateBottomBar mBIOperateBottomBar = findViewById(R.id.bottomBar);
        // Submitting goes through the title bar's right button, which calls onBtnRightClicked,
        // instead of the bottom bar.
        mBIOperateBottomBar.setSubmitLayoutVisibility(View.GONE);
        Button btnRight = findViewById(R.id.btnRight);
        btnRight.setText(R.string.submit);
        btnRight.setVisibility(View.VISIBLE);
        attachmentLayoutParent = findViewById(R.id.attachmentParentLayout);
        attachmentLayout = findViewById(R.id.attachmentsLayout);
        tvStatus = findViewById(R.id.tvStatus);
        etDescription = findViewById(R.id.etTaskDesc);

        etRemark = findViewById(R.id.etRemark);

        LinearLayout mDetailLayout = findViewById(R.id.view_deal);
        switch (operateType) {
            //批量验收
            case QUALIFY:
                // Acceptance of categories 6 and 9 is titled as a finish; all other categories are
                // titled as closing the order.
                if ("6".equals(mProblem.getProblemCategory()) || "9".equals(mProblem.getProblemCategory())) {
                    tvTitle.setText(R.string.deal_finish);
                } else {
                    tvTitle.setText(R.string.close_order);
                }
                etDescription.setHint(R.string.finished_text);
                break;
            //咨询销售
            case APPEND:
                tvTitle.setText(R.string.append);
                etDescription.setHint(R.string.repair_unqualified);
                break;
            //暂停工单申请
            case PAUSE:
                tvTitle.setText(R.string.pause);
                etDescription.setHint(R.string.apply_pause);
                List<DetailItem> mItems = new ArrayList<DetailItem>();
                DetailItem mDetailItem = new DetailItem(getString(R.string.pause_reason));
                mDetailItem.setItemStyle(CommonDetailItemView.ItemStyle.SELECT);
                mDetailItem.setHint(getString(R.string.options));
                mDetailItem.setViewClickListener(new DetailClickListener("closeReason"));
                mItems.add(mDetailItem);
                initViewWithList(mDetailLayout, mItems);
                //加载关闭、暂停原因
                loadData("crmPauseReason");
                // loadData returns on the UI thread later and, without the select flag, writes a
                // default reason into mReasonItemView. The field is set here, on the same UI pass,
                // so it is in place before that callback runs.
                mReasonItemView = (CommonDetailItemView) mDetailLayout.getChildAt(0);
                break;
            //暂停取消申请
            case PAUSE_CANCLE:
                tvTitle.setText(R.string.pause_cancel);
                etDescription.setHint(R.string.pause_cancel);
                //其中一个暂停时间为空，则为中断申请取消
                if (PublicFunctions.isStringNullOrEmpty(mProblem.getPauseDeadline())) {
                    tvTitle.setText(R.string.interrupt_cancel);
                    etDescription.setHint(R.string.interrupt_cancel);
                }
                break;
            //暂停活动申请
            case PAUSE_ACTIVITY:
                tvTitle.setText(R.string.resume);
                etDescription.setHint(R.string.resume);
                break;
            //工单无效申请
            case INVALID:
                tvTitle.setText(R.string.closed_abnormal);
                etDescription.setHint(R.string.apply_closed);
                mItems = new ArrayList<DetailItem>();
                mDetailItem = new DetailItem(getString(R.string.drop_reason));
                mDetailItem.setItemStyle(CommonDetailItemView.ItemStyle.SELECT);
                mDetailItem.setHint(getString(R.string.options));
                mDetailItem.setViewClickListener(new DetailClickListener("closeReason"));
                mItems.add(mDetailItem);
                initViewWithList(mDetailLayout, mItems);
                //加载关闭、暂停原因
                loadData("crmNsdReason");
                mReasonItemView = (CommonDetailItemView) mDetailLayout.getChildAt(0);
                break;
            //工单处置
            case DISPOSE:
                tvTitle.setText(R.string.plan_to_confirm);
                etDescription.setHint(R.string.plan_to_confirm);
                break;
            //工单分发
            case HANDOVER:
                tvTitle.setText(R.string.distribution);
                etDescription.setHint(R.string.distribution);
                mItems = new ArrayList<DetailItem>();
                boolean isOri;
                // The receiver row is offered when the problem is not in daily mode or when the
                // current user is its original receiver. Example: in daily mode, a user who is
                // only the follow user gets isOri false, so at most the follow row below appears.
                if (!mProblem.getIsDailyMode() ||
                        (!PublicFunctions.isStringNullOrEmpty(mUserId)
                                && mUserId.equals(mProblem.getOriUserId()))) {
                    isOri = true;
                } else {
                    isOri = false;
                }

                if (isOri) {
                    mDetailItem = new DetailItem(getString(R.string.all_acceptor));
                    mDetailItem.setItemStyle(CommonDetailItemView.ItemStyle.SELECT);
                    mDetailItem.setValue(PublicFunctions.getDefaultIfEmpty(mProblem.getOriUserName()));
                    mDetailItem.setHint(getString(R.string.options));
                    mDetailItem.setViewClickListener(new DetailClickListener("oriUser"));
                    mItems.add(mDetailItem);
                    initViewWithList(mDetailLayout, mItems);
                    mOriUserItemView = (CommonDetailItemView) mDetailLayout.getChildAt(0);
                    oriUserId = mProblem.getOriUserId();
                    oriUserAccount = mProblem.getOriUserAccount();
                }

                // The follow row needs daily mode or category 3, and the user must be either the
                // original receiver or the current follow user. When both rows are present the
                // follow row is the second child, which is why it is looked up by the last index.
                boolean hasFollow = (mProblem.getIsDailyMode()
                        || "3".equals(mProblem.getProblemCategory()))
                        && (isOri || (!PublicFunctions.isStringNullOrEmpty(mUserId)
                        && mUserId.equals(mProblem.getFollowUserId())));
                if (hasFollow) {
                    mDetailItem = new DetailItem(getString(R.string.follow_user));
                    mDetailItem.setItemStyle(CommonDetailItemView.ItemStyle.SELECT);
                    mDetailItem.setValue(PublicFunctions.getDefaultIfEmpty(mProblem.getFollowUserName()));
                    mDetailItem.setHint(getString(R.string.options));
                    mDetailItem.setViewClickListener(new DetailClickListener("followUser"));
                    // The list is reused, so it is cleared here and initViewWithList appends only
                    // the follow row after any receiver row already added.
                    mItems.clear();
                    mItems.add(mDetailItem);
                    initViewWithList(mDetailLayout, mItems);
                    mFollowUserItemView = (CommonDetailItemView) mDetailLayout.getChildAt(mDetailLayout.getChildCount() - 1);
                    // followUser starts as the problem's current follow user; on submit its id is
                    // compared with the problem's to tell whether the follow user changed.
                    followUser.setUserid(mProblem.getFollowUserId());
                    followUser.setUserName(mProblem.getFollowUserName());
                    followUser.setUserAccount(mProblem.getFollowUserAccount());
                }
                break;
            //关闭工单申请
            case CLOSED:
                tvTitle.setText(R.string.close);
                etDescription.setHint(R.string.close);
                initCloseView();
                break;
            //关闭工单申请(无效报事)
            case CLOSED_INVALIA_FEEDBACK:
                tvTitle.setText(R.string.invalid_feedback);
                etDescription.setHint(R.string.invalid_feedback);
                initCloseView();
                break;
            //非正常关闭
            case CLOSED_UNNORMAL:
                tvTitle.setText(R.string.closed);
                etDescription.setHint(R.string.closed);
                initCloseView();
                break;
            //快速关单
            case CLOSED_QUICK:
                tvTitle.setText(R.string.quick_close);
                etDescription.setHint(R.string.quick_close);
                initCloseView();
                break;
            //问题修复
            case REPAIR:
                tvTitle.setText(R.string.problem_repair);
                etDescription.setHint(R.string.problem_repair);
                break;
            //纠错完成
            case CORRECTIVE:
                tvTitle.setText(R.string.rectification_finish);
                etDescription.setHint(R.string.rectification_finish);
                break;
            //联系客户
            case CONTACT_CUSTOMER:
                tvTitle.setText(R.string.contact_customer);
                etDescription.setHint(R.string.contact_customer);
                break;
            //下发责任方
            case DISPATCH:
                tvTitle.setText(R.string.send_order_text);
                etDescription.setHint(R.string.send_order_text);
                initDispathButton();
                break;
            case APPROVE_OK:
                tvTitle.setText(R.string.agree);
                etDescription.setHint(R.string.agree);
                break;
            case APPROVE_REFUSE:
                tvTitle.setText(R.string.refuse);
                etDescription.setHint(R.string.refuse);
                break;
            case REFUSE_STAFF:
                tvTitle.setText(R.string.refuse_order);
                etDescription.setHint(R.string.refuse_order);
                break;
            case APPEND_RECORD:
                tvTitle.setText(R.string.append_record);
                etDescription.setHint(R.string.append_record);
                break;
            case DISPATCH_PROPERTY:
                tvTitle.setText(R.string.dispatch_to_property);
                etDescription.setHint(R.string.dispatch_to_property);
                break;
            case COOPERATE_DEAL:
                tvTitle.setText(R.string.cooperate_deal);
                etDescription.setHint(R.string.cooperate_deal);
                mItems = new ArrayList<DetailItem>();
                mDetailItem = new DetailItem(getString(R.string.help_cooperate_user));
                mDetailItem.setItemStyle(CommonDetailItemView.ItemStyle.SELECT);
                // The helper picker reuses the receiver tag and mOriUserItemView, so request 2
                // also fills oriUserId and oriUserAccount for the helper.
                mDetailItem.setValue(PublicFunctions.getDefaultIfEmpty(mProblem.getHelpUserName()));
                mDetailItem.setHint(getString(R.string.options));
                mDetailItem.setViewClickListener(new DetailClickListener("oriUser"));
                mItems.add(mDetailItem);
                initViewWithList(mDetailLayout, mItems);
                mOriUserItemView = (CommonDetailItemView) mDetailLayout.getChildAt(0);
                break;
            case RESET:
                tvTitle.setText(R.string.task_reset);
                etDescription.setHint(R.string.task_reset);
                mItems = new ArrayList<DetailItem>();
                mDetailItem = new DetailItem(getString(R.string.follow_user));
                mDetailItem.setItemStyle(CommonDetailItemView.ItemStyle.SELECT);
                mDetailItem.setValue(PublicFunctions.getDefaultIfEmpty(mProblem.getFollowUserName()));
                mDetailItem.setHint(getString(R.string.options));
                mDetailItem.setViewClickListener(new DetailClickListener("followUser"));
                mItems.clear();
                mItems.add(mDetailItem);
                initViewWithList(mDetailLayout, mItems);
                mFollowUserItemView = (CommonDetailItemView) mDetailLayout.getChildAt(mDetailLayout.getChildCount() - 1);
                followUser.setUserid(mProblem.getFollowUserId());
                followUser.setUserName(mProblem.getFollowUserName());
                followUser.setUserAccount(mProblem.getFollowUserAccount());
                break;
        }
        // The refresh applies only when view_deal is the list variant of the layout.
        if (mDetailLayout instanceof CommonDetailListView) {
            ((CommonDetailListView) mDetailLayout).updateView();
        }

        //set adapter for GridView to implement attachment function.
        mAttachmentsDataHolder = new ArrayList<DataHolder>();
        // Grid data starts with only the add-button holder (type 288, pathType 289); every
        // attachment is inserted in front of it.
        btnAddAttachmentHolder = new DataHolder();
        btnAddAttachmentHolder.type = 288;
        btnAddAttachmentHolder.pathType = 289;
        mAttachmentsDataHolder.add(btnAddAttachmentHolder);
        mAttachmentAdapter = new AttachmentAdapter(mAttachmentsDataHolder, this);
        gvRecordAttachment = findViewById(R.id.gv_task_record_attachment);
        mAttachmentAdapter.setGridView(gvRecordAttachment);

        gvRecordAttachment.setAdapter(mAttachmentAdapter);
        // A tap opens or adds an attachment; a long press offers to delete it.
        gvRecordAttachment.setOnItemClickListener(gvListener);
        gvRecordAttachment.setOnItemLongClickListener(gvLongListener);
    }

    /**
     * Adds the close-reason row, starts loading the close reasons, and adds a hidden note that an
     * abnormal close needs attachments. The reason row is read back as child 0, so view_deal must
     * be empty when this runs.
     */
    private void initCloseView() {
        LinearLayout mDetailLayout = findViewById(R.id.view_deal);
        List<DetailItem> mItems = new ArrayList<DetailItem>();
        DetailItem mDetailItem = new DetailItem(getString(R.string.close_reason));
        mDetailItem.setItemStyle(CommonDetailItemView.ItemStyle.SELECT);
        mDetailItem.setHint(getString(R.string.options));
        mDetailItem.setViewClickListener(new DetailClickListener("closeReason"));
        mItems.add(mDetailItem);
        initViewWithList(mDetailLayout, mItems);
        //加载关闭、暂停原因
        loadData("crmCloseReason");
        mReasonItemView = (CommonDetailItemView) mDetailLayout.getChildAt(0);

        // The note is styled in code with a size from dimensions, a light grey colour and padding
        // of 20 by 10 dp.
        mCloseDescView = new TextView(mContext);
        mCloseDescView.setText(R.string.close_unnormal_must_has_attachment);
        mCloseDescView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.homepage_mid_textsize));
        mCloseDescView.setTextColor(getResources().getColor(R.color.grey_lighter));
        int padding = PublicFunctions.dp2px(mContext, 10);
        mCloseDescView.setPadding(padding * 2, padding, padding * 2, padding);
        mDetailLayout.addView(mCloseDescView);
        mCloseDescView.setVisibility(View.GONE);
    }

    /**
     * Builds the dispatch rows: the problem type row, and for categories other than 6 and 9 the
     * other-units row and the main unit row, seeding the ids that onBtnRightClicked checks.
     * mProblem.getProblemType() must not be null here.
     */
    private void initDispathButton() {
        LinearLayout mDetailLayout = findViewById(R.id.view_deal);
        mProblemTypeItemView = new CommonDetailItemView(mContext);
        mProblemTypeItemView.setItemStyle(CommonDetailItemView.ItemStyle.SELECT);
        mProblemTypeItemView.setTitle(R.string.problem_type_without_point);
        //加载问题类型
        mProblemType = mProblem.getProblemType();
        mProblemTypeList = mProblemType.getProblemTypeList();
        String text = PublicFunctions.getProblemTypeNameWithDescription(mProblemTypeList);
        if (!PublicFunction.isStringNullOrEmpty(text)) {
            // The display text loses the all-categories label together with the dash after it, so
            // the chain shown starts at its first real level.
            text = text.replace(getString(R.string.all_categorys) + "-", "");
        }
        mProblemTypeItemView.setTextValue(text);
        mProblemTypeItemView.setViewClickListener(new DetailClickListener("problemType"));
        mDetailLayout.addView(mProblemTypeItemView);
        roomTypeId = mProblem.getRoomTypeId();
        roomPartId = mProblem.getRoomPartId();
        problemLibraryId = mProblem.getProblemTypeId();
        secondparentId = mProblemType.getProblemTypeSecondParentId(mProblemTypeList);

        // Categories 6 and 9 choose their type from the category screen and get no unit rows.
        // mUnitItemView and mUnitOtherItemView then stay null, and the unit checks on submit are
        // skipped.
        if ("6".equals(mProblem.getProblemCategory())
                || "9".equals(mProblem.getProblemCategory())) {
            return;
        }

        mUnitOtherItemView = new CommonDetailItemView(mContext);
        mUnitOtherItemView.setItemStyle(CommonDetailItemView.ItemStyle.SELECT);
        mUnitOtherItemView.setTitle(R.string.accountability_unit_other_without_point);
        mUnitOtherItemView.setViewClickListener(new DetailClickListener("unitOther"));
        mDetailLayout.addView(mUnitOtherItemView);
        // Stored other units are a JSON array of objects with builderId and builderName; the names
        // are joined with commas, so two entries A and B show as "A,B". A malformed array is
        // logged and the row stays blank, though entries parsed before the error stay in
        // mOtherBuilders.
        if (!PublicFunctions.isStringNullOrEmpty(mProblem.getOtherBuilders())) {
            try {
                JSONArray jsonArray;
                jsonArray = new JSONArray(mProblem.getOtherBuilders());
                StringBuilder builderNames = new StringBuilder();
                if (null == mOtherBuilders) {
                    mOtherBuilders = new ArrayList<>();
                } else {
                    mOtherBuilders.clear();
                }
                JSONObject object;
                BIAccountabilityUnit builder;
                for (int i = 0; i < jsonArray.length(); i++) {
                    object = jsonArray.getJSONObject(i);
                    if (i > 0) {
                        builderNames.append(",");
                    }
                    builderNames.append(object.getString("builderName"));
                    builder = new BIAccountabilityUnit();
                    builder.setBuilderId(object.getString("builderId"));
                    builder.setBuilderName(object.getString("builderName"));
                    mOtherBuilders.add(builder);
                }
                mUnitOtherItemView.setTextValue(builderNames.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        mUnitItemView = new CommonDetailItemView(mContext);
        mUnitItemView.setItemStyle(CommonDetailItemView.ItemStyle.SELECT);
        mUnitItemView.setTitle(R.string.accountability_unit_without_point);
        // The problem's unit must not be null; its builder name seeds the main unit row and the
        // unit id comes from the problem itself.
        mUnitItemView.setTextValue(mProblem.getUnit().getBuilderName());
        mUnitItemView.setViewClickListener(new DetailClickListener("unit"));
        mDetailLayout.addView(mUnitItemView);
        accountabilityUnitId = mProblem.getAccountabilityUnitId();
    }

    /**
     * Deadline the given number of days after the problem's end time
     */
    private String operateDeadline(int count) {
        // Falls back to the current time when the problem has no end time. The result is that
        // start plus count calendar days: count 7 gives the moment one week after the end time,
        // and count 0 gives the end time itself.
        String startTime = mProblem.getEndTime();
        if (PublicFunctions.isStringNullOrEmpty(startTime)) {
            startTime = PublicFunctions.getCurrentTime();
        }
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTimeInMillis(PublicFunctions.getTimeMillis(startTime));
        startCalendar.add(Calendar.DAY_OF_YEAR, count);
        long deadline = startCalendar.getTimeInMillis();
        return PublicFunctions.getTime(deadline, null);
    }

    /**
     * Writes the private mShowing flag, found on the dialog class's superclass, by reflection. The
     * button handlers pass false to keep the prompt on screen after a validation toast and true to
     * let it close. Any reflection error is logged and the dialog behaves as usual.
     */
    private void dialogClose(DialogInterface dialog, boolean hide) {
        try {
            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(dialog, hide);
        } catch (Exception e) {
            Log.e(e.getMessage(), null);
            e.printStackTrace();
        }
    }

    /**
     * Each branch opens a picker whose result arrives in onActivityResult, except the deadline
     * sheet and the reason list, which write their rows directly. The click is recorded with the
     * tracking helper at the end, apart from the category-screen branch, which records it and
     * returns early.
     */
    @Override
    public void onClick(View v) {
        if (v == mTimeItemView) {
            // Five sheet entries: 7, 15 and 30 days, a custom day count, and interrupt. The
            // handler below treats which as one-based: which-1 of 0 to 2 is a fixed count, 3 is
            // the custom prompt and 4 is interrupt.
            String contents[] = new String[]{
                    getString(R.string.inspect_day, "7"), getString(R.string.inspect_day, "15"),
                    getString(R.string.inspect_day, "30"), getString(R.string.other),
                    getString(R.string.interrupt)
            };
            final ActionSheetDialog dialog = new ActionSheetDialog(mContext)
                    .builder().setTitle(getString(R.string.please_select_data_to_load))
                    .setCancelable(true).setCanClickDissmiss(false);
            for (String content : contents) {
                ActionSheetDialog.SheetItemColor color = ActionSheetDialog.SheetItemColor.Blue;
                if (getString(R.string.interrupt).equals(content)) {
                    color = ActionSheetDialog.SheetItemColor.Red;
                }
                dialog.addSheetItem(content, color, new ActionSheetDialog.OnSheetItemClickListener() {

                    @Override
                    public void onClick(int which) {
                        int dayCount = 0;
                        String result;
                        // Example: tapping 15 days gives which 2, index 1 and dayCount 15. A
                        // deadline earlier than now, as happens with an end time long past, shows
                        // a toast and returns without dismissing the sheet.
                        if (which - 1 < contents.length - 2) {
                            if (which - 1 == 0) {
                                dayCount = 7;
                            } else if (which - 1 == 1) {
                                dayCount = 15;
                            } else if (which - 1 == 2) {
                                dayCount = 30;
                            }
                            result = operateDeadline(dayCount);
                            if (result.compareTo(PublicFunctions.getCurrentTime()) < 0) {
                                ToastUtils.showToast(getString(R.string.time_cannot_earlier_than_now, getString(R.string.pause_deadline)));
                                return;
                            }
                            // The row shows the deadline with the day count in brackets, while the
                            // tag keeps the bare deadline string that the submit code reads.
                            mTimeItemView.setTextValue(result + "(" + getString(R.string.inspect_day, dayCount + "") + ")");
                            mTimeItemView.setTag(result);
                            dialog.dismiss();
                        } else if (which - 1 == contents.length - 2) {
                            dialog.dismiss();
                            final EditText et = new EditText(mContext);
                            et.setInputType(InputType.TYPE_CLASS_NUMBER);
                            int padding = PublicFunctions.dp2px(mContext, 5);
                            LinearLayout layout = new LinearLayout(mContext);
                            layout.setPadding(padding * 2, padding, padding * 2, padding);
                            layout.addView(et, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT));
                            new AlertDialog.Builder(mContext)
                                    .setCancelable(false)
                                    .setTitle(getString(R.string.options_with_item,
                                            getString(R.string.pause_day)))
                                    .setView(layout)
                                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            String text = et.getText().toString();
                                            if (PublicFunctions.isStringNullOrEmpty(text)) {
                                                ToastUtils.showToast(getString(R.string.input_with_item,
                                                        getString(R.string.pause_day)));
                                                dialogClose(dialog, false);
                                                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                                return;
                                            }
                                            int day = 0;
                                            try {
                                                // Text that isn't a number leaves day at 0, and a
                                                // 0-day deadline equals the end time, so it is
                                                // accepted only if that isn't before now. Example:
                                                // "60" is over the 45-day cap and refused; "20"
                                                // gives the end time plus 20 days.
                                                day = Integer.valueOf(text);
                                            } catch (Exception e) {
                                                // not a number, keep 0
                                            }
                                            if (day > 45) {
                                                ToastUtils.showToast(getString(R.string.pause_day_too_large, "45"));
                                                dialogClose(dialog, false);
                                                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                                return;
                                            }
                                            String result = operateDeadline(day);
                                            if (result.compareTo(PublicFunctions.getCurrentTime()) < 0) {
                                                ToastUtils.showToast(getString(R.string.time_cannot_earlier_than_now, getString(R.string.pause_deadline)));
                                                dialogClose(dialog, false);
                                                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                                return;
                                            }
                                            mTimeItemView.setTextValue(result + "(" + getString(R.string.inspect_day, day + "") + ")");
                                            mTimeItemView.setTag(result);
                                            dialogClose(dialog, true);
                                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                        }
                                    })
                                    .setNegativeButton(com.chinaums.pppay.R.string.cancel, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialogClose(dialog, true);
                                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                        }
                                    })
                                    .show();
                        } else if (which - 1 == contents.length - 1) {
                            // Interrupt stores its label as both the value and the tag.
                            // onBtnRightClicked and SubmitNewProblemDetail recognize the label and
                            // send no deadline.
                            dialog.dismiss();
                            String text = contents[which - 1];
                            mTimeItemView.setValue(text);
                            mTimeItemView.setTag(text);
                        }
                    }
                });
            }
            dialog.show();
        } else if (v == mReasonItemView) {
            // The reasons are fetched again on each tap with select true, so the list dialog shows
            // the current filtered dictionary.
            if (operateType == OperateType.PAUSE) {
                loadData("crmPauseReason", true);
            } else if (operateType == OperateType.INVALID) {
                loadData("crmNsdReason", true);
            } else if (isCloseMode) {
                loadData("crmCloseReason", true);
            }
        } else if (v == mOriUserItemView) {
            // Requests 2 and 3 return the chosen person under qpiPerson: 2 fills oriUserId and
            // oriUserAccount, 3 replaces followUser.
            Intent newIntent = new Intent(this, BIChoosePersonActivity.class);
            newIntent.putExtra("APARTMENT", mProblem.getApartment());
            newIntent.putExtra("TITLE_NAME", getString(R.string.all_acceptor));
            newIntent.putExtra("isCurrentUserVisible", true);
            newIntent.putExtra("QPI_PROJECT_ID_EXTRA", mProblem.getProjectId());
            startActivityForResult(newIntent, 2);
        } else if (v == mFollowUserItemView) {
            Intent newIntent = new Intent(this, BIChoosePersonActivity.class);
            newIntent.putExtra("APARTMENT", mProblem.getApartment());
            newIntent.putExtra("TITLE_NAME", getString(R.string.follow_user));
            newIntent.putExtra("isCurrentUserVisible", true);
            newIntent.putExtra("QPI_PROJECT_ID_EXTRA", mProblem.getProjectId());
            startActivityForResult(newIntent, 3);
        } else if (v == mUnitItemView) {
            Intent newIntent = new Intent(this, BIAccountabilityUnitActivity.class);
            newIntent.putExtra("projectId", mProblem.getProjectId());
            newIntent.putExtra("APARTMENT", mProblem.getApartment());
            startActivityForResult(newIntent, REQUEST_ACCOUNTABILIT_UNIT_ACTIVITY);
        } else if (v == mUnitOtherItemView) {
            Intent newIntent = new Intent(mContext, BIAccountabilityUnitOtherActivity.class);
            newIntent.putExtra("projectId", mProblem.getProjectId());
            // The current main unit id and the current list of other units go along with the
            // request.
            newIntent.putExtra("builderId", accountabilityUnitId);
            newIntent.putExtra("builders", mOtherBuilders);
            newIntent.putExtra("APARTMENT", mProblem.getApartment());
            startActivityForResult(newIntent, REQUEST_ACCOUNTABILIT_UNIT_OTHER_ACTIVITY);
        } else if (v == mEmergencyItemView) {
            Intent intent = new Intent(mContext, BIChooseRoomInfoActivity.class);
            intent.putExtra("chooseType",
                    BIChooseRoomInfoActivity.ChooseType.EMERGENCY_DEGREE);
            startActivityForResult(intent, REQUEST_EMERGENCY_DEGREE_ACTIVITY);
        } else if (v == mProblemTypeItemView) {
            if ("6".equals(mProblem.getProblemCategory())
                    || "9".equals(mProblem.getProblemCategory())) {//自定义问题类型处理
                Intent intent = new Intent(mContext, CRMCategoryActivity.class);
                intent.putExtra("isSelectedOnly", true);
                startActivityForResult(intent, REQUEST_CRM_CATEGORY);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // Other categories use the room-type picker. A missing apartment is replaced by an
            // empty one, and an apartment without a renovation value gets the problem's, before it
            // is passed along.
            Intent intent = new Intent(mContext, BIChooseRoomTypeActivity.class);
            intent.putExtra("chooseType",
                    BIChooseRoomInfoActivity.ChooseType.ROOM_TYPE);
            BIApartment mApartment = mProblem.getApartment();
            if (null == mApartment) {
                mApartment = new BIApartment();
            }
            if (null == mApartment.getRenovation()) {
                mApartment.setRenovation(mProblem.getHouseRenovation());
            }
            intent.putExtra("APARTMENT", mApartment);
            startActivityForResult(intent, REQUEST_PROBLEM_TYPE_ACTIVITY);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Loads without the list dialog, so a default reason is applied when the data arrives.
     */
    private void loadData(final String type) {
        loadData(type, false);
    }

    /**
     * Fetches a dictionary by its code on a background thread and filters it for the operation.
     * With select true the result is offered as a list dialog; otherwise a default reason is
     * applied to the row.
     */
    private void loadData(final String type, boolean select) {
        new RxJavaCall<ArrayList<Dictionary>>() {
            private List<String> dictNames = new ArrayList<>();

            // Returns null for an empty code, which finishTask ignores.
            @Override
            public ArrayList<Dictionary> runTask() {
                if (PublicFunctions.isStringNullOrEmpty(type)) {
                    return null;
                }
                ArrayList<Dictionary> data = new ArrayList<>();
                ArrayList<Dictionary> dictionarys;
                String urlText = "https://crm.backend.example/mkf/sync_SyncCommonData_getDictDetailInfoTI.do?dictCode="
                        + type;
                try {
                    // Any I/O or URI error is logged and leaves data empty, so finishTask does
                    // nothing.
                    InputStream retStr = XmlParseTool.getUrlData(urlText, false);
                    XMLParseTool tool = new XMLParseTool();
                    dictionarys = tool.getDictionaryList(retStr);
                    if (null != dictionarys && dictionarys.size() > 0) {
                        data = dictionarys;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                // The loops run from the end so a removal does not shift entries still to be
                // checked. Batch operations and quick close keep only the normal-close entry,
                // abnormal close keeps the non-normal and separate-task entries, and invalid
                // feedback keeps only its own entry.
                if (closedProblems != null || operateType == OperateType.CLOSED_QUICK) {
                    Dictionary d;
                    for (int i = data.size() - 1; i > -1; i--) {
                        d = data.get(i);
                        if (!getString(R.string.closed_normal).equals(d.getName())) {
                            data.remove(d);
                        }
                    }
                } else if (operateType == OperateType.CLOSED_UNNORMAL) {
                    Dictionary d;
                    for (int i = data.size() - 1; i > -1; i--) {
                        d = data.get(i);
                        if (!getString(R.string.non_normal_close).equals(d.getName())
                                && !getString(R.string.wechat_separate_task_close).equals(d.getName())) {
                            data.remove(d);
                        }
                    }
                } else if (operateType == OperateType.CLOSED_INVALIA_FEEDBACK) {
                    Dictionary d;
                    for (int i = data.size() - 1; i > -1; i--) {
                        d = data.get(i);
                        if (!getString(R.string.invalid_feedback).equals(d.getName())) {
                            data.remove(d);
                        }
                    }
                }
                // The three close types also drop any invalid-feedback entry. For CLOSED this is
                // the only filtering applied.
                if (operateType == OperateType.CLOSED
                        || operateType == OperateType.CLOSED_QUICK
                        || operateType == OperateType.CLOSED_UNNORMAL) {
                    Dictionary d;
                    for (int i = data.size() - 1; i > -1; i--) {
                        d = data.get(i);
                        if (getString(R.string.invalid_feedback).equals(d.getName())) {
                            data.remove(d);
                        }
                    }
                }
                // dictNames is built in the same order as data, so the index chosen in the list
                // dialog picks the matching Dictionary.
                for (Dictionary d : data) {
                    dictNames.add(d.getName());
                }

                return data;
            }

            @Override
            public void finishTask(final ArrayList<Dictionary> dictionarys) {
                // An empty or null result changes nothing.
                if (null != dictionarys && dictionarys.size() > 0) {
                    if (select) {
                        DialogUtil.showListDialog(mContext, getString(R.string.options_with_item,
                                mReasonItemView.getTitleText().getText().toString()), dictNames,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Dictionary d = dictionarys.get(which);
                                        mReasonItemView.setTextValue(d.getName());
                                        mReasonId = d.getId();
                                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                    }
                                });
                    } else {
                        // Without select: QUALIFY takes the first entry into mReasonId and
                        // mReasonItem, CLOSED looks for the normal-close entry, and every other
                        // type takes the first entry into the row.
                        if (OperateType.QUALIFY == operateType) {
                            mReasonId = dictionarys.get(0).getId();
                            mReasonItem = dictionarys.get(0).getName();
                        } else if (OperateType.CLOSED == operateType) {//当操作为正常关单时需要给定关单原因
                            for (Dictionary dic : dictionarys) {
                                if (getString(R.string.closed_normal).equals(dic.getName())) {
                                    mReasonItemView.setTextValue(dic.getName());
                                    mReasonId = dic.getId();
                                    break;
                                }
                            }
                        } else {
                            mReasonItemView.setTextValue(dictionarys.get(0).getName());
                            mReasonId = dictionarys.get(0).getId();
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * Appends one CommonDetailItemView for each item after any existing children and hides the
     * divider of the last one added. Callers then fetch the new views by child index.
     */
    private void initViewWithList(ViewGroup mRootView, List<DetailItem> items) {
        CommonDetailItemView mDetailItemView;
        DetailItem item;
        for (int i = 0; i < items.size(); i++) {
            item = items.get(i);
            mDetailItemView = new CommonDetailItemView(this);
            mDetailItemView.setDetailItem(item);
            if (i == items.size() - 1) {
                mDetailItemView.setIsDividerViewVisible(false);
            }
            mRootView.addView(mDetailItemView);
        }
    }

    /**
     * Records an existing file as an attachment: the path goes into attachments, and a holder with
     * a fresh UUID and a media type read from the path goes into the grid data.
     */
    private void setupAttachmentLayout(File file) {
        View attachmentView;
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        DataHolder data = new DataHolder();
        String path = file.getPath();
        // The type comes from the path; codes 272, 273 and 274 are kept as they are, and any other
        // code is stored unchanged through the default branch.
        int type = PublicFunctions.parseMediaTypeByPath(path);
        switch (type) {
            case 272:
                if (file.getPath().contains("self_modified_")) {
                    attachmentView = inflater.inflate(
                            R.layout.image_attach_modified_button_downloaded, null);
                } else {
                    attachmentView = inflater.inflate(R.layout.image_attach_button, null);
                }
                data.type = 272;
                break;
            case 273:
                attachmentView = inflater.inflate(R.layout.video_attach_button, null);
                data.type = 273;
                break;
            case 274:
                attachmentView = inflater.inflate(R.layout.audio_attach_button, null);
                data.type = 274;
                break;
            default:
                attachmentView = inflater.inflate(R.layout.audio_attach_button, null);
                data.type = type;
                break;
        }

        // The path list is created on first use because onCreate may add attachments before
        // anything else has created it.
        if (null == attachments) {
            attachments = new ArrayList<String>();
        }
        attachments.add(path);
        data.mediaFile = file;
        data.fileId = PublicFunctions.getUUID();
        if (null == mAttachmentsDataHolder) {
            mAttachmentsDataHolder = new ArrayList<DataHolder>();
        }
        if (null == gvRecordAttachment) {
            mAttachmentsDataHolder.add(data);
        } else {
            // The holder goes in at size minus 1 so the add-button holder stays last; an empty
            // list puts it at index 0. Before the grid exists the holder is simply appended.
            mAttachmentsDataHolder.add(mAttachmentsDataHolder.size() == 0 ? 0 : mAttachmentsDataHolder.size() - 1, data);
        }
        if (null != mAttachmentAdapter) {
            mAttachmentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        onBtnBackClicked(null);
    }

    /**
     * Leaving without a completed submit deletes the attachment files off the UI thread, including
     * files passed in by the intent, then empties the list. The screen closes at once either way.
     */
    @Override
    public void onBtnBackClicked(View v) {
        if (!isSubmit) {
            if (null != attachments && attachments.size() > 0) {
                new RxJavaCall<Object>() {

                    @Override
                    public Object runTask() {
                        File file;
                        for (String path : attachments) {
                            file = new File(path);
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                        return null;
                    }

                    @Override
                    public void finishTask(Object obj) {
                        attachments.removeAll(attachments);
                    }
                }.start();
            }
        }
        finish();
    }

    /**
     * Validates the form for the operation type, builds the record text des, copies picked values
     * onto mProblem and checks required attachments. Then quick close detours through the
     * signature screen, the approval types post directly, and every other type runs
     * SubmitNewProblemDetail.
     */
    @Override
    public void onBtnRightClicked(View v) {
        String input = etDescription.getText().toString();
        // An empty description falls back to the hint, which setupViews and initData set from the
        // operation's name.
        String des = input;
        if (PublicFunctions.isStringNullOrEmpty(input)) {
            des = etDescription.getHint().toString();
        }
        // A problem with a delay number above 0 needs a typed description, because the hint
        // fallback doesn't count here. A delay number that isn't numeric counts as 0.
        int delayCount = 0;
        try {
            if (!PublicFunctions.isStringNullOrEmpty(mProblem.getDelayNumber())) {
                delayCount = Integer.valueOf(mProblem.getDelayNumber());
            }
        } catch (Exception e) {
            delayCount = 0;
        }
        //问题延期,需要输入暂停描述
        if (delayCount > 0 && PublicFunctions.isStringNullOrEmpty(input)) {
            ToastUtils.showToast(R.string.description_not_null_for_pause);
            return;
        }
        // A close with the separate-task reason likewise needs typed text.
        if (isCloseMode) {
            if (getString(R.string.wechat_separate_task_close).equals(mReasonItemView.getValue())
                    && PublicFunctions.isStringNullOrEmpty(input)) {
                ToastUtils.showToast(getString(R.string.order_separate_desc) + getString(R.string.not_null));
                return;
            }
        }
        // These types, a close with the non-normal reason, and every web entry must reach the
        // server, so they are refused when there is no network.
        isNeedOnline = false;
        if (OperateType.PAUSE_CANCLE == operateType
                || OperateType.PAUSE_ACTIVITY == operateType
                || OperateType.INVALID == operateType
                || OperateType.REPAIR == operateType
                || OperateType.PAUSE == operateType
                || OperateType.DISPATCH_PROPERTY == operateType) {
            isNeedOnline = true;
        } else if (isCloseMode) {
            if (getString(R.string.non_normal_close).equals(mReasonItemView.getTextValue())) {
                isNeedOnline = true;
            }
        }
        //从网页进入的，需要联网操作
        if ("torbetro.yongsheng.com.ACTION_FROM_WEB".equals(mAction)) {
            isNeedOnline = true;
        }

        if (isNeedOnline && !PublicFunctions.isNetworkAvailable(this)) {
            ToastUtils.showToast(R.string.no_network);
            PublicFunctions.checkNetwork(this);
            return;
        }

        // dateLimit is reused by several branches below: as the pause or drop text, as the record
        // type for a handover, and as the JSON of other units for a dispatch.
        String dateLimit = "";
        if (operateType == OperateType.PAUSE) {//延期
            if (PublicFunctions.isStringNullOrEmpty(mReasonItemView.getTextValue())) {
                ToastUtils.showToast(getString(R.string.pause_reason) + getString(R.string.not_null));
                return;
            } else if (mTimeItemView.getTag() == null || PublicFunctions
                    .isStringNullOrEmpty(mTimeItemView.getTag().toString())) {
                ToastUtils.showToast(getString(R.string.pause_deadline) + getString(R.string.not_null));
                return;
            }
            String deadline = null;
            if (mTimeItemView != null && mTimeItemView.getTag() != null) {
                deadline = mTimeItemView.getTag().toString();
            }
            // Pause text is "reason; days; deadline; description", while an interrupt has only
            // "reason; description"; either way the result replaces des.
            if (!PublicFunctions.isStringNullOrEmpty(deadline)) {
                if (getString(R.string.interrupt)
                        .equals(mTimeItemView.getTag())) {//中断申请
                    dateLimit = getString(R.string.interrupt_reason) + "："
                            + mReasonItemView.getTextValue();
                    dateLimit += ";" + getString(R.string.interrupt_description) + "：" + des;
                    des = dateLimit;
                } else {//暂停申请
                    // The day count is worked out from the end time and the deadline tag rather
                    // than taken from the row text.
                    int diffDays = PublicFunctions.calculateDiffTime(mProblem.getEndTime(), deadline, "day");
                    dateLimit = getString(R.string.pause_reason) + "："
                            + mReasonItemView.getTextValue() + ";" + getString(R.string.pause_date) + "：";
                    dateLimit += getString(R.string.inspect_day, diffDays + "");
                    dateLimit += ";" + getString(R.string.pause_deadline) + "：" + deadline;

                    dateLimit += ";" + getString(R.string.pause_description) + "：" + des;
                    des = dateLimit;
                }
            } else {
                des = "";
            }
        } else if (operateType == OperateType.INVALID) {//工单无效申请
            if (PublicFunctions.isStringNullOrEmpty(mReasonItemView.getTextValue())) {
                ToastUtils.showToast(getString(R.string.drop_reason) + getString(R.string.not_null));
                return;
            }
            dateLimit = getString(R.string.drop_reason) + "：" + mReasonItemView.getTextValue();
            dateLimit += ";" + getString(R.string.close_desc) + "：" + des;
            des = dateLimit;
        } else if (operateType == OperateType.HANDOVER) {//分发
            // A change counts only when a row exists, a new id was picked and it differs from the
            // problem's current one. With both rows shown, at least one must change; with one row,
            // that one must change.
            boolean oriChanged = false;
            boolean flowChanged = false;
            if (null != mOriUserItemView
                    && !PublicFunctions.isStringNullOrEmpty(oriUserId)
                    && !oriUserId.equals(mProblem.getOriUserId())) {
                oriChanged = true;
            }
            if (null != mFollowUserItemView
                    && !PublicFunctions.isStringNullOrEmpty(followUser.getUserid())
                    && !followUser.getUserid().equals(mProblem.getFollowUserId())) {
                flowChanged = true;
            }
            if (null != mOriUserItemView && null != mFollowUserItemView) {
                if (!oriChanged && !flowChanged) {
                    ToastUtils.showToast(getString(R.string.has_no_change_with_item,
                            getString(R.string.or_with_item, getString(R.string.all_acceptor),
                                    getString(R.string.follow_user))));
                    return;
                }
            } else if (null != mOriUserItemView) {
                if (!oriChanged) {
                    ToastUtils.showToast(getString(R.string.has_no_change_with_item,
                            getString(R.string.all_acceptor)));
                    return;
                }
            } else if (null != mFollowUserItemView) {
                if (!flowChanged) {
                    ToastUtils.showToast(getString(R.string.has_no_change_with_item,
                            getString(R.string.follow_user)));
                    return;
                }
            }
            // Example: with only the follow user changed, des becomes the distribution label, then
            // the follow-user label and name, then the explanation label and the original text,
            // and the record type is the follow-user change label.
            StringBuilder builder = new StringBuilder(getString(R.string.task_distribution) + " ");
            dateLimit = "";
            if (null != mOriUserItemView && oriChanged) {
                dateLimit = getString(R.string.change_acceptor);
                builder.append(getString(R.string.all_acceptor_with_point));
                builder.append(mOriUserItemView.getTextValue());
                mProblem.setOriUserId(oriUserId);
                mProblem.setOriUserAccount(oriUserAccount);
                mProblem.setOriUserName(mOriUserItemView.getTextValue());
            }
            if (null != mFollowUserItemView && flowChanged) {
                if (!PublicFunctions.isStringNullOrEmpty(dateLimit)) {
                    // When both people changed, the record type becomes the combined label and a
                    // space separates the two parts of the text.
                    dateLimit = getString(R.string.change_acceptor_follow_user);
                    builder.append(" ");
                } else {
                    dateLimit = getString(R.string.change_follow_user);
                }
                builder.append(getString(R.string.follow_user_with_point));
                builder.append(mFollowUserItemView.getTextValue());
                mProblem.setFollowUserId(followUser.getUserid());
                mProblem.setFollowUserAccount(followUser.getUserAccount());
                mProblem.setFollowUserName(followUser.getUserName());
            }
            builder.append(" ").append(getString(R.string.explain_with_point)).append(des);
            des = builder.toString();
            mProblem.setRecordType(dateLimit);
        } else if (isCloseMode) {//关单申请
            if (PublicFunctions.isStringNullOrEmpty(mReasonItemView.getTextValue())) {
                ToastUtils.showToast(getString(R.string.close_reason) + getString(R.string.not_null));
                return;
            }

            // Any reason other than the normal close is added in brackets, so a reason X turns
            // "text" into "text(X)".
            if (!getString(R.string.closed_normal).equals(mReasonItemView.getTextValue())) {
                des += "(" + mReasonItemView.getTextValue() + ")";
            }
        } else if (operateType == OperateType.QUALIFY
                && !"3".equals(mProblem.getProblemCategory())
                && !"6".equals(mProblem.getProblemCategory())) {
            //验收
        } else if (operateType == OperateType.REPAIR) {
            if (null != mOriUserItemView) {
                mProblem.setOriUserId(oriUserId);
                mProblem.setOriUserAccount(oriUserAccount);
                mProblem.setOriUserName(mOriUserItemView.getTextValue());
            }
        } else if (operateType == OperateType.DISPATCH) {//分发责任方
            // The unit checks apply only when the main unit row exists and is visible, which is
            // not the case for categories 6 and 9.
            if (PublicFunctions.isStringNullOrEmpty(problemLibraryId)) {
                ToastUtils.showToast(getString(R.string.problem_type_without_point) + getString(R.string.not_null));
                return;
            } else if (null != mUnitItemView && mUnitItemView.getVisibility() == View.VISIBLE) {
                if (PublicFunctions.isStringNullOrEmpty(accountabilityUnitId)) {
                    ToastUtils.showToast(getString(R.string.accountability_unit_title) + getString(R.string.not_null));
                    return;
                } else if (PublicFunctions.isStringNullOrEmpty(mUnitOtherItemView.getTextValue())) {
                    ToastUtils.showToast(getString(R.string.accountability_unit_other) + getString(R.string.not_null));
                    return;
                }
            }
            mProblem.setRoomTypeId(roomTypeId);
            mProblem.setRoomPartId(roomPartId);
            mProblem.setProblemTypeName(PublicFunctions.getProblemTypeNameWithDescription(mProblemTypeList));
            if (null != mUnitItemView && mUnitItemView.getVisibility() == View.VISIBLE) {
                mProblem.setAccountabilityUnitId(accountabilityUnitId);
                mProblem.setAccountabilityUnitName(mUnitItemView.getValue());

                // Other units are stored as a JSON array of builderId and builderName, the same
                // shape initDispathButton parses. With no other units, an empty string is stored.
                try {
                    if (null != mOtherBuilders && mOtherBuilders.size() > 0) {
                        JSONArray jsonArray = new JSONArray();
                        JSONObject object;
                        for (BIAccountabilityUnit builder : mOtherBuilders) {
                            object = new JSONObject();
                            object.put("builderId", builder.getBuilderId());
                            object.put("builderName", builder.getBuilderName());
                            jsonArray.put(object);
                        }
                        dateLimit = jsonArray.toString();
                    }
                } catch (Exception e) {
                }
                mProblem.setOtherBuilders(dateLimit);
            }
            // A changed type is written to the problem and the end time is recomputed from the
            // problem and task.
            if (!problemLibraryId.equals(mProblem.getProblemTypeId())) {
                mProblem.setProblemTypeId(problemLibraryId);
                mProblem.setProblemType(mProblemType);
                String endTime = PublicFunctions.calculateEndTime(mProblem, task);
                mProblem.setEndTime(endTime);
            }
        } else if (operateType == OperateType.COOPERATE_DEAL) {
            // The helper must be newly picked and differ from the current helper; the record text
            // then names the helper before the explanation.
            if (PublicFunctions.isStringNullOrEmpty(oriUserId)
                    || oriUserId.equals(mProblem.getHelpUserId())) {
                ToastUtils.showToast(getString(R.string.has_no_change_with_item,
                        getString(R.string.help_cooperate_user)));
                return;
            }
            mProblem.setHelpUserId(oriUserId);
            mProblem.setHelpUserName(mOriUserItemView.getValue());
            mProblem.setHelpUserAccount(oriUserAccount);
            des = new StringBuilder(getString(R.string.cooperate_deal))
                    .append(" ")
                    .append(getString(R.string.help_cooperate_user_with_point))
                    .append(mOriUserItemView.getValue())
                    .append(" ")
                    .append(getString(R.string.explain_with_point))
                    .append(des)
                    .toString();
        } else if (operateType == OperateType.RESET) {
            // RESET writes the picked follow user with no change check.
            mProblem.setFollowUserId(followUser.getUserid());
            mProblem.setFollowUserAccount(followUser.getUserAccount());
            mProblem.setFollowUserName(followUser.getUserName());
        } else if (operateType == OperateType.PAUSE_ACTIVITY) {
            // The new end time is the old end time plus the time spent paused, now minus the pause
            // date. Example: paused three days ago, the end time moves three days later.
            String endTime = mProblem.getEndTime();
            long time = System.currentTimeMillis() - PublicFunctions.getTimeMillis(mProblem.getPauseDate())
                    + PublicFunctions.getTimeMillis(endTime);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);
            endTime = PublicFunctions.getTime(calendar.getTimeInMillis(), null);
            mProblem.setEndTime(endTime);
        }
        // Attachments are required for pause, normal close and invalid-feedback close, and for
        // abnormal or quick close when the reason is the non-normal close.
        if (((operateType == OperateType.CLOSED_UNNORMAL || OperateType.CLOSED_QUICK == operateType)
                && getString(R.string.non_normal_close).equals(mReasonItemView.getTextValue()))
                || OperateType.PAUSE == operateType
                || OperateType.CLOSED == operateType
                || OperateType.CLOSED_INVALIA_FEEDBACK == operateType) {
            if (null == attachments || attachments.size() <= 0) {
                ToastUtils.showToast(getString(R.string.attachment) + getString(R.string.not_null));
                return;
            }
        }

        if (OperateType.CLOSED_QUICK == operateType) {//按下确认按钮时，先跳转到签名页面签名。
            // Request 4 resumes in onActivityResult, which locks the signature image and then
            // submits; if no path comes back, nothing is submitted.
            startActivityForResult(new Intent(mContext, SignActivity.class), 4);
            return;
        }

        final String recordF = des;
        // Approvals bypass SubmitNewProblemDetail and post the decision straight to the server.
        if (OperateType.APPROVE_OK == operateType || OperateType.APPROVE_REFUSE == operateType) {
            new QPIAsyncTask<Void, Void>() {
                private ProgressDialog mProgressDialog;
                private BaseHttpResult httpResult = new BaseHttpResult();

                @Override
                protected void onPreExecute() {
                    mProgressDialog = PublicFunctions.showProgressDialog(mContext, -1,
                            R.string.please_wait_for_a_sec, true, false, mProgressDialog);
                }

                @Override
                protected Void doInBackground(Void... params) {
                    // One record id ties together the server request, the saved detail attachments
                    // and the attachment upload.
                    String recordId = PublicFunctions.getUUID();
                    String agreeFlag = "";
                    if (OperateType.APPROVE_OK == operateType) {
                        agreeFlag = "1";
                    } else if (OperateType.APPROVE_REFUSE == operateType) {
                        agreeFlag = "0";
                    }

                    Map<String, String> map = new HashMap<>();
                    map.put("userId", mUserId);
                    map.put("quesTaskId", problemId);
                    map.put("Flag", agreeFlag);
                    map.put("remarks", recordF);
                    map.put("recordId", recordId);

                    InputStream mInputStream = null;
                    try {
                        BIProblem newProblem = new BIProblem();
                        newProblem.setProblemCategory(mProblem.getProblemCategory());
                        mInputStream = HttpUtil.submitToServer(mProblemTaskUtil.getProblemUrl(newProblem,
                                "https://crm.backend.example/mkf/rest/syncTaskInfo/agreeOrReject"), map);
                        if (null != mInputStream) {
                            try {
                                String str = new String(JsonUtils.readInputStream(mInputStream), "UTF-8");
                                httpResult.initWithJson(str);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (null != mInputStream) {
                            mInputStream.close();
                        }

                        // Only a result code of "200" saves the attachments under the record id as
                        // detail attachments and starts their upload; any error in that step is
                        // logged and the toast still follows the result code.
                        if ("200".equals(httpResult.getResultCode())) {
                            List<QPIAttachmentBean> beans = new ArrayList<>();
                            if (null != attachments && attachments.size() > 0) {
                                for (String p : attachments) {
                                    QPIAttachmentBean attachmentBean = new QPIAttachmentBean();
                                    attachmentBean.setLocalPath(p);
                                    attachmentBean.setFileId(PublicFunctions.getUUID());
                                    attachmentBean.setType(PublicFunctions.parseTypeByPath(p));
                                    attachmentBean.setAttachmentType("BI_ATTACHMENT");
                                    beans.add(attachmentBean);
                                }
                            }

                            //保存记录以及附件信息
                            BIProblemDetail detail = new BIProblemDetail();
                            detail.setProblemDetailId(recordId);
                            detail.saveProblemDetailAttachment(beans, "0");

                            BISync mBISync = new BISync(QPIApplication.context, null);
                            mBISync.submitAttachmentWithRecordIds(recordId);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return null;
                }

                // A result code other than "200" shows the server's description and keeps the
                // screen open; success sets RESULT_OK and closes it.
                @Override
                protected void onPostExecute(Void result) {
                    if (!isFinishing()) {
                        mProgressDialog.dismiss();
                    }

                    if (!"200".equals(httpResult.getResultCode())) {
                        ToastUtils.showToast(httpResult.getResultDesc());
                    } else {
                        ToastUtils.showToast(R.string.submit_successfully);
                        setResult(Activity.RESULT_OK);
                        BINewProblemDetailActivity.this.finish();
                    }
                }
            }.execute();
        } else {
            // All remaining types submit the finished record text in the background.
            new SubmitNewProblemDetail().execute(des);
        }

    }

    /**
     * Layout click handler; the chosen status comes back under REQUEST_STATUS_ACTIVITY.
     */
    public void onStatusLayoutClicked(View v) {
        Intent intent = new Intent(this, BIStatusSelectionActivity.class);
        startActivityForResult(intent, REQUEST_STATUS_ACTIVITY);
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            // These codes arrive with their media already on disk; AddAttachment reads the
            // fileType extra to choose the grid type.
            if (274 == requestCode
                    || 275 == requestCode
                    || 277 == requestCode) {
                new AddAttachment(requestCode, data).execute();
            } else if (requestCode == 2336) {
                new AddAttachment(requestCode, data).execute();
            } else if (requestCode == 281 || requestCode == 272) {
                // The picked image's (281) or file's (272) content URI is resolved to a file path
                // off the UI thread, then passed on as fileType 274, or 272 (typed by its path).
                final Uri uri = data.getData();
                new RxJavaPreCall<String>() {

                    @Override
                    public void preTask() {
                        mProgressDialog = PublicFunctions.showProgressDialog(BINewProblemDetailActivity.this, R.string.please_wait_for_a_sec, R.string.please_wait_for_a_sec, false, false, mProgressDialog);
                    }

                    @Override
                    public String runTask() {
                        String picPath = PublicFunctions.getPicturePathByUrl(BINewProblemDetailActivity.this, uri);
                        return PublicFunctions.isStringNullOrEmpty(picPath) ? null
                                : picPath;
                    }

                    @Override
                    public void finishTask(String result) {
                        // Picked files must have a recognized type and be at most 10 * 1024 * 1024
                        // = 10,485,760 bytes; otherwise a toast is shown and nothing is added. A
                        // URI that resolves to no path is dropped silently.
                        if (PublicFunctions.isStringNullOrEmpty(result)) {
                            mProgressDialog.dismiss();
                        } else if (requestCode == 272 && PublicFunctions.isStringNullOrEmpty(PublicFunctions.parseTypeByPath(result))) {
                            mProgressDialog.dismiss();
                            ToastUtils.showToast(R.string.attach_can_only_for_type);
                        } else if (requestCode == 272 && new File(result).length() > 10 * 1024 * 1024) {
                            mProgressDialog.dismiss();
                            ToastUtils.showToast(R.string.attach_can_not_too_large);
                        } else {
                            ArrayList<String> mediaPaths = new ArrayList<String>();
                            mediaPaths.add(result);
                            Intent data = new Intent();
                            // The resolved path is passed on in the same intent shape the other
                            // pickers return, so AddAttachment handles it the same way.
                            data.putExtra("fileType", requestCode == 272 ? 272 : 274);
                            data.putExtra("PHOTOS_KEY", mediaPaths);
                            new AddAttachment(requestCode, data).execute();
                        }
                    }
                }.start();

            } else if (REQUEST_STATUS_ACTIVITY == requestCode) {
                // Codes "3", "1" and "2" each get their own label; any other code leaves the text
                // as it was.
                status = data.getStringExtra("PROBLEM STATUS");
                if ("3".equals(status)) { //已解决
                    tvStatus.setText(R.string.problem_solved);
                } else if ("1".equals(status)) { //未解决
                    tvStatus.setText(R.string.problem_unsolve);
                } else if ("2".equals(status)) { //待整改
                    tvStatus.setText(R.string.wait_repaired);
                }
            } else if (1 == requestCode) {
                // Request 1 returns a reason Dictionary, which sets the row and mReasonId
                // together.
                Dictionary mDictionary = (Dictionary) data
                        .getSerializableExtra("Dictionary");
                mReasonItemView.setTextValue(mDictionary.getName());
                mReasonId = mDictionary.getId();
            } else if (2 == requestCode) {
                // Request 2 serves both the receiver row and the COOPERATE_DEAL helper row, since
                // both use mOriUserItemView.
                QpiUser ri = (QpiUser) data.getSerializableExtra("qpiPerson");
                oriUserId = ri.getUserid();
                oriUserAccount = ri.getUserAccount();
                mOriUserItemView.setTextValue(ri.getUserName());
            } else if (3 == requestCode) {
                QpiUser ri = (QpiUser) data.getSerializableExtra("qpiPerson");
                // A null person leaves the current follow user in place.
                if (ri != null) {
                    followUser = ri;
                    mFollowUserItemView.setTextValue(ri.getUserName());
                }
            } else if (REQUEST_ACCOUNTABILIT_UNIT_ACTIVITY == requestCode) {
                BIAccountabilityUnit builder = (BIAccountabilityUnit) data.getSerializableExtra("ACCOUNTABILITY RESULT");
                if (null != builder) {
                    accountabilityUnitId = builder.getBuilderId();
                    mUnitItemView.setTextValue(builder.getBuilderName());
                }
            } else if (REQUEST_ACCOUNTABILIT_UNIT_OTHER_ACTIVITY == requestCode) {
                // The multi-unit picker returns the whole list, which replaces mOtherBuilders.
                mOtherBuilders = (ArrayList<BIAccountabilityUnit>) data.getSerializableExtra("builders");
                if (null != mOtherBuilders && mOtherBuilders.size() > 0) {
                    StringBuilder builderNames = new StringBuilder();
                    for (int i = 0; i < mOtherBuilders.size(); i++) {
                        if (i > 0) {
                            builderNames.append(",");
                        }
                        builderNames.append(mOtherBuilders.get(i).getBuilderName());
                    }
                    mUnitOtherItemView.setTextValue(builderNames.toString());
                    // The first other unit becomes the main unit. Example: picking A and B shows
                    // "A,B" and makes A the main unit; an empty pick clears both rows, but
                    // accountabilityUnitId keeps its old value.
                    mUnitItemView.setTextValue(mOtherBuilders.get(0).getBuilderName());
                    accountabilityUnitId = mOtherBuilders.get(0).getBuilderId();
                } else {
                    mUnitOtherItemView.setTextValue("");
                    mUnitItemView.setTextValue("");
                }
            } else if (REQUEST_EMERGENCY_DEGREE_ACTIVITY == requestCode) {
                OptionItem option = (OptionItem) data.getSerializableExtra("content");
                if (null != option) {
                    emergencyId = option.getId();
                    mEmergencyItemView.setTextValue(option.getName());

                    // Calendar is lenient by default, so an hour past 23 rolls into the next day:
                    // 23:00 plus 2 hours gives 01:00 the following day. The urgent level gives 2
                    // hours; any other level gives 24.
                    Calendar mCalendar = Calendar.getInstance();
                    if (mContext.getString(R.string.emergency_degree_urgent).equals(option.getName())) {
                        mCalendar.set(Calendar.HOUR_OF_DAY, mCalendar.get(Calendar.HOUR_OF_DAY) + 2);
                    } else {
                        mCalendar.set(Calendar.HOUR_OF_DAY, mCalendar.get(Calendar.HOUR_OF_DAY) + 24);
                    }
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    mProblem.setReplyCustomerDeadLine(simpleDateFormat.format(mCalendar.getTime()) + "");
                }
            } else if (REQUEST_PROBLEM_TYPE_ACTIVITY == requestCode) {
                if (null == data) {
                    return;
                }
                OptionItem room = (OptionItem) data.getSerializableExtra("roomType");
                if (null != room) {
                    roomTypeId = room.getId();
                }
                room = (OptionItem) data.getSerializableExtra("roomPart");
                if (null != room) {
                    roomPartId = room.getId();
                }
                List<BIProblemType> problemTypes = (List<BIProblemType>) data.getSerializableExtra("PROBLEM TYPE RESULT");
                List<String> itemResults = (List<String>) data.getSerializableExtra("MPROBLEM TYPE RESULT");
                String text = data.getStringExtra("PROBLEM_TYPE_DISPLAY_TEXT");
                // The second-level parent id comes back under the MAPARTMENT extra.
                secondparentId = data.getStringExtra("MAPARTMENT");

                if (null == problemTypes || problemTypes.size() == 0) {
                    return;
                }
                // The last returned type is taken as the selected one, and its chain becomes
                // mProblemTypeList for the unit search.
                mProblemType = problemTypes.get(problemTypes.size() - 1);
                mProblemTypeList = mProblemType.getProblemTypeList();
                if (null != mProblemType) {
                    problemLibraryId = mProblemType.getProblemLibraryId();
                    text = PublicFunctions.getProblemTypeNameWithDescription(mProblemType.getProblemTypeList());
                    if (!PublicFunction.isStringNullOrEmpty(text)) {
                        text = text.replace(getString(R.string.all_categorys) + "-", "");
                    }
                    mProblemTypeItemView.setTextValue(text);
                    // Choosing a type resets the unit fields and searches for a default unit for
                    // the new type.
                    loadDefaultUnit();
                }
            } else if (requestCode == 4) {
                if (null != data) {
                    // The locked copy is written to the app file directory under a timestamp name
                    // ending in _lock.jpg_lock, and its path becomes mSignPath.
                    mSignUnLockPath = data.getStringExtra("path");
                    if (null != mSignUnLockPath) {
                        //将原图加锁并生成新图
                        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
                        String filename = mSimpleDateFormat.format(new Date()) + "_lock.jpg_lock";
                        String lockPath = QPIConstants.getFileDir() + "/" + filename;
                        File lockFile = PublicFunctions.getLockFile(mSignUnLockPath, lockPath);
                        mSignPath = lockFile.getPath();
                        DataHolder dataHolder = new DataHolder();
                        dataHolder.mediaFile = lockFile;
                        dataHolder.pathType = 275;
                        //提交
                        String des = etDescription.getText().toString();
                        // The text is rebuilt here from the typed description alone, with no hint
                        // fallback, and the reason is added in brackets unless it is the normal
                        // close.
                        if (!getString(R.string.closed_normal).equals(mReasonItemView.getTextValue())) {
                            des += "(" + mReasonItemView.getTextValue() + ")";
                        }
                        final String recordF = des;
                        new SubmitNewProblemDetail().execute(recordF);
                    }
                }
            }
        }
    }

    /**
     * 根据所选问题类型加载默认责任方
     */
    private void loadDefaultUnit() {
        new RxJavaPreCall<Object>() {
            private ProgressDialog progressDialog = null;
            private String accountabilityUnitName;

            @Override
            public void preTask() {
                progressDialog = PublicFunctions.showProgressDialog(
                        mContext, R.string.please_wait_for_a_sec,
                        R.string.please_wait_for_a_sec, false, false,
                        progressDialog);
            }

            @Override
            public Object runTask() {
                // The building id comes from the problem, or from its apartment when empty; the
                // apartment must then exist.
                String buildingId = mProblem.getBuildingId();
                if (PublicFunctions.isStringNullOrEmpty(buildingId)) {
                    buildingId = mProblem.getApartment().getBuildingId();
                }
                // Results are cleared first, so a search that finds nothing leaves an empty id and
                // name, and the row shows the getDefaultIfEmpty text. These fields are written on
                // the background thread.
                accountabilityUnitId = "";
                accountabilityUnitName = "";
                if (null == mOtherBuilders) {
                    mOtherBuilders = new ArrayList<BIAccountabilityUnit>();
                }
                mOtherBuilders.clear();
                List<BIProblemType> problemTypes = mProblemTypeList;
                int i = problemTypes.size() - 1;
                ContentResolver mContentResolver = mContext.getContentResolver();
                boolean hasUnit = false;
                BIAccountabilityUnit thirdBuilder = null;
                List<String> relateProblemTypeIds = new ArrayList<String>();
                List<BIAccountabilityUnit> builders = new ArrayList<BIAccountabilityUnit>();
                // The building match is a LIKE with wildcards on both sides, so any row whose
                // building field contains the id matches.
                String whereClause = "userId=?" +
                        " AND projectId=?" +
                        " AND biApartmentBuildingGuid LIKE ?";
                String[] whereArgs = new String[]{String.valueOf(mUserId),
                        String.valueOf(mProblem.getProjectId()), "%" + buildingId + "%"};
                // Each construction-scope row supplies its related type ids and one unit; both
                // lists are filled in the same order, so index j links them.
                Cursor mConstructCu = mContentResolver.query(QPIPhoneProvider.BI_CONSTRUCT_SCOPE_URI, null, whereClause, whereArgs, null);
                if (null != mConstructCu) {
                    mConstructCu.moveToPosition(-1);
                    while (mConstructCu.moveToNext()) {
                        relateProblemTypeIds.add(mConstructCu.getString(mConstructCu.getColumnIndex("relatedGuids")));
                        String builderId = mConstructCu.getString(mConstructCu.getColumnIndex("biAccountabilityUnitId"));
                        String builderName = mConstructCu.getString(mConstructCu.getColumnIndex("biAccountabilityUnitName"));
                        BIAccountabilityUnit builder = new BIAccountabilityUnit();
                        builder.setBuilderId(builderId);
                        builder.setBuilderName(builderName);
                        builder.setIsThirdUnit(mConstructCu.getString(mConstructCu.getColumnIndex("isThirdUnit")));
                        builders.add(builder);
                    }
                    mConstructCu.close();
                }
                //从最末级问题类型向上查找关联的责任方，第三方责任方仅作为备选
                for (; i > 0; i--) {
                    // The walk runs from the leaf type at the last index up to index 1; the entry
                    // at index 0 is never examined.
                    BIProblemType pt = problemTypes.get(i);
                    for (int j = 0; j < relateProblemTypeIds.size(); j++) {
                        // Matching is a substring test of the level's library id within the row's
                        // related ids. The first non-third unit at a level wins and ends the scan,
                        // while third units seen before it are remembered as a fallback, the
                        // latest one replacing earlier ones.
                        if (relateProblemTypeIds.get(j).contains(pt.getProblemLibraryId())) {
                            hasUnit = true;
                            BIAccountabilityUnit builder = builders.get(j);
                            if ("1".equals(builder.getIsThirdUnit())) {
                                thirdBuilder = builder;
                                continue;
                            }
                            accountabilityUnitId = builder.getBuilderId();
                            accountabilityUnitName = builder.getBuilderName();
                            mOtherBuilders.add(builder);
                            break;
                        }
                    }
                    // A level that matched only third units uses the remembered one. Example: rows
                    // [third T, regular R] both matching the leaf give R; a match on T alone gives
                    // T.
                    if (PublicFunctions.isStringNullOrEmpty(accountabilityUnitId)) {
                        if (null != thirdBuilder) {
                            accountabilityUnitId = thirdBuilder.getBuilderId();
                            accountabilityUnitName = thirdBuilder.getBuilderName();
                            mOtherBuilders.add(thirdBuilder);
                            hasUnit = true;
                        }
                    }

                    if (hasUnit) {
                        break;
                    }
                }
                // With no match at any level, the unit lookup by project, apartment and type is
                // used, and its first result is taken.
                if (!hasUnit) {
                    BIProblem problem = new BIProblem();
                    problem.setProjectId(mProblem.getProjectId());
                    problem.setApartmentId(mProblem.getApartmentId());
                    problem.setProblemTypeId(problemLibraryId);
                    List<BIAccountabilityUnit> tempBuilders = mProblemTaskUtil.doLoadUnit(problem);
                    if (tempBuilders.size() > 0) {
                        BIAccountabilityUnit unit = tempBuilders.get(0);
                        accountabilityUnitId = unit.getBuilderId();
                        accountabilityUnitName = unit.getBuilderName();
                        mOtherBuilders.add(unit);
                    }
                }
                return null;
            }

            @Override
            public void finishTask(Object result) {
                // The rows are updated on the UI thread once the search ends.
                progressDialog.dismiss();
                if (null != mUnitItemView) {
                    mUnitItemView.setTextValue(PublicFunctions
                            .getDefaultIfEmpty(accountabilityUnitName));
                }
                if (null != mUnitOtherItemView) {
                    // The other-units row mirrors the main unit's name.
                    mUnitOtherItemView.setTextValue(mUnitItemView.getTextValue());
                }
            }
        }.start();
    }

    /**
     * Every row listener forwards to the activity's onClick, which decides the action by view
     * identity, then records the click.
     */
    private class DetailClickListener implements View.OnClickListener {

        private String identifie;

        public DetailClickListener(String identifie) {
            this.identifie = identifie;
        }

        @Override
        public void onClick(View v) {
            BINewProblemDetailActivity.this.onClick(v);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

    }

    /**
     * Adds the media files named in a picker intent: the paths are recorded off the UI thread and
     * the grid holders are added afterwards on the UI thread.
     */
    private class AddAttachment extends AsyncTask<Void, Void, Void> {

        private int requestCode = -1;
        private Intent data = null;
        private ArrayList<File> mediaFiles = null;
        private LayoutInflater inflater = null;

        public AddAttachment(int requestCode, Intent data) {
            this.requestCode = requestCode;
            this.data = data;
            inflater = BINewProblemDetailActivity.this.getLayoutInflater();
        }

        /**
         * Shows mProgressDialog while the files are read.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = PublicFunctions.showProgressDialog(mContext, R.string.please_wait_for_a_sec, R.string.please_wait_for_a_sec, false, false, mProgressDialog);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The fileType extra replaces the request code, so the type used below comes from the
            // intent; without the extra it becomes 0 and the default branch types the file by its
            // path.
            if (null != data) {
                requestCode = data.getIntExtra("fileType", 0);
            }
            // Paths join attachments here on the background thread, before their holders are added
            // in onPostExecute.
            mediaFiles = PublicFunctions.getMediaFilesFromIntent(data);
            if (null != mediaFiles && mediaFiles.size() > 0) {
                if (attachments == null) {
                    attachments = new ArrayList<String>();
                }
                for (File f : mediaFiles) {
                    attachments.add(f.getPath());
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (null != mProgressDialog && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            if (null == inflater) {
                inflater = (LayoutInflater) BINewProblemDetailActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }
            View attachmentView;
            if (null != mediaFiles && mediaFiles.size() > 0) {
                DataHolder data;
                for (File file : mediaFiles) {
                    data = new DataHolder();
                    int type = requestCode;
                    // A generic file pick (272) is typed by its path's type string: "1" becomes
                    // 274, "2" becomes 275 and "3" becomes 277.
                    if (type == 272) {
                        String val = PublicFunctions.parseTypeStrByPath(file.getPath());
                        if ("1".equals(val)) {
                            type = 274;
                        } else if ("2".equals(val)) {
                            type = 275;
                        } else if ("3".equals(val)) {
                            type = 277;
                        }
                    }
                    // Picker codes map to holder types: 274 to 272, 275 to 273, 277 to 274;
                    // anything else is typed by its path. Example: fileType 272 on a file whose
                    // type string is "2" becomes 275 and then holder type 273.
                    switch (type) {
                        case 274:
                            if (file.getPath().contains("self_modified_")) {
                                attachmentView = inflater.inflate(R.layout.image_attach_modified_button_downloaded, null);
                            } else {
                                attachmentView = inflater.inflate(R.layout.image_attach_button, null);
                            }
                            data.type = 272;
                            break;
                        case 275:
                            attachmentView = inflater.inflate(R.layout.video_attach_button, null);
                            data.type = 273;
                            break;
                        case 277:
                            attachmentView = inflater.inflate(R.layout.audio_attach_button, null);
                            data.type = 274;
                            break;
                        default:
                            attachmentView = inflater.inflate(R.layout.audio_attach_button, null);
                            data.type = PublicFunctions.parseMediaTypeByPath(file.getPath());
                            break;
                    }
                    data.mediaFile = file;
                    data.fileId = PublicFunctions.getUUID();
                    if (null == mAttachmentsDataHolder) {
                        mAttachmentsDataHolder = new ArrayList<DataHolder>();
                    }
                    // Each holder is inserted in front of the add button, as in
                    // setupAttachmentLayout.
                    mAttachmentsDataHolder.add(mAttachmentsDataHolder.size() == 0 ? 0 : mAttachmentsDataHolder.size() - 1, data);
                }
            }
            mAttachmentAdapter.notifyDataSetChanged();
            // The fields are cleared so the finished task keeps no intent or file list.
            inflater = null;
            data = null;
            mediaFiles = null;
        }

    }

    /**
     * Opens the attachment held in a clicked view's DataHolder tag: pathType 277 downloads it by
     * its file id, and any other pathType opens the local file.
     */
    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            DataHolder holder = (DataHolder) v.getTag();
            if (null != holder) {
                if (holder.pathType != 277) {
                    progressDialog = PublicFunctions.showProgressDialog(
                            BINewProblemDetailActivity.this, R.string.please_wait_for_a_sec,
                            R.string.please_wait_for_a_sec, true, false, progressDialog);
                    PublicFunctions.doOpenFile(holder.mediaFile.getPath(), BINewProblemDetailActivity.this,
                            progressDialog);
                } else if (holder.pathType == 277) {
                    progressDialog = PublicFunctions.showProgressDialog(
                            BINewProblemDetailActivity.this, R.string.please_wait_for_a_sec,
                            R.string.download_in_progress, true, false, progressDialog);
                    DowloadListener listener = new DowloadListener() {

                        @Override
                        public void onDownloadComplete() {
                            progressDialog.dismiss();
                        }
                    };
                    DownloadFileByUUID task = new DownloadFileByUUID(BINewProblemDetailActivity.this);
                    task.setListener(listener);
                    task.execute(new String[]{holder.fileId});
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * Handles a tap on a grid cell: the add button starts attachment selection, pathType 277
     * downloads by file id, images open in the photo viewer, and other files open directly.
     */
    private AdapterView.OnItemClickListener gvListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            DataHolder holder = mAttachmentsDataHolder.get(position);
            if (null != holder) {
                if (holder.pathType == 289) {//点击添加按钮
                    // Before picking, a label made of the apartment name plus the unit's room type
                    // and room part names, each followed by a space, is saved as logo; with no
                    // apartment an empty label is saved. The room part is added only when a room
                    // type name exists.
                    BIApartment apartment = mProblem.getApartment();
                    BIAccountabilityUnit unit = mProblem.getUnit();
                    if (null != apartment) {
                        String logo = apartment.getApartmentName() + " ";
                        if (!PublicFunctions.isStringNullOrEmpty(unit.getRoomTypeName())) {
                            logo += unit.getRoomTypeName() + " ";
                            if (!PublicFunctions.isStringNullOrEmpty(unit.getRoomPartName())) {
                                logo += unit.getRoomPartName() + " ";
                            }
                        }
                        MySPUtilsName.saveSP("logo", logo);
                    } else {
                        MySPUtilsName.saveSP("logo", "");
                    }
                    PublicFunctions.selectAttach(BINewProblemDetailActivity.this);
                } else {
                    // pathType 277 cells are fetched by file id, and the progress dialog closes
                    // when the download completes.
                    if (holder.pathType == 277) {
                        mProgressDialog = PublicFunctions.showProgressDialog(
                                mContext, -1,
                                R.string.download_in_progress,
                                true, false, mProgressDialog);
                        DowloadListener listener = new DowloadListener() {

                            @Override
                            public void onDownloadComplete() {
                                mProgressDialog.dismiss();
                            }
                        };
                        DownloadFileByUUID task = new DownloadFileByUUID(
                                mContext);
                        task.setListener(listener);
                        task.execute(new String[]{holder.fileId});
                    } else {
                        // Images open in a viewer over every image holder that has a file,
                        // starting at the tapped one. Example: holders [image, video, image
                        // (tapped, position 2), add] give two beans and pos 1.
                        if (holder.type == 272) {
                            ArrayList<QPIAttachmentBean> attachmentBeans = new ArrayList<QPIAttachmentBean>();
                            QPIAttachmentBean attachmentBean;
                            DataHolder dataHolder;
                            int pos = 0;
                            int index = 0;
                            for (int i = 0; i < mAttachmentsDataHolder.size(); i++) {
                                dataHolder = mAttachmentsDataHolder.get(i);
                                if (null != dataHolder.mediaFile
                                        && dataHolder.type == 272) {
                                    String path1 = dataHolder.mediaFile
                                            .getPath();
                                    attachmentBean = new QPIAttachmentBean();
                                    attachmentBean
                                            .setFileId(holder.fileId);
                                    attachmentBean
                                            .setLocalPath(path1);
                                    attachmentBean
                                            .setType(holder.attachType);
                                    attachmentBeans.add(attachmentBean);
                                    if (position == i) {
                                        pos = index;
                                    }
                                    index++;
                                }
                            }
                            PublicFunctions.doOpenPhotos(mContext,
                                    attachmentBeans, pos);

                        } else {
                            mProgressDialog = PublicFunctions.showProgressDialog(
                                    mContext, -1,
                                    R.string.please_wait_for_a_sec,
                                    true, false, mProgressDialog);
                            PublicFunctions.doOpenFile(holder.mediaFile.getPath(), mContext,
                                    mProgressDialog);
                        }
                    }
                }
            }
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        }
    };

    /**
     * Offers deletion for any cell except the add button.
     */
    private AdapterView.OnItemLongClickListener gvLongListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view,
                                       int position, long id) {
            DataHolder holder = mAttachmentsDataHolder.get(position);
            if (holder.pathType != 289) {
                String[] items = new String[]{PublicFunctions.getResourceString(mContext, R.string.delete)};
                DialogUtil.showListDialog(mContext, "", items, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only choice 0 (delete) acts, and not on pathType 277 cells. The path
                        // leaves attachments, the holder leaves the grid, and the file is deleted
                        // from disk.
                        if (which == 0 && holder.pathType != 277) {
                            attachments.remove(holder.mediaFile.getPath());
                            mAttachmentsDataHolder.remove(holder);
                            mAttachmentAdapter.notifyDataSetChanged();
                            PublicFunctions.deleteFile(holder.mediaFile.getPath());
                        }
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                });
            }
            // Returning true consumes the long press, so the item click doesn't fire as well.
            return true;
        }
    };

    /**
     * Builds the rows that depend on the loaded problem: the deadline row, the approval hints and
     * the repair receiver row. It runs on the UI thread, either from LoadProblemTask or straight
     * from onCreate for web entries.
     */
    private void initData() {
        // Category "2" gets no deadline row, except on the pause form. DISPOSE skips initDeadline here.
        if (!"2".equals(mProblem.getProblemCategory()) || OperateType.PAUSE == operateType) {
            if (OperateType.DISPOSE != operateType) {
                initDeadline();
            }
        }

        // The hint adds the kind of pending request, checked in the order pause, close, abnormal
        // close. Example: approving a pending pause reads agree followed by pause.
        if (OperateType.APPROVE_OK == operateType || OperateType.APPROVE_REFUSE == operateType) {
            if (OperateType.APPROVE_OK == operateType) {
                String hint = getString(R.string.agree);
                if ("1".equals(mProblem.getPauseStatus())) {
                    hint += getString(R.string.pause);
                } else if ("1".equals(mProblem.getCloseStatus())) {
                    hint += getString(R.string.closed_abnormal);
                } else if ("1".equals(mProblem.getUnnormalCloseStatus())) {
                    hint += getString(R.string.non_normal_close);
                }
                etDescription.setHint(hint);
            } else {
                String hint = getString(R.string.refuse);
                if ("1".equals(mProblem.getPauseStatus())) {
                    hint += getString(R.string.pause);
                } else if ("1".equals(mProblem.getCloseStatus())) {
                    hint += getString(R.string.closed_abnormal);
                } else if ("1".equals(mProblem.getUnnormalCloseStatus())) {
                    hint += getString(R.string.non_normal_close);
                }
                etDescription.setHint(hint);
            }
        } else {
            // Repairs not sourced from the headquarters line get a receiver row preset to the
            // problem's original receiver; onBtnRightClicked copies whatever it holds back onto
            // the problem.
            if (OperateType.REPAIR == operateType
                    && !getString(R.string.headquarters_400).equals(mProblem.getTaskSource())) {//工单修复
                LinearLayout mDetailLayout = findViewById(R.id.view_deal);
                List<DetailItem> mItems = new ArrayList<DetailItem>();
                DetailItem mDetailItem = new DetailItem(getString(R.string.all_acceptor));
                mDetailItem.setItemStyle(CommonDetailItemView.ItemStyle.SELECT);
                mDetailItem.setHint(getString(R.string.options));
                mDetailItem.setViewClickListener(new DetailClickListener("oriUser"));
                mItems.add(mDetailItem);
                initViewWithList(mDetailLayout, mItems);
                mOriUserItemView = (CommonDetailItemView) mDetailLayout.getChildAt(0);
                oriUserId = mProblem.getOriUserId();
                oriUserAccount = mProblem.getOriUserAccount();
                mOriUserItemView.setTextValue(mProblem.getOriUserName());
            }
        }

        // The refresh applies only to the list variant of the layout.
        LinearLayout mDetailLayout = findViewById(R.id.view_deal);
        if (mDetailLayout instanceof CommonDetailListView) {
            ((CommonDetailListView) mDetailLayout).updateView();
        }
    }

    /**
     * Adds the deadline row for DISPOSE or PAUSE; other types get nothing.
     */
    private void initDeadline() {
        LinearLayout mDetailLayout = findViewById(R.id.view_deal);
        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        if (operateType == OperateType.DISPOSE) {
            List<DetailItem> mItems = new ArrayList<DetailItem>();
            int addDay = 0;
            // The daily service interval, in days, is added to the submit time; Integer.valueOf
            // throws on text that isn't a number. Example: an interval of 3 gives the submit date
            // plus 3 days. The row shows only the date, while the tag keeps the full time.
            if (!PublicFunctions.isStringNullOrEmpty(mProblem.getProblemType().getDailyServiceInternalTime())) {
                addDay = Integer.valueOf(mProblem.getProblemType().getDailyServiceInternalTime());
                Calendar mCalendar = Calendar.getInstance();
                mCalendar.setTime(PublicFunctions.stringToDate(mProblem.getSubmitTime(), "yyyy-MM-dd HH:mm:ss"));
                mCalendar.add(Calendar.DAY_OF_MONTH, addDay);
                DetailItem mDetailItem = new DetailItem(getString(R.string.task_deal_deadline),
                        mSimpleDateFormat.format(mCalendar.getTime()));
                mDetailItem.setItemStyle(CommonDetailItemView.ItemStyle.DEFAULT);
                mDetailItem.setHint(getString(R.string.options));
                mItems.add(mDetailItem);
                initViewWithList(mDetailLayout, mItems);
                mTimeItemView = (CommonDetailItemView) mDetailLayout.getChildAt(0);
                SimpleDateFormat mSimpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                mTimeItemView.setTag(mSimpleDateFormat2.format(mCalendar.getTime()));
            }
        } else if (operateType == OperateType.PAUSE) {//暂停
            List<DetailItem> mItems = new ArrayList<DetailItem>();
            DetailItem mDetailItem = new DetailItem(getString(R.string.pause_deadline), "");
            mDetailItem.setItemStyle(CommonDetailItemView.ItemStyle.SELECT);
            mDetailItem.setHint(getString(R.string.options));
            mDetailItem.setViewClickListener(new DetailClickListener("pauseDeadline"));
            mItems.add(mDetailItem);
            initViewWithList(mDetailLayout, mItems);
            // For PAUSE the deadline row follows the reason row built in setupViews, so it is
            // taken as the last child; onClick opens the deadline sheet when it is tapped.
            mTimeItemView = (CommonDetailItemView) mDetailLayout.getChildAt(mDetailLayout.getChildCount() - 1);
        }
    }

    private EditText etRemark;

    /**
     * Runs the operation in the background with the finished record text as its only parameter. It
     * returns null when another submit is already running, false when a server step fails, and
     * true otherwise; onPostExecute turns these into closing the screen or a toast.
     */
    private class SubmitNewProblemDetail extends AsyncTask<String, Void,
            Boolean> {

        private String errMsg;

        /**
         * Shows progressDialog until onPostExecute.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = PublicFunctions.showProgressDialog(
                    BINewProblemDetailActivity.this,
                    R.string.please_wait_for_a_sec,
                    R.string.please_wait_for_a_sec, false, false,
                    progressDialog);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            if (isLoading) {
                return null;
            }
            isLoading = true;
            BISync mBISync = new BISync(mContext, null);
            String mDes = params[0];
            // Web entries send the problem's info first and reload it from the server when that
            // succeeds.
            if ("torbetro.yongsheng.com.ACTION_FROM_WEB".equals(mAction)
                    && mBISync.submitProblemInfo(problemId)) {
                //从网页进入的，拉取关单信息
                mBISync.loadProblemInfo(problemId, mProblem.getProblemCategory());
            }
            String dateLimit = null;
            if (mTimeItemView != null && mTimeItemView.getTag() != null) {
                dateLimit = mTimeItemView.getTag().toString();
            }
            // The interrupt label in the tag means no deadline is sent.
            if (getString(R.string.interrupt)
                    .equals(dateLimit)) {//中断申请
                dateLimit = "";
            }
            // The signature path and the reason text go onto the problem before it is operated on;
            // a missing reason row gives an empty reason name.
            mProblem.setSignPath(mSignPath);
            mProblem.setReasonName(null == mReasonItemView ? ""
                    : mReasonItemView.getTextValue());
            // Batch acceptance applies the operation to each listed problem instead of mProblem.
            if (OperateType.QUALIFY == operateType && null != closedProblems) {
                //1. 批量验收
                for (BIProblem problem : closedProblems) {
                    // Each problem gets its own copies of the attachment files. A copy that fails
                    // is logged and left out, and missing files are skipped.
                    ArrayList<String> otherAttachment = null;
                    if (null != attachments) {
                        otherAttachment = new ArrayList<String>();
                        File file;
                        for (String a : attachments) {
                            file = new File(a);
                            if (file.exists()) {
                                // Example: "/dir/IMG_123.jpg" gives name "IMG_123" and suffix
                                // ".jpg"; the part from the first underscore is kept, so the copy
                                // is named the current milliseconds followed by "_123.jpg" in the
                                // file directory. A name without a dot gets ".jpeg".
                                if (a.contains("/") && !a.endsWith("/")) {
                                    a = a.substring(a.lastIndexOf("/") + 1);
                                }
                                String format = ".jpeg";
                                int index = a.lastIndexOf(".");
                                if (index > -1) {
                                    format = a.substring(index);
                                    a = a.substring(0, index);
                                }
                                index = a.indexOf("_");
                                if (index > -1) {
                                    format = a.substring(index) + format;
                                }
                                String filePath = QPIConstants.getFileDir() + "/" + System.currentTimeMillis() + format;
                                File otherFile = new File(filePath);
                                try {
                                    PublicFunctions.copyFile(file, otherFile);
                                    Log.i("", "批量关闭复制附件：" + filePath);
                                    otherAttachment.add(filePath);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    // true marks a batch call. With the web action each problem is sent at once,
                    // and the first failure ends the batch with false, leaving the problems before
                    // it already processed.
                    problem.operateProblem(operateType, mDes, otherAttachment,
                            task, mReasonId, dateLimit, true);
                    if ("torbetro.yongsheng.com.ACTION_FROM_WEB".equals(mAction)) {
                        if (!mBISync.submitProblem(problem)) {
                            return false;
                        }
                        mBISync.submitProblemInfo(problem.getProblemId());
                    }
                }
            } else if (((OperateType.CLOSED == operateType
                    || operateType == OperateType.CLOSED_INVALIA_FEEDBACK
                    || OperateType.CLOSED_QUICK == operateType)
                    && null != closedProblems)) {//2. 批量关闭
                // Batch closing works like batch acceptance, and also puts the signature path on
                // each problem.
                for (BIProblem problem : closedProblems) {
                    ArrayList<String> otherAttachment = null;
                    if (null != attachments) {
                        otherAttachment = new ArrayList<String>();
                        File file;
                        for (String a : attachments) {
                            file = new File(a);
                            if (file.exists()) {
                                if (a.contains("/") && !a.endsWith("/")) {
                                    a = a.substring(a.lastIndexOf("/") + 1);
                                }
                                String format = ".jpeg";
                                int index = a.lastIndexOf(".");
                                if (index > -1) {
                                    format = a.substring(index);
                                    a = a.substring(0, index);
                                }
                                index = a.indexOf("_");
                                if (index > -1) {
                                    format = a.substring(index) + format;
                                }
                                String filePath = QPIConstants.getFileDir() + "/" + System.currentTimeMillis() + format;
                                File otherFile = new File(filePath);
                                try {
                                    PublicFunctions.copyFile(file, otherFile);
                                    Log.i("", "批量关闭复制附件：" + filePath);
                                    otherAttachment.add(filePath);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    problem.setSignPath(mSignPath);
                    problem.operateProblem(operateType, mDes, otherAttachment,
                            task, mReasonId, dateLimit, true);
                    if ("torbetro.yongsheng.com.ACTION_FROM_WEB".equals(mAction)) {
                        if (!mBISync.submitProblem(problem)) {
                            return false;
                        }
                        mBISync.submitProblemInfo(problem.getProblemId());
                    }
                }
            } else if (operateType == OperateType.DISPATCH_PROPERTY) {
                // The dispatch is sent to the server at once; on success the result of sending the
                // problem info is returned.
                mProblem.operateProblem(operateType, mDes, attachments,
                        task, mReasonId, dateLimit, false);
                BISync mBISync1 = mBISync;
                if (mBISync1.submitProblem(mProblem)) {
                    return mBISync1.submitProblemInfo(mProblem.getProblemId());
                } else {
                    // On failure, the server's error message is kept for the toast.
                    EbeiErrorCode errorCode = mBISync1.getSubmitProblemR(mProblem.getProblemId());
                    if (null != errorCode) {
                        errMsg = errorCode.getErrorMsg();
                    }
                    // The local row is marked with responsibility side "1" and the problem's sync
                    // flag, and unsynced dispatch records of this user are deleted, so the local
                    // state doesn't keep the failed dispatch.
                    ContentValues values = new ContentValues();
                    values.put("responsibilitySide", "1");
                    values.put("biProblemSync", mProblem.getIsSync());
                    String where = "biProblemId=?" +
                            " and biProblemUserId=?";
                    getContentResolver().update(QPIPhoneProvider.BI_PROBLEM_URI, values, where,
                            new String[]{String.valueOf(problemId), String.valueOf(mUserId)});
                    where = "biDetailSync='0' and " +
                            "recordType=? and " +
                            "userId=?";
                    getContentResolver().delete(QPIPhoneProvider.BI_DETAIL_URI, where,
                            new String[]{getString(R.string.dispatch_responsibility), String.valueOf(mUserId)});
                    mProblem.setResponsibilitySide("1");
                    return false;
                }
            } else {
                try {
                    // A copy of the problem is read from the database before the operation, so its
                    // values can restore the local row if the server step fails.
                    BIProblem problem = new BIProblem();
                    problem.setProblemId(mProblem.getProblemId());
                    problem.initWithProblemId();
                    mProblem.operateProblem(operateType, mDes, attachments,
                            task, mReasonId, dateLimit, false);
                    // Without the online requirement the operation stays local and is synced
                    // later, at the end of this method or by the auto-sync broadcast.
                    if (isNeedOnline) {
                        mBISync = new BISync(mContext,
                                new SyncMessageDistribution.OnSyncMessageReceivedListener() {
                                    @Override
                                    public void handleMessage(int what, String message, Object extra) {
                                        // Messages with code 3848 and non-empty text are shown as
                                        // toasts.
                                        if (3848 == what) {
                                            if (!PublicFunctions.isStringNullOrEmpty(message)) {
                                                ToastUtils.showToast(message);
                                            }
                                        }
                                    }
                                });
                        if (mBISync.submitProblemDetailToServer(mProblem.getProblemId(), null,
                                new BISync.SyncListener() {
                                    @Override
                                    public void onLoad(String resultText) {
                                        // The server's msg field is kept as the error text; a
                                        // successful submit clears it below.
                                        errMsg = PublicFunctions.encodeMessageToString(resultText, "msg");
                                    }
                                })) {
                            errMsg = null;
                            return mBISync.submitProblemInfo(mProblem.getProblemId());
                        } else {
                            // The local row is reset to the status, close status and sync flag
                            // saved before the operation, and the submit fails.
                            ContentValues values = problem.getUpdateDBValues();
                            values.put("biProblemStatus", problem.getStatus());
                            values.put("biCloseStatus", problem.getCloseStatus());
                            values.put("biProblemSync", problem.getIsSync());
                            String where = "biProblemId=?" +
                                    " and biProblemUserId=?";
                            getContentResolver().update(QPIPhoneProvider.BI_PROBLEM_URI, values, where,
                                    new String[]{String.valueOf(problemId), String.valueOf(mUserId)});
                            return false;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }

            // Web entries that aren't batches send the whole problem; other entries push the info
            // when there is a network and a close, pause or abnormal-close flag is "1".
            if ("torbetro.yongsheng.com.ACTION_FROM_WEB".equals(mAction) && null == closedProblems) {
                if (!mBISync.submitProblem(mProblem)) {
                    return false;
                }
                mBISync.submitProblemInfo(mProblem.getProblemId());
            } else if (PublicFunctions.isNetworkAvailable(mContext)
                    && ("1".equals(mProblem.getCloseStatus())
                    || "1".equals(mProblem.getPauseStatus())
                    || "1".equals(mProblem.getUnnormalCloseStatus()))) {//同步异常关闭信息到服务器
                mBISync.submitProblemInfo(problemId);
            }
            // The problem is re-read from the database so the result returned carries the stored
            // state, and a broadcast prompts a refresh of the apartment status.
            mProblem.initWithProblemId();
            Intent intent = new Intent("torbetro.yongsheng.com.UPADTE_APARTMENT_STATUS");
            sendBroadcast(intent);
            return true;
        }

        /**
         * Leaves the screen on success; on failure it stays open and shows a toast.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // null means this task was skipped for a submit already running, so the dialog and
            // flags belong to that other task.
            if (null == result) {
                return;
            }
            // Marking the submit done stops onBtnBackClicked from deleting the attachments, even
            // after a failure.
            isSubmit = true;
            isLoading = false;
            if (!BINewProblemDetailActivity.this.isFinishing()) {
                progressDialog.dismiss();
            }
            // A pause cancel closes with RESULT_OK and the updated problem whether or not the
            // submit succeeded.
            if (OperateType.PAUSE_CANCLE == operateType) {
                Intent intent = BINewProblemDetailActivity.this.getIntent();
                intent.putExtra("PROBLEM", mProblem);
                BINewProblemDetailActivity.this.setResult(Activity.RESULT_OK, intent);
                BINewProblemDetailActivity.this.finish();
            } else {
                if (result) {
                    // When auto sync is on, non-web submits are also handed to ProblemReceiver by
                    // broadcast along with the updated problem.
                    if (!"torbetro.yongsheng.com.ACTION_FROM_WEB".equals(mAction)
                            && PublicFunctions.checkIsAutoSync(mContext)) {//自动同步
                        Intent intent = new Intent("torbetro.yongsheng.com.ACTION_PROBLEM_OPERATE");
                        intent.putExtra("CLASS_NAME", ProblemReceiver.class.getName());
                        intent.putExtra("PROBLEM", mProblem);
                        PublicFunctions.sendBroadcast(mContext, intent);
                    }
                    ToastUtils.showToast(R.string.submit_successfully);
                    Intent intent = BINewProblemDetailActivity.this.getIntent();
                    intent.putExtra("PROBLEM", mProblem);
                    BINewProblemDetailActivity.this.setResult(Activity.RESULT_OK, intent);
                    BINewProblemDetailActivity.this.finish();
                } else {
                    // A failure without a server message falls back to the generic failure text.
                    if (PublicFunctions.isStringNullOrEmpty(errMsg)) {
                        errMsg = getString(R.string.operate_failure);
                    }
                    ToastUtils.showToast(errMsg);
                }
            }
        }
    }

    /**
     * Loads the problem and its type from the local provider in the background, then builds the
     * dependent rows.
     */
    private class LoadProblemTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            progressDialog = PublicFunctions.showProgressDialog(mContext, R.string.please_wait_for_a_sec, R.string.please_wait_for_a_sec, false, false, progressDialog);
        }

        /**
         * For web entries the server data is refreshed first, so the local query below reads the
         * latest state.
         */
        @Override
        protected Void doInBackground(Void... params) {
            //从网页进入的，拉取关单信息。
            if ("torbetro.yongsheng.com.ACTION_FROM_WEB".equals(mAction)) {
                BISync mBISync = new BISync(mContext, null);
                if (mBISync.submitProblemInfo(problemId)) {
                    mBISync.loadProblemInfo(problemId, mProblem.getProblemCategory());
                }
            }

            // The row is matched by user and problem id; when there is no row, the intent's
            // problem is kept as it was.
            ContentResolver resolver = mContext.getContentResolver();
            String where = "bi_problem.biProblemUserId=?"
                    + " AND biProblemId=?";
            Cursor mCursor = resolver.query(QPIPhoneProvider.BI_PROBLEM_URI, null, where,
                    new String[]{String.valueOf(mUserId), String.valueOf(problemId)}, null);
            if (null != mCursor) {
                if (mCursor.moveToFirst()) {
                    mProblem.initWithCursor(mCursor);
                    mProblem.initAllInfoWithId();
                }
                mCursor.close();
            }
            //查询出问题类型信息
            StringBuffer problemTypeWhere = new StringBuffer();
            problemTypeWhere.append("problemLibraryId")
                    .append("=?");
            // The problem type is looked up by the problem's type id; without a row the problem
            // keeps its current type.
            Cursor problemTypeCursor = getContentResolver().query(QPIPhoneProvider.BI_PROBLEM_TYPE_URI,
                    null, problemTypeWhere.toString(),
                    new String[]{String.valueOf(mProblem.getProblemTypeId())}, null);
            if (null != problemTypeCursor) {
                if (problemTypeCursor.moveToFirst()) {
                    BIProblemType problemType = new BIProblemType();
                    problemType.initWithCursor(problemTypeCursor);
                    mProblem.setProblemType(problemType);
                }
                problemTypeCursor.close();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // initData runs only after the load, so the rows it builds see the loaded problem.
            progressDialog.dismiss();
            initData();
        }
    }

}
