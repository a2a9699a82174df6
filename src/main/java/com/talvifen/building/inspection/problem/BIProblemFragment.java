/*
 * Lists the current user's inspection problems under one of three tabs, and runs a sync from the
 * title-bar button. Tab clicks, a finished sync, adapter operations, a refresh broadcast and OK
 * results from child activities all call loadProblem. loadProblem starts a LoadProblemTask, which
 * reads task ids and problems through the content provider off the main thread and refills the
 * shared mProblems list that the adapter shows. The tab filter is kept in problemStatus, which
 * onClick sets before each load. A sync listener turns numeric codes from BISyncTool into progress
 * dialogs and toasts, and on login or authorization failures into a broadcast followed by
 * finishing the host activity.
 */
package com.talvifen.building.inspection.problem;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvifen.building.inspection.adapter.ProblemAdapter;
import com.talvifen.building.inspection.model.BIProblem;
import com.talvifen.building.inspection.util.BISyncTool;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.SyncMessageDistribution;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.sp.MySPUtilsName;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.trello.rxlifecycle3.components.support.RxFragment;

import java.util.ArrayList;
import java.util.List;

import torbetro.yongsheng.com.R;

/**
 * 问题列表
 */
public class BIProblemFragment extends RxFragment implements View.OnClickListener {
    /**
     * Request code for the detail screen; onActivityResult reloads the list when that screen
     * returns RESULT_OK.
     */
    private static final int REQUEST_DETAIL_ACTIVITY = 2449;
    private TextView mUnsolveText, mRepairText, mTimeoutText;
    private ListView mListView;
    private Context mContext;
    private ProblemAdapter mAdapter;
    /**
     * Filled from the user's task rows only while it is empty, then reused by every later load; if
     * the user has no task rows it stays empty and each load queries again.
     */
    private List<String> mTaskIds;
    /**
     * The adapter was built over this same list, so it is only cleared and refilled in place;
     * assigning a new list here would leave the adapter showing the old one.
     */
    private List<BIProblem> mProblems;
    /**
     * Taken from the BISyncTool of the latest sync press; the attachment dialog's exit button
     * sends message 39 to it, so it stays null until the sync button has been pressed once.
     */
    private Handler mChildHandler = null;
    private String mUserId;
    private String mUserName;
    /**
     * Holds "1", "2" or "biIsTimeOut", set by the tab clicks; the background task reads it when it
     * builds its query, so a load uses whatever value is current at that moment.
     */
    private String problemStatus;
    /**
     * The most recently started load. Only its result is shown.
     */
    private LoadProblemTask mLoadTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_problem_list_all, null);
        initView(view);
        return view;
    }

    /**
     * Order matters: both lists exist before the adapter takes mProblems, and the adapter is
     * attached before onClick(mUnsolveText) selects the first tab and triggers the first load.
     */
    private void initView(View view) {
        mContext = getActivity();
        // Both values come from shared preferences with "" as default; an empty user id makes the
        // queries match rows whose user id is ''.
        mUserId = MySPUtilsName.getSP("userId", "");
        mUserName = MySPUtilsName.getSP("userName", "");
        mProblems = new ArrayList<>();
        mTaskIds = new ArrayList<>();
        // The back button is hidden and the right button becomes the sync button, dispatched
        // through onClick.
        view.findViewById(R.id.btnBack).setVisibility(View.GONE);
        Button bt = view.findViewById(R.id.btnRight);
        bt.setBackgroundResource(R.drawable.btn_sync_bg);
        bt.setVisibility(View.VISIBLE);
        bt.setOnClickListener(this);
        mUnsolveText = view.findViewById(R.id.tv_unsolve);
        mRepairText = view.findViewById(R.id.tv_solved);
        mTimeoutText = view.findViewById(R.id.tv_timeout);
        mListView = view.findViewById(R.id.listView);
        mAdapter = new ProblemAdapter(this,mProblems,null);
        // After an adapter-side operation finishes, the list is reloaded so its rows reflect the
        // change.
        mAdapter.setOnOperateFinishListener(new ProblemAdapter.OnOperateFinishListener() {
            @Override
            public void onFinished() {
                loadProblem();
            }
        });
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(mItemClickListener);
        mUnsolveText.setOnClickListener(this);
        mRepairText.setOnClickListener(this);
        mTimeoutText.setOnClickListener(this);
        // Simulates a tap on the unsolved tab, so that tab starts out highlighted with
        // problemStatus "1" and its rows loaded.
        onClick(mUnsolveText);
        registerReceiver();
    }

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes mProblems directly, which works because the adapter displays that
            // same list and no header views are added here.
            BIProblem problem = mProblems.get(position);
            Intent intent = new Intent(mContext, BIProblemDetailActivity.class);
            intent.putExtra("PROBLEM ID", problem.getProblemId());
            intent.putExtra("PROBLEM_CATEGORY", problem.getProblemCategory());
            // Started from the fragment rather than the activity, so the result is delivered to
            // this fragment's onActivityResult.
            startActivityForResult(intent, REQUEST_DETAIL_ACTIVITY);
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        }
    };

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            // The action must match the one added to the filter in registerReceiver exactly,
            // including the space inside it.
            if ("torbetro.yongsheng.com.REFRESH DATA ACTION".equals(intent.getAction())) {
                loadProblem();
            }
        }

    };

    /**
     * Registered on the host activity rather than the fragment, so onDestroy must unregister it on
     * that same activity.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("torbetro.yongsheng.com.REFRESH DATA ACTION");
        getActivity().registerReceiver(mBroadcastReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver; it relies on getActivity() still returning the host when
        // the fragment is destroyed.
        getActivity().unregisterReceiver(mBroadcastReceiver);
        mAdapter.onDestory();
    }

    /**
     * Ignores its argument (onClick passes null). Each press builds a new BISyncTool, and its
     * handler replaces mChildHandler before the sync starts.
     */
    public void onBtnRightClicked(View view) {
        BISyncTool syncTool = new BISyncTool(mContext, mSyncListener);
        mChildHandler = syncTool.mChildHandler;
        syncTool.start();
    }

    private SyncMessageDistribution.OnSyncMessageReceivedListener mSyncListener = new SyncMessageDistribution.OnSyncMessageReceivedListener() {

        // A single progress dialog shared across messages: every show call passes in the current
        // instance and stores the one returned, and the completion and failure cases dismiss it.
        private ProgressDialog progressDialog;
        // The attachment dialog and its views are created on the first code 3853 and reused while
        // the dialog is showing.
        private AlertDialog mAttachmentDialog = null;
        private TextView mAttachmentMessage = null;
        private TextView mAttachmentProcess = null;
        private TextView mAttachmentPercentage = null;
        private ProgressBar mAttachmentProcessBar = null;

        @Override
        public void handleMessage(int what, String message, Object data) {
            Intent intent;
            switch (what) {
                // Each progress case like this one shows the shared progress dialog with its own
                // string resource and keeps the instance that comes back.
                case 3854:
                    progressDialog = PublicFunctions.showProgressDialog(mContext
                            , R.string.please_wait_for_a_sec
                            , R.string.sync_begion, false, false, progressDialog);
                    break;
                case 3870:
                    // After dismissing the dialog and showing a toast, the list is reloaded so
                    // that synced rows appear.
                    PublicFunctions.dismissDialog(progressDialog);
                    ToastUtils.showToast(R.string.sync_complete);
                    loadProblem();
                    break;
                case 3866:
                    progressDialog = PublicFunctions.showProgressDialog(mContext
                            , R.string.please_wait_for_a_sec
                            , R.string.sync_submit_apartment_to_server, false, false, progressDialog);
                    break;
                case 3846:
                    progressDialog = PublicFunctions.showProgressDialog(mContext
                            , R.string.please_wait_for_a_sec
                            , R.string.sync_load_apartment_from_server, false, false, progressDialog);
                    break;
                case 48:
                    progressDialog = PublicFunctions.showProgressDialog(mContext
                            , R.string.please_wait_for_a_sec
                            , R.string.login_in_progress, false, false, progressDialog);
                    break;
                case 3847:
                    progressDialog = PublicFunctions.showProgressDialog(mContext
                            , R.string.please_wait_for_a_sec
                            , R.string.sync_submit_problem_to_server, false, false, progressDialog);
                    break;
                case 3844:
                    progressDialog = PublicFunctions.showProgressDialog(mContext
                            , R.string.please_wait_for_a_sec
                            , R.string.sync_load_problem_type_from_server, false, false, progressDialog);
                    break;
                case 3852:
                    progressDialog = PublicFunctions.showProgressDialog(mContext
                            , R.string.please_wait_for_a_sec
                            , R.string.sync_submit_attachment_to_server, false, false, progressDialog);
                    break;
                case 3845:
                    progressDialog = PublicFunctions.showProgressDialog(mContext
                            , R.string.please_wait_for_a_sec
                            , R.string.sync_load_accountability_unit_from_server, false, false, progressDialog);
                    break;
                case 3877:
                    progressDialog = PublicFunctions.showProgressDialog(mContext
                            , R.string.please_wait_for_a_sec
                            , R.string.sync_load_project_from_server, false, false, progressDialog);
                    break;
                case 3878:
                    progressDialog = PublicFunctions.showProgressDialog(mContext
                            , R.string.please_wait_for_a_sec
                            , R.string.sync_load_task_from_server, false, false, progressDialog);
                    break;
                case 3880:
                    progressDialog = PublicFunctions.showProgressDialog(mContext
                            , R.string.please_wait_for_a_sec
                            , R.string.sync_load_delivery_from_server, false, false, progressDialog);
                    break;
                case 3841:
                    progressDialog = PublicFunctions.showProgressDialog(mContext
                            , R.string.please_wait_for_a_sec
                            , R.string.sync_load_problem_from_server, false, false, progressDialog);
                    break;
                case 3842:
                    progressDialog = PublicFunctions.showProgressDialog(mContext
                            , R.string.please_wait_for_a_sec
                            , R.string.sync_load_problem_detail_from_server, false, false, progressDialog);
                    break;
                case 3881:
                    progressDialog = PublicFunctions.showProgressDialog(mContext
                            , R.string.please_wait_for_a_sec
                            , R.string.sync_load_delivery_attachment_from_server, false, false, progressDialog);
                    break;
                case 3843:
                    progressDialog = PublicFunctions.showProgressDialog(mContext
                            , R.string.please_wait_for_a_sec
                            , R.string.sync_load_attachment_to_server, false, false, progressDialog);
                    break;
                case 3848:
                    progressDialog = PublicFunctions.showProgressDialog(mContext
                            , R.string.please_wait_for_a_sec
                            , R.string.sync_submit_problem_detail_to_server, false, false, progressDialog);
                    break;
                case 3879:
                    progressDialog = PublicFunctions.showProgressDialog(mContext
                            , R.string.please_wait_for_a_sec
                            , R.string.sync_load_house_type_from_server, false, false, progressDialog);
                    break;
                case 49:
                    // Progress updates are dropped unless the attachment dialog is showing, which
                    // also keeps its view fields from being used before case 3853 sets them.
                    if (mAttachmentDialog != null && mAttachmentDialog.isShowing()) {
                        mAttachmentProcess.setText(message + "");
                        mAttachmentPercentage.setText(message + "%");
                        // parseInt expects message to hold a whole number such as "42"; the
                        // process label gets that text and the percentage label gets "42%".
                        mAttachmentProcessBar.setProgress(Integer.parseInt(message));
                    }
                    break;
                case 3867:
                    ToastUtils.showToast(R.string.submit_fail);
                    PublicFunctions.dismissDialog(progressDialog);
                    break;
                case 53:
                    // The cast requires mContext to be an Activity, which holds because initView
                    // set it from getActivity(); the broadcast is sent before the host finishes.
                    ToastUtils.showToast(R.string.login_failed);
                    PublicFunctions.dismissDialog(progressDialog);
                    intent = new Intent("torbetro.yongsheng.com.REQUEST_LOGIN_ACTION");
                    ((Activity) mContext).sendBroadcast(intent);
                    ((Activity) mContext).finish();
                    break;
                case 68:
                // Codes 68 and 404 are handled alike: toast, dismiss, login broadcast, then
                // finish.
                case 404:
                    ToastUtils.showToast(R.string.login_password_error);
                    PublicFunctions.dismissDialog(progressDialog);
                    intent = new Intent("torbetro.yongsheng.com.REQUEST_LOGIN_ACTION");
                    ((Activity) mContext).sendBroadcast(intent);
                    ((Activity) mContext).finish();
                    break;
                case 69:
                    ToastUtils.showToast(R.string.login_user_department_not_found);
                    PublicFunctions.dismissDialog(progressDialog);
                    intent = new Intent("torbetro.yongsheng.com.REQUEST_LOGIN_ACTION");
                    ((Activity) mContext).sendBroadcast(intent);
                    ((Activity) mContext).finish();
                    break;
                case 3855:
                    // Unlike the login failures, these two only dismiss the dialog and show a
                    // toast, so the user stays on this screen.
                    PublicFunctions.dismissDialog(progressDialog);
                    ToastUtils.showToast(R.string.sync_failed);
                    break;
                case 3856:
                    PublicFunctions.dismissDialog(progressDialog);
                    ToastUtils.showToast(R.string.sync_server_or_network_failed);
                    break;
                case 67:
                    progressDialog = PublicFunctions.showProgressDialog(mContext
                            , R.string.please_wait_for_a_sec
                            , R.string.sync_authorized_begin, false, false, progressDialog);
                    break;
                case 3872:
                // Codes 3872 and 3874 send the authorization action instead of the login action,
                // then finish the host.
                case 3874:
                    ToastUtils.showToast(R.string.sync_authorized_failed);
                    PublicFunctions.dismissDialog(progressDialog);
                    intent = new Intent("torbetro.yongsheng.com.REQUEST_AUTHORIZED_ACTION");
                    ((Activity) mContext).sendBroadcast(intent);
                    ((Activity) mContext).finish();
                    break;
                case 3873:
                    // Shows a toast and dismisses the dialog without broadcasting or finishing.
                    ToastUtils.showToast(R.string.sync_authorized_server_failed);
                    PublicFunctions.dismissDialog(progressDialog);
                    break;
                case 50:
                    progressDialog = PublicFunctions.showProgressDialog(mContext
                            , R.string.please_wait_for_a_sec
                            , R.string.checking_new_version_in_progress, false, false, progressDialog);
                    break;
                case 51:
                    // data is treated as a file name; it is opened only when non-empty, but the
                    // toast appears whenever data is not null.
                    if (data != null) {
                        String apkname = (String) data;
                        if (!PublicFunctions.isStringNullOrEmpty(apkname)) {
                            PublicFunctions.doOpenOrigialFile(apkname, mContext);
                        }
                        ToastUtils.showToast(R.string.done_updating);
                    }
                    break;
                case 33:
                    PublicFunctions.checkWifi(mContext);
                    break;
                case 3853:
                    // The dialog text comes from data rather than message; a null data becomes "".
                    if (data != null) {
                        message = (String) data;
                    } else {
                        message = "";
                    }
                    progressDialog.setMessage(PublicFunctions.getResourceString(mContext, R.string.upload_attachment));
                    // If the dialog is already showing, its fields are reset to zero and the case
                    // returns early, so only one attachment dialog exists at a time.
                    if (mAttachmentDialog != null && mAttachmentDialog.isShowing()) {
                        mAttachmentMessage.setText(message);
                        mAttachmentProcess.setText("0");
                        mAttachmentPercentage.setText("0%");
                        mAttachmentProcessBar.setProgress(0);
                        break;
                    }
                    View view = View.inflate(mContext, R.layout.processdialog, null);
                    mAttachmentMessage = view.findViewById(R.id.message);
                    mAttachmentProcess = view.findViewById(R.id.process);
                    mAttachmentPercentage = view.findViewById(R.id.percentage);
                    mAttachmentProcessBar = view.findViewById(R.id.progress_horizontal);
                    mAttachmentMessage.setText(message);
                    mAttachmentProcess.setText("0");
                    mAttachmentPercentage.setText("0%");
                    mAttachmentProcessBar.setProgress(0);
                    // Not cancelable, so only the exit button closes it; that button dismisses the
                    // dialog and signals the sync tool through mChildHandler.
                    mAttachmentDialog = new AlertDialog.Builder(mContext)
                            .setView(view)
                            .setTitle(R.string.upload_attachment)
                            .setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    //发送终止附件上传的消息
                                    mChildHandler.sendEmptyMessage(39);
                                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                }
                            }).create();
                    mAttachmentDialog.setCancelable(false);
                    mAttachmentDialog.show();
                    break;
                case 3857:
                    // The view fields stay set after dismissal, but isShowing becomes false, so
                    // the next 3853 builds a fresh dialog.
                    if (mAttachmentDialog != null && mAttachmentDialog.isShowing()) {
                        mAttachmentDialog.dismiss();
                    }
                    break;
            }
        }
    };

    private void loadProblem() {
        // Runs on the parallel pool instead of AsyncTask's serial default, so loads from quick tab
        // switches can overlap. Only the most recently started task sets the list, and overlapping
        // tasks share mTaskIds.
        mLoadTask = new LoadProblemTask();
        mLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onClick(View v) {
        // Each tab case repaints all three labels: the chosen one gets white text on
        // problem_unsolve_color and the others get the title color on white, then it sets
        // problemStatus and reloads.
        switch (v.getId()) {
            case R.id.btnRight:
                onBtnRightClicked(null);
                break;
            case R.id.tv_solved:
                mUnsolveText.setTextColor(getResources().getColor(R.color.task_main_title_color));
                mUnsolveText.setBackgroundResource(R.color.white);
                mRepairText.setTextColor(getResources().getColor(R.color.white));
                mRepairText.setBackgroundResource(R.color.problem_unsolve_color);
                mTimeoutText.setTextColor(getResources().getColor(R.color.task_main_title_color));
                mTimeoutText.setBackgroundResource(R.color.white);
                // "2" becomes biProblemStatus = '2' AND biIsTimeOut = '0' in the query.
                problemStatus = "2";
                loadProblem();
                break;
            case R.id.tv_timeout:
                mUnsolveText.setTextColor(getResources().getColor(R.color.task_main_title_color));
                mUnsolveText.setBackgroundResource(R.color.white);
                mRepairText.setTextColor(getResources().getColor(R.color.task_main_title_color));
                mRepairText.setBackgroundResource(R.color.white);
                mTimeoutText.setTextColor(getResources().getColor(R.color.white));
                mTimeoutText.setBackgroundResource(R.color.problem_unsolve_color);
                // This value makes the query ignore biProblemStatus and filter on biIsTimeOut =
                // '1' alone.
                problemStatus = "biIsTimeOut";
                loadProblem();
                break;
            case R.id.tv_unsolve:
                mUnsolveText.setTextColor(getResources().getColor(R.color.white));
                mUnsolveText.setBackgroundResource(R.color.problem_unsolve_color);
                mRepairText.setTextColor(getResources().getColor(R.color.task_main_title_color));
                mRepairText.setBackgroundResource(R.color.white);
                mTimeoutText.setTextColor(getResources().getColor(R.color.task_main_title_color));
                mTimeoutText.setBackgroundResource(R.color.white);
                problemStatus = "1";
                loadProblem();
                break;
        }
        // Tracking runs after every click handled here, the sync button included.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Collects rows into its own list on the worker thread; that list reaches mProblems only in
     * onPostExecute on the main thread.
     */
    private class LoadProblemTask extends AsyncTask<Void, Void, Void> {

        private List<BIProblem> problems;

        @Override
        protected Void doInBackground(Void... params) {
            ContentResolver resolver = mContext.getContentResolver();
            problems = new ArrayList<>();
            // Task ids are read only while the shared list is empty, so a later change to the
            // user's tasks is not picked up by this fragment.
            if (mTaskIds.size() == 0) {
                String selection = "userId='" + mUserId + "'";
                Cursor cursor = resolver.query(QPIPhoneProvider.BI_TASK_URI, null, selection, null, null);
                if (cursor != null) {
                    cursor.moveToPosition(-1);
                    while (cursor.moveToNext()) {
                        String taskId = cursor.getString(cursor.getColumnIndex("taskId"));
                        mTaskIds.add(taskId);
                    }
                    cursor.close();
                }
            }
            // Base filter: rows for this user whose sync flag is not TEMP_NOT_SYNC. For example,
            // with problemStatus "1" and two task ids, " AND bi_problem.biProblemStatus = '1' AND
            // bi_problem.biIsTimeOut = '0'" is appended, then " AND taskId IN (" plus the
            // getDBFilterString output plus ")".
            String selection = "bi_problem.biProblemUserId" + "='" + mUserId + "'"
                    + " AND " + "biProblemSync" + " IS NOT '" + QPIConstants.TEMP_NOT_SYNC + "'";
            // A null or empty status adds no status or timeout condition; in practice the first
            // tab click has already set "1" before the first load.
            if (!PublicFunctions.isStringNullOrEmpty(problemStatus)) {
                if ("biIsTimeOut".equals(problemStatus)) {
                    selection += " AND " + "bi_problem." + "biIsTimeOut" + " = '1'";
                } else {
                    selection += " AND " + "bi_problem." + "biProblemStatus" + " = '" + problemStatus + "'" + " AND bi_problem." + "biIsTimeOut" + " = '0'";
                }
            }
            // With no task ids, no task filter is added and the query returns the user's problems
            // from every task.
            if (mTaskIds.size() > 0) {
                selection += " AND " + "taskId" + " IN (" + PublicFunctions.getDBFilterString(mTaskIds) + ")";
            }
            // Sorted by submit time descending, so the newest problem comes first.
            Cursor cursor = resolver.query(QPIPhoneProvider.BI_PROBLEM_URI, null
                    , selection, null, "biProblemSubmitTime" + " desc");
            if (cursor != null) {
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    BIProblem problem = new BIProblem();
                    // Each row fills a new BIProblem from the cursor, then initAllInfoWithId
                    // completes it; both run on the worker thread.
                    problem.initWithCursor(cursor);
                    problem.initAllInfoWithId();
                    problems.add(problem);
                }
                cursor.close();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Decided by identity with mLoadTask, not by finish order: an older load that finishes
            // last is still dropped.
            if (this != mLoadTask) {
                return;
            }
            // The shared list is replaced in place on the main thread, and the adapter is told
            // afterwards so the ListView never sees a half-filled list.
            mProblems.clear();
            mProblems.addAll(problems);
            mAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK causes a reload; the detail request and code 2450 both reload, and any
        // other code is ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_DETAIL_ACTIVITY:
                    loadProblem();
                    break;
                case 2450:
                    loadProblem();
                    break;
                default:
                    break;
            }
        }
    }
}
