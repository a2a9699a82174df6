/*
 * Turns numeric sync status messages into on-screen feedback and callbacks for the screen that
 * runs a sync. handleMessage is the single entry point. Most codes pass the current progress
 * dialog to PublicFunctions.showProgressDialog with a new message and keep the dialog it returns.
 * A few codes drive a separate attachment dialog whose bar is moved by later progress messages,
 * and the completion and failure codes dismiss the dialog, show a toast and notify whichever of
 * the three optional listeners are set. Plugin mode suppresses the dialogs, toasts and navigation,
 * but listeners still hear the outcomes. Login failures call logout, whose isLoginOut flag
 * silences the generic sync-failure toast until the next sync-start code clears it.
 */
package com.talvifen.building.inspection.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvifen.data.net.SyncInterface;
import com.talvifen.net.EbeiErrorCode;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.ui.LoginMainActivity;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.SyncMessageDistribution;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.util.threadmanage.RxJavaCall;
import com.talvifen.util.threadmanage.TPCall;
import com.talvifen.util.threadmanage.ThreadPoolManager;
import com.selnedor.openfire.util.ConnectManager;
import com.melvirex.xiaomi.PushUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import org.json.JSONObject;

import torbetro.yongsheng.com.R;

/**
 * Instances keep dialog state between calls to handleMessage, so the progress and attachment
 * dialogs carry over across the successive status messages of one sync. Many branches cast the
 * context to Activity, so it has to be one.
 */
public class AllSyncMessageReceivedListener implements
        SyncMessageDistribution.OnSyncMessageReceivedListener {
    /**
     * Set once in the constructor and used both as a plain Context for strings and dialogs and,
     * through casts, as the Activity whose isFinishing and finish calls gate dismissal and
     * navigation.
     */
    private Context mContext;
    /**
     * Told finished() only by the two completion codes 52 and 3870; when null, completion is
     * silent.
     */
    private OnSyncListener mSyncListener;
    /**
     * Receives onError from codes 3855, 3856, 3867 and 33 only, always before the result listener
     * is called in those same branches.
     */
    private OnSyncErrorListener mSyncErrorListener;
    /**
     * Receives an EbeiErrorCode on failure codes only; neither completion code calls it, so a
     * missing call does not by itself signal success.
     */
    private OnSyncResultListener mSyncResultListener;
    /**
     * When true, every branch except code 33 skips its dialogs, toasts, broadcasts and logout,
     * leaving only listener calls.
     */
    private boolean isPluginMode;
    /**
     * Reassigned from each showProgressDialog return value, so it always refers to the dialog last
     * shown. It stays null until the first progress code arrives.
     */
    private ProgressDialog progressDialog;
    /**
     * The attachment transfer dialog, created by code 3853 or 3892 and reused rather than rebuilt
     * while it is still showing.
     */
    private AlertDialog mAttachmentDialog = null;
    /**
     * These views and the bar below live inside mAttachmentDialog's layout. They are replaced
     * whenever a new dialog is inflated, and code 49 writes to them only while that dialog is
     * showing.
     */
    private TextView mAttachmentMessage = null;
    private TextView mAttachmentProcess = null;
    private TextView mAttachmentPercentage = null;
    private ProgressBar mAttachmentProcessBar = null;
    /**
     * Set by logout and cleared by code 3854 at the start of a sync. While it is true, code 3855
     * dismisses its dialog without the failure toast.
     */
    private boolean isLoginOut = false;

    /**
     * The listener may be null. The context should be the Activity showing the sync, because
     * failure and completion branches cast it.
     */
    public AllSyncMessageReceivedListener(Context context, OnSyncListener listener) {
        this.mContext = context;
        this.mSyncListener = listener;
    }

    public void setOnSyncErrorListener(OnSyncErrorListener errorListener) {
        this.mSyncErrorListener = errorListener;
    }


    public void setOnSyncResultListener(OnSyncResultListener resultListener) {
        this.mSyncResultListener = resultListener;
    }

    /**
     * Read only by the exit button of the attachment download dialog, which calls syncStopAttach
     * on it. If it was never set, that button just closes the dialog.
     */
    private SyncInterface mSyncInterface;

    public void setSyncInterface(SyncInterface syncTask) {
        mSyncInterface = syncTask;
    }

    public boolean isPluginMode() {
        return isPluginMode;
    }

    /**
     * Checked on every message, so a change takes effect from the next handleMessage call,
     * including halfway through a sync.
     */
    public void setPluginMode(boolean isPluginMode) {
        this.isPluginMode = isPluginMode;
    }

    /**
     * Dismisses the shared progress dialog without the isFinishing check that most handleMessage
     * branches apply first.
     */
    public void dismissDialog() {
        PublicFunctions.dismissDialog(progressDialog);
    }

    // infoId is the sync status code; each one updates the progress UI or reports the outcome
    @Override
    public void handleMessage(int infoId, String content, Object obj) {
        // Only code 49 reads content, and only codes 51, 3853, 3892 and 3841 read obj; every other
        // code ignores both. Codes not listed reach default and change nothing.
        switch (infoId) {
            case 48:
                if (!isPluginMode) {
                    // Progress-only codes share this shape: in normal mode, pass a title and
                    // message resource with the current dialog and store the returned dialog, so
                    // later dismissals reach the one actually on screen.
                    progressDialog = PublicFunctions.showProgressDialog(mContext, R.string.please_wait_for_a_sec, R.string.login_in_progress, false, false, progressDialog);
                }
                break;
            case 67:
                if (!isPluginMode) {
                    progressDialog = PublicFunctions.showProgressDialog(mContext, R.string.please_wait_for_a_sec, R.string.sync_authorized_begin, false, false, progressDialog);
                }
                break;
            case 52:
                // Completion: the dialog is dismissed only while the Activity is not finishing,
                // and the listener is told even in plugin mode.
                if (!isPluginMode && !((Activity) mContext).isFinishing()) {
                    PublicFunctions.dismissDialog(progressDialog);
                }
                if (mSyncListener != null) {
                    mSyncListener.finished();
                }
                break;
            // Authorization failure. In normal mode it also broadcasts the REQUEST_AUTHORIZED
            // action and then requests finish on the Activity.
            case 3872:
            case 3874:
                if (!isPluginMode) {
                    ToastUtils.showToast(R.string.sync_authorized_failed);
                    if (!((Activity) mContext).isFinishing()) {
                        PublicFunctions.dismissDialog(progressDialog);
                    }
                    mContext.sendBroadcast(new Intent(
                            "torbetro.yongsheng.com.REQUEST_AUTHORIZED_ACTION"));
                    ((Activity) mContext).finish();
                }
                // The result listener runs after finish() has been requested in normal mode, so it
                // cannot count on this screen staying open.
                if (mSyncResultListener != null) {
                    mSyncResultListener.onResult(new EbeiErrorCode("", mContext.getString(R.string.sync_authorized_failed)));
                }
                break;
            case 3873:
                // Differs from 3872/3874 in that the Activity stays open and no authorization
                // broadcast is sent; only the toast text and the dismissal happen.
                if (!isPluginMode) {
                    ToastUtils.showToast(R.string.sync_authorized_server_failed);
                    if (!((Activity) mContext).isFinishing()) {
                        PublicFunctions.dismissDialog(progressDialog);
                    }
                }
                if (mSyncResultListener != null) {
                    mSyncResultListener.onResult(new EbeiErrorCode("", mContext.getString(R.string.sync_authorized_server_failed)));
                }
                break;
            case 3877:
                if (!isPluginMode) {
                    progressDialog = PublicFunctions.showProgressDialog(mContext, R.string.please_wait_for_a_sec, R.string.sync_load_project_from_server, false, false, progressDialog);
                }
                break;
            case 140:
                if (!isPluginMode) {
                    progressDialog = PublicFunctions.showProgressDialog(mContext, R.string.please_wait_for_a_sec, R.string.sync_load_project_info_from_server, false, false, progressDialog);
                }
                break;
            case 139:
                if (!isPluginMode) {
                    progressDialog = PublicFunctions.showProgressDialog(mContext, R.string.please_wait_for_a_sec, R.string.sync_load_colleague_from_server, false, false, progressDialog);
                }
                break;
            case 3878:
                if (!isPluginMode) {
                    progressDialog = PublicFunctions.showProgressDialog(mContext, R.string.please_wait_for_a_sec, R.string.sync_load_task_from_server, false, false, progressDialog);
                }
                break;
            case 3846:
                if (!isPluginMode) {
                    progressDialog = PublicFunctions.showProgressDialog(mContext, R.string.please_wait_for_a_sec, R.string.sync_load_apartment_from_server, false, false, progressDialog);
                }
                break;
            case 3895:
                if (!isPluginMode) {
                    progressDialog = PublicFunctions.showProgressDialog(mContext, R.string.please_wait_for_a_sec, R.string.sync_load_construct_scope_from_server, false, false, progressDialog);
                }
                break;
            case 3896:
                if (!isPluginMode) {
                    progressDialog = PublicFunctions.showProgressDialog(mContext, R.string.please_wait_for_a_sec, R.string.sync_load_house_check_from_server, false, false, progressDialog);
                }
                break;
            case 3879:
                if (!isPluginMode) {
                    progressDialog = PublicFunctions.showProgressDialog(mContext, R.string.please_wait_for_a_sec, R.string.sync_load_house_type_from_server, false, false, progressDialog);
                }
                break;
            case 3880:
                if (!isPluginMode) {
                    progressDialog = PublicFunctions.showProgressDialog(mContext, R.string.please_wait_for_a_sec, R.string.sync_load_delivery_from_server, false, false, progressDialog);
                }
                break;
            case 3881:
                if (!isPluginMode) {
                    progressDialog = PublicFunctions.showProgressDialog(mContext, R.string.please_wait_for_a_sec, R.string.sync_load_delivery_attachment_from_server, false, false, progressDialog);
                }
                break;
            case 3844:
                if (!isPluginMode) {
                    progressDialog = PublicFunctions.showProgressDialog(mContext, R.string.please_wait_for_a_sec, R.string.sync_load_problem_type_from_server, false, false, progressDialog);
                }
                break;
            case 3842:
                if (!isPluginMode) {
                    progressDialog = PublicFunctions.showProgressDialog(mContext, R.string.please_wait_for_a_sec, R.string.sync_load_problem_detail_from_server, false, false, progressDialog);
                }
                break;
            case 3843:
            // Both codes show the same attachment-to-server message.
            case 3891:
                if (!isPluginMode) {
                    progressDialog = PublicFunctions.showProgressDialog(mContext, R.string.please_wait_for_a_sec, R.string.sync_load_attachment_to_server, false, false, progressDialog);
                }
                break;
            case 3845:
                if (!isPluginMode) {
                    progressDialog = PublicFunctions.showProgressDialog(mContext, R.string.please_wait_for_a_sec, R.string.sync_load_accountability_unit_from_server, false, false, progressDialog);
                }
                break;
            case 3909:
                if (!isPluginMode) {
                    // These codes format sync_load_x_from_server with a named item at runtime, so
                    // they pass finished strings instead of resource ids to showProgressDialog.
                    progressDialog = PublicFunctions.showProgressDialog(mContext, mContext.getString(R.string.please_wait_for_a_sec), mContext.getString(R.string.sync_load_x_from_server, mContext.getString(R.string.complaint_level)), false, false, progressDialog);
                }
                break;
            case 3907:
                if (!isPluginMode) {
                    progressDialog = PublicFunctions.showProgressDialog(mContext, mContext.getString(R.string.please_wait_for_a_sec), mContext.getString(R.string.sync_load_x_from_server, mContext.getString(R.string.responsibility_depart)), false, false, progressDialog);
                }
                break;
            case 3906:
                if (!isPluginMode) {
                    progressDialog = PublicFunctions.showProgressDialog(mContext, mContext.getString(R.string.please_wait_for_a_sec), mContext.getString(R.string.sync_load_x_from_server, mContext.getString(R.string.close_reason)), false, false, progressDialog);
                }
                break;
            case 3905:
                if (!isPluginMode) {
                    progressDialog = PublicFunctions.showProgressDialog(mContext, mContext.getString(R.string.please_wait_for_a_sec), mContext.getString(R.string.sync_load_x_from_server, mContext.getString(R.string.order_source)), false, false, progressDialog);
                }
                break;
            case 3908:
                if (!isPluginMode) {
                    progressDialog = PublicFunctions.showProgressDialog(mContext, mContext.getString(R.string.please_wait_for_a_sec), mContext.getString(R.string.sync_load_x_from_server, mContext.getString(R.string.reply_time_setting)), false, false, progressDialog);
                }
                break;
            case 3890:
                if (!isPluginMode) {
                    progressDialog = PublicFunctions.showProgressDialog(mContext, R.string.please_wait_for_a_sec, R.string.sync_load_emergency_degree_from_server, false, false, progressDialog);
                }
                break;
            case 3904:
                if (!isPluginMode) {
                    progressDialog = PublicFunctions.showProgressDialog(mContext, R.string.please_wait_for_a_sec, R.string.sync_load_project_config_from_server, false, false, progressDialog);
                }
                break;
            case 3920:
                if (!isPluginMode) {
                    progressDialog = PublicFunctions.showProgressDialog(mContext, mContext.getString(R.string.please_wait_for_a_sec), mContext.getString(R.string.sync_load_x_from_server, mContext.getString(R.string.recheck_evaluate)), false, false, progressDialog);
                }
                break;
            case 94:
                if (!isPluginMode) {
                    progressDialog = PublicFunctions.showProgressDialog(mContext, R.string.please_wait_for_a_sec, R.string.load_region, false, false, progressDialog);
                }
                break;

            case 3910:
                if (!isPluginMode) {
                    progressDialog = PublicFunctions.showProgressDialog(mContext, mContext.getString(R.string.please_wait_for_a_sec), mContext.getString(R.string.sync_load_x_from_server, mContext.getString(R.string.check_list)), false, false, progressDialog);
                }
                break;
            case 3911:
                if (!isPluginMode) {
                    progressDialog = PublicFunctions.showProgressDialog(mContext, mContext.getString(R.string.please_wait_for_a_sec), mContext.getString(R.string.sync_load_x_from_server, mContext.getString(R.string.check_list_result)), false, false, progressDialog);
                }
                break;
            case 3912:
                if (!isPluginMode) {
                    // The upload codes use sync_upload_x_from_server the same way the load codes
                    // above use the load template.
                    progressDialog = PublicFunctions.showProgressDialog(mContext, mContext.getString(R.string.please_wait_for_a_sec), mContext.getString(R.string.sync_upload_x_from_server, mContext.getString(R.string.check_list_result)), false, false, progressDialog);
                }
                break;
            case 3913:
                if (!isPluginMode) {
                    progressDialog = PublicFunctions.showProgressDialog(mContext, mContext.getString(R.string.please_wait_for_a_sec), mContext.getString(R.string.sync_upload_x_from_server, mContext.getString(R.string.acceptance_list_result)), false, false, progressDialog);
                }
                break;
            case 3852:
                if (!isPluginMode) {
                    progressDialog = PublicFunctions.showProgressDialog(mContext, R.string.please_wait_for_a_sec, R.string.sync_submit_attachment_to_server, false, false, progressDialog);
                }
                break;
            case 3847:
                if (!isPluginMode) {
                    progressDialog = PublicFunctions.showProgressDialog(mContext, R.string.please_wait_for_a_sec, R.string.sync_submit_problem_to_server, false, false, progressDialog);
                }
                break;
            case 3848:
                if (!isPluginMode) {
                    progressDialog = PublicFunctions.showProgressDialog(mContext, R.string.please_wait_for_a_sec, R.string.sync_submit_problem_detail_to_server, false, false, progressDialog);
                }
                break;
            case 3866:
                if (!isPluginMode) {
                    progressDialog = PublicFunctions.showProgressDialog(mContext, R.string.please_wait_for_a_sec, R.string.sync_submit_apartment_to_server, false, false, progressDialog);
                }
                break;
            case 3921:
                if (!isPluginMode) {
                    progressDialog = PublicFunctions.showProgressDialog(mContext, mContext.getString(R.string.please_wait_for_a_sec), mContext.getString(R.string.sync_upload_x_from_server, mContext.getString(R.string.problem_evaluate)), false, false, progressDialog);
                }
                break;
            case 3854:
                // Clearing the logout flag here lets a later 3855 failure show its toast again.
                // Any logout that finished before this point no longer mutes it.
                isLoginOut = false;
                if (!isPluginMode) {
                    progressDialog = PublicFunctions.showProgressDialog(mContext, R.string.please_wait_for_a_sec, R.string.sync_begion, false, false, progressDialog);
                }
                break;
            case 3870:
                // Second completion code, handled exactly like 52.
                if (!isPluginMode && !((Activity) mContext).isFinishing()) {
                    PublicFunctions.dismissDialog(progressDialog);
                }
                if (mSyncListener != null) {
                    mSyncListener.finished();
                }
                break;
            case 53:
                // Login failure. In normal mode it toasts, dismisses the dialog and then starts
                // logout, which opens its own wait dialog. In plugin mode only the result listener
                // is called, and logout does not run.
                if (!isPluginMode) {
                    ToastUtils.showToast(R.string.login_failed);
                    if (!((Activity) mContext).isFinishing()) {
                        PublicFunctions.dismissDialog(progressDialog);
                    }
                    logout();
                }
                if (mSyncResultListener != null) {
                    mSyncResultListener.onResult(new EbeiErrorCode("", mContext.getString(R.string.login_failed)));
                }
                break;
            case 3855:
                if (!isPluginMode) {
                    if (!((Activity) mContext).isFinishing()) {
                        PublicFunctions.dismissDialog(progressDialog);
                    }
                    // no failure toast when the failure comes from a logout in progress
                    if (!isLoginOut) {
                        ToastUtils.showToast(R.string.sync_failed);
                    }
                }
                // In this branch and the other failure codes that call both listeners, onError
                // comes first and onResult second.
                if (mSyncErrorListener != null) {
                    mSyncErrorListener.onError();
                }
                if (mSyncResultListener != null) {
                    mSyncResultListener.onResult(new EbeiErrorCode("", mContext.getString(R.string.sync_failed)));
                }
                break;
            case 3856:
                // Unlike 3855, this server-or-network failure toast is shown even while a logout
                // is in progress, because isLoginOut is not checked.
                if (!isPluginMode) {
                    if (!((Activity) mContext).isFinishing()) {
                        PublicFunctions.dismissDialog(progressDialog);
                    }
                    ToastUtils.showToast(R.string.sync_server_or_network_failed);
                }
                if (mSyncErrorListener != null) {
                    mSyncErrorListener.onError();
                }
                if (mSyncResultListener != null) {
                    mSyncResultListener.onResult(new EbeiErrorCode("", mContext.getString(R.string.sync_server_or_network_failed)));
                }
                break;
            case 3867:
                // The submit-failure toast is shown before the dialog is dismissed, which is the
                // reverse of the order in 3855 and 3856.
                if (!isPluginMode) {
                    ToastUtils.showToast(R.string.submit_fail);
                    if (!((Activity) mContext).isFinishing()) {
                        PublicFunctions.dismissDialog(progressDialog);
                    }
                }
                if (mSyncErrorListener != null) {
                    mSyncErrorListener.onError();
                }
                if (mSyncResultListener != null) {
                    mSyncResultListener.onResult(new EbeiErrorCode("", mContext.getString(R.string.submit_fail)));
                }
                break;
            case 68:
            // Both codes take the password-error path, which matches code 53 apart from the
            // message.
            case 404:
                if (!isPluginMode) {
                    ToastUtils.showToast(R.string.login_password_error);
                    if (!((Activity) mContext).isFinishing()) {
                        PublicFunctions.dismissDialog(progressDialog);
                    }
                    logout();
                }
                if (mSyncResultListener != null) {
                    mSyncResultListener.onResult(new EbeiErrorCode("", mContext.getString(R.string.login_password_error)));
                }
                break;
            case 69:
                // Same flow as code 53, but with the department-not-found message.
                if (!isPluginMode) {
                    ToastUtils.showToast(R.string.login_user_department_not_found);
                    if (!((Activity) mContext).isFinishing()) {
                        PublicFunctions.dismissDialog(progressDialog);
                    }
                    logout();
                }
                if (mSyncResultListener != null) {
                    mSyncResultListener.onResult(new EbeiErrorCode("", mContext.getString(R.string.login_user_department_not_found)));
                }
                break;
            case 50:
                if (!isPluginMode) {
                    progressDialog = PublicFunctions.showProgressDialog(mContext, R.string.please_wait_for_a_sec, R.string.checking_new_version_in_progress, false, false, progressDialog);
                }
                break;
            case 51:
                // obj must be a String or null. A non-empty string is passed to doOpenOrigialFile.
                // The done toast appears for any non-null obj, including an empty string, and a
                // null obj shows nothing.
                if (!isPluginMode) {
                    if (obj != null) {
                        String str = (String) obj;
                        if (!PublicFunctions.isStringNullOrEmpty(str)) {
                            PublicFunctions.doOpenOrigialFile(str, mContext);
                        }
                        ToastUtils.showToast(R.string.done_updating);
                    }
                }
                break;
            case 33:
                // Runs in plugin mode too: it dismisses the dialog and calls checkWifi without an
                // isFinishing check, then notifies both listeners with the no_network text.
                PublicFunctions.dismissDialog(progressDialog);
                PublicFunctions.checkWifi(mContext);
                if (mSyncErrorListener != null) {
                    mSyncErrorListener.onError();
                }
                if (mSyncResultListener != null) {
                    mSyncResultListener.onResult(new EbeiErrorCode("", mContext.getString(R.string.no_network)));
                }
                break;
            case 3853:
                // Upload attachment phase. obj, when present, must be a String and becomes the
                // dialog message. The shared progress dialog's message is set first, so a progress
                // code must already have shown that dialog.
                if (!isPluginMode) {
                    String alertMessage = "";
                    if (null != obj) {
                        alertMessage = (String) obj;
                    }
                    progressDialog.setMessage(PublicFunctions
                            .getResourceString(mContext,
                                    R.string.upload_attachment));
                    // If the attachment dialog is still showing, it is reset to zero instead of
                    // stacking a second dialog over it.
                    if (null != mAttachmentDialog
                            && mAttachmentDialog.isShowing()) {
                        mAttachmentMessage.setText(alertMessage);
                        mAttachmentProcess.setText("0");
                        mAttachmentPercentage.setText("0%");
                        mAttachmentProcessBar.setProgress(0);
                    } else {
                        //setView为自定义的进度条页面
                        View view = View.inflate(mContext,
                                R.layout.processdialog, null);
                        // Views are kept in fields so that code 49 can update them later without
                        // searching the layout again.
                        mAttachmentMessage = (TextView) view
                                .findViewById(client.R.id.message);
                        mAttachmentProcess = (TextView) view
                                .findViewById(R.id.process);
                        mAttachmentPercentage = (TextView) view
                                .findViewById(R.id.percentage);
                        mAttachmentProcessBar = (ProgressBar) view
                                .findViewById(client.R.id.progress_horizontal);
                        mAttachmentMessage.setText(alertMessage);
                        mAttachmentProcess.setText("0");
                        mAttachmentPercentage.setText("0%");
                        mAttachmentProcessBar.setProgress(0);
                        mAttachmentDialog = new AlertDialog.Builder(mContext).setView(view)
                                .setTitle(R.string.upload_attachment).create();
                        // Not cancelable and without buttons, so only code 3857 or 3893 closes it,
                        // since both dismiss mAttachmentDialog.
                        mAttachmentDialog.setCancelable(false);
                        mAttachmentDialog.show();
                    }
                }
                break;
            case 49:
                // content is the progress as a decimal string. For example, "42" sets the process
                // text to 42, the percentage to 42% and the bar to 42. A non-numeric content makes
                // Integer.parseInt throw NumberFormatException. Progress that arrives when no
                // attachment dialog is showing is dropped.
                if (!isPluginMode) {
                    if (null != mAttachmentDialog
                            && mAttachmentDialog.isShowing()) {
                        mAttachmentProcess.setText("" + content);
                        mAttachmentPercentage.setText(content + "%");
                        mAttachmentProcessBar.setProgress(Integer.parseInt(content));
                    }
                }
                break;
            case 3857:
                // Closes the attachment dialog, but skips this while the Activity is finishing.
                // The shared progress dialog is left as it is.
                if (!isPluginMode
                        && !((Activity) mContext).isFinishing()) {
                    if (mAttachmentDialog != null
                            && mAttachmentDialog.isShowing()) {
                        mAttachmentDialog.dismiss();
                    }
                }
                break;
            case 3892:

                // Download counterpart of 3853, with the same reuse and reset logic. A newly built
                // dialog also gets an exit button.
                if (!isPluginMode) {
                    String alertMessage = "";
                    if (null != obj) {
                        alertMessage = (String) obj;
                    }
                    progressDialog.setMessage(PublicFunctions
                            .getResourceString(mContext,
                                    R.string.load_attachment));
                    if (null != mAttachmentDialog
                            && mAttachmentDialog.isShowing()) {
                        mAttachmentMessage.setText(alertMessage);
                        mAttachmentProcess.setText("0");
                        mAttachmentPercentage.setText("0%");
                        mAttachmentProcessBar.setProgress(0);
                    } else {
                        //setView为自定义的进度条页面
                        View view = View.inflate(mContext,
                                R.layout.processdialog, null);
                        mAttachmentMessage = (TextView) view
                                .findViewById(client.R.id.message);
                        mAttachmentProcess = (TextView) view
                                .findViewById(R.id.process);
                        mAttachmentPercentage = (TextView) view
                                .findViewById(R.id.percentage);
                        mAttachmentProcessBar = (ProgressBar) view
                                .findViewById(client.R.id.progress_horizontal);
                        mAttachmentMessage.setText(alertMessage);
                        mAttachmentProcess.setText("0");
                        mAttachmentPercentage.setText("0%");
                        mAttachmentProcessBar.setProgress(0);
                        mAttachmentDialog = new AlertDialog.Builder(mContext).setView(view)
                                .setTitle(R.string.load_attachment)
                                .setNegativeButton(com.chinaums.pppay.R.string.exit,
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                // Exit button: closes the dialog unless the Activity
                                                // is finishing, asks the sync to stop attachment
                                                // loading when mSyncInterface is set, then reports
                                                // the click to the analytics helper.
                                                if (!((Activity) mContext)
                                                        .isFinishing()) {
                                                    dialog.dismiss();
                                                }
                                                if (null != mSyncInterface) {
                                                    mSyncInterface.syncStopAttach();
                                                }
                                                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                            }

                                        }).create();
                        mAttachmentDialog.setCancelable(false);
                        mAttachmentDialog.show();
                    }
                }
                break;
            case 3893:
                // Closes the download dialog the same way 3857 closes the upload one.
                if (!isPluginMode
                        && !((Activity) mContext).isFinishing()) {
                    if (mAttachmentDialog != null
                            && mAttachmentDialog.isShowing()) {
                        mAttachmentDialog.dismiss();
                    }
                }
                break;
            case 3894:
                if (!isPluginMode) {
                    progressDialog = PublicFunctions.showProgressDialog(mContext, R.string.please_wait_for_a_sec, R.string.sync_doing, false, false, progressDialog);
                }
                break;
            case 3841:
                // Base text, plus a second line with a count when the loadCountVisible preference
                // is true and obj's string form is JSON with a non-empty loadCount. For example,
                // {"loadCount":"12"} appends has_load_x_problems filled with 12.
                if (!isPluginMode) {
                    String alertMessage = mContext
                            .getString(R.string.sync_load_problem_from_server);
                    if(MySPUtilsName.getSP("loadCountVisible", false)){
                        if (null != obj && !PublicFunctions.isStringNullOrEmpty(obj.toString())) {
                            String loadCount = "";
                            try {
                                loadCount = new JSONObject(obj.toString()).optString("loadCount");
                            } catch (Exception e) {
                            }
                            if(!PublicFunctions.isStringNullOrEmpty(loadCount)){
                                alertMessage += "\n"
                                        + mContext.getString(R.string.has_load_x_problems, loadCount);
                            }
                        }
                    }
                    progressDialog = PublicFunctions.showProgressDialog(mContext, mContext.getString(R.string.please_wait_for_a_sec), alertMessage, false, false, progressDialog);
                }
                break;
            default:
                break;
        }
    }
    /**
     * Sets isLoginOut before any other step, so a sync failure reported during logout shows no
     * toast. It then shows a wait dialog and hands the work to RxJavaCall, with the clearing steps
     * in runTask and the screen steps in finishTask.
     */
    public void logout() {
        isLoginOut = true;
        progressDialog = PublicFunctions.showProgressDialog(mContext,
                R.string.please_wait_for_a_sec, R.string.please_wait_for_a_sec,
                false, false, progressDialog);
        new RxJavaCall<Object>() {

            @Override
            public Object runTask() {
                // Stops the push service and turns off automatic login before the stored login
                // state is changed.
                PushUtils.stopPushService(mContext);
                ConnectManager.closeAutoLogin();
                // Marks the current user's row in USERS_URI with loginStatus "0", matching on the
                // stored userId, which defaults to an empty string when none is stored. The
                // autoLoginStatus preference is then stored as false.
                ContentValues cv = new ContentValues();
                cv.put("loginStatus", "0");
                String whereClause = "userId=?";
                String[] whereArgs = new String[]{
                        MySPUtilsName.getSP("userId", "")};
                mContext.getContentResolver().update(
                        QPIPhoneProvider.USERS_URI, cv, whereClause, whereArgs);
                MySPUtilsName.saveSP("autoLoginStatus", false);
                return null;
            }

            @Override
            public void finishTask(Object object) {
                // The wait dialog is dismissed only while the Activity is not finishing, the same
                // rule used in handleMessage.
                if (!((Activity) mContext).isFinishing()) {
                    PublicFunctions.dismissDialog(progressDialog);
                }
                // sendMyStateUrl("1") is queued on the shared thread pool, so the broadcast and
                // navigation below do not wait for it.
                ThreadPoolManager.getInstance().enqueue(new TPCall() {
                    @Override
                    public void runTask() {
                        ConnectManager.sendMyStateUrl("1");
                    }
                });
                // The EXIT_APP broadcast goes out before the login screen is started and this
                // Activity is finished.
                Intent intent = new Intent(
                        "torbetro.yongsheng.com.EXIT_APP_ACTION");
                mContext.sendBroadcast(intent);
                Intent loginMainIntent = new Intent(mContext,
                        LoginMainActivity.class);
                loginMainIntent.putExtra("isLogout", false);
                mContext.startActivity(loginMainIntent);
                ((Activity) mContext).finish();
            }
        }.start();
    }

    /**
     * Completion callback, invoked only by codes 52 and 3870.
     */
    public interface OnSyncListener {
        void finished();
    }

    /**
     * Failure signal without details, used by codes 3855, 3856, 3867 and 33.
     */
    public interface OnSyncErrorListener {
        void onError();
    }

    /**
     * Receives an EbeiErrorCode built with an empty first argument and the localized failure text
     * of the code that fired.
     */
    public interface OnSyncResultListener {
        void onResult(EbeiErrorCode ebeiErrorCode);
    }

}
