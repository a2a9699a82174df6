/*
 * Checks whether this device is authorized by sending its MAC address to a remote service, then
 * shows the result on screen. onCreate sets up the views and registers a receiver for a shared
 * finish action. initViews starts the check on a worker thread when network is enabled and the
 * screen was not opened from the apply flow; otherwise it shows the already-submitted text
 * straight away. handleAuthorize maps the returned status string to a message code and posts it to
 * mHandler, which updates the UI on the main thread. The back key, the exit dialog and finish()
 * all send the shared finish broadcast.
 */
package com.talvifen.building.inspection.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.io.InputStream;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.building.inspection.util.XmlParseTool;
import com.talvifen.client.NetWorkClient;
import com.talvifen.util.IPubBack;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.sp.MySPUtilsName;
import com.selnedor.ui.homepage.HomePageLandActivity;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.io.IOException;
import java.util.Map;

import torbetro.yongsheng.com.R;

/**
 * 工作手机上获得设备授权
 */
public class BIAuthorizeCommonActivity extends BaseFlingActivity {
    /**
     * Message codes posted to mHandler. They are not the server's status values: handleAuthorize
     * translates them, e.g. status "1" becomes AUTHORIZE_AUDITTING (3) and "2" becomes
     * AUTHORIZE_SUCCESS (2).
     */
    private static final int AUTHORIZE_SUCCESS = 2;// 设备可通过授权
    private static final int AUTHORIZE_AUDITTING = 3;// 已提交授权申请
    private static final int AUTHORIZE_NUDONE = 4;// 尚未提交审批
    private static final int AUDIT_FAIL = 5;
    private static final int AUDIT_DISMISS = 6;
    private static final int NEWWORK_NOT_VAILIABLE = 7;
    private static final int AUTHORIZE_SERVER_EXCEPTION = -1;// 服务器异常
    private static final int AUTHORIZE_CLIENT_EXCEPTION = -2;// 客户端异常

    /**
     * Created only in initViews, after the network check passes; mHandler dismisses it before
     * handling any message.
     */
    private ProgressDialog mProgressDialog = null;
    /**
     * Filled on the worker thread from the parsed response; the status is read under key "macAddr"
     * and the code under key "banCode".
     */
    Map<String, String> authorizeStatusMap = null;

    private TextView tvAuthorizeInfo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authorize_common_inspect);
        initViews();
        // Registered here and unregistered in onDestroy, so the two calls must stay paired.
        registerBroadCaset();
    }

    /**
     * 注册广播用于多个Activity同时退出
     */
    private void registerBroadCaset() {
        IntentFilter myFilter = new IntentFilter();
        myFilter.addAction("torbetro.yongsheng.com.FINISH ACTIVITY BROADCAST ACTION");
        registerReceiver(mBroadcastReceiver, myFilter);
    }

    private void initViews() {
        tvAuthorizeInfo = findViewById(R.id.tv_authorize_info);
        Intent intent = getIntent();
        // Extra "fromApply" defaults to false; when true, no network request is made and the
        // submitted-info text is shown directly.
        boolean fromApply = intent.getBooleanExtra("fromApply", false);
        if (!fromApply) {
            // The callback receives whether the network is enabled; when it is false nothing is
            // shown and no check runs.
            NetWorkClient.getNetWorkEnable(new IPubBack.backParams<Boolean>() {
                @Override
                public void back(Boolean aBoolean) {
                    if(aBoolean){
                        // The dialog is indeterminate and not cancelable, so it stays up until
                        // mHandler receives a result.
                        mProgressDialog = ProgressDialog.show(BIAuthorizeCommonActivity.this,
                                PublicFunctions.getResourceString(BIAuthorizeCommonActivity.this, R.string.please_wait_for_a_sec),
                                PublicFunctions.getResourceString(BIAuthorizeCommonActivity.this, R.string.checking_if_authorize), true, false);
                        // The request blocks, so it must run off the main thread; its outcome
                        // returns only through mHandler messages.
                        new handleAuthorizeThread().start();
                    }
                }
            });
        } else {
            LinearLayout llAuthorize = findViewById(R.id.ll_authorize);
            llAuthorize.setVisibility(View.GONE);
            tvAuthorizeInfo.setText(PublicFunctions.getResourceString(BIAuthorizeCommonActivity.this, R.string.authorize_already_info));
        }
    }

    /**
     * 验证设备的授权情况
     */
    private void handleAuthorize() {
        XmlParseTool pts = new XmlParseTool();
        // The MAC address identifies the device to the service; a null or empty value skips the
        // request entirely.
        String macAddress = PublicFunctions.getLocalMacAddress(this);
        if (!PublicFunctions.isStringNullOrEmpty(macAddress)) {
            try {
                InputStream strResul = XmlParseTool
                        .getUrlData("https://crm-api.service.example/mkf/sync_SyncDevice_checkMacAddrTI.do?macAddr=" + macAddress, false);
                authorizeStatusMap = pts.getAuthorizeStatusFromService(strResul);
                // A missing key gives a null status, which matches no branch and is reported as
                // AUTHORIZE_SERVER_EXCEPTION.
                String status = authorizeStatusMap.get("macAddr");
                if ("-1".equals(status)) {
                    mHandler.sendEmptyMessage(AUTHORIZE_SERVER_EXCEPTION);
                } else if ("0".equals(status)) {
                    // 尚未提审
                    mHandler.sendEmptyMessage(AUTHORIZE_NUDONE);
                } else if ("3".equals(status)) {
                    // 审核不通过
                    mHandler.sendEmptyMessage(AUDIT_FAIL);
                } else if ("4".equals(status)) {
                    // 审核被驳回
                    mHandler.sendEmptyMessage(AUDIT_DISMISS);
                } else if ("2".equals(status)) {
                    // 设备可授权
                    if (!PublicFunctions.isStringNullOrEmpty(authorizeStatusMap.get("banCode"))) {
                        // Status "2" alone is not enough: the banCode must be non-empty, and it is
                        // stored in shared preferences before success is posted.
                        MySPUtilsName.saveSP("banCode", authorizeStatusMap.get("banCode"));
                        mHandler.sendEmptyMessage(AUTHORIZE_SUCCESS);
                    } else {
                        mHandler.sendEmptyMessage(AUTHORIZE_SERVER_EXCEPTION);
                    }
                } else if ("1".equals(status)) {
                    // 已提交授权申请
                    mHandler.sendEmptyMessage(AUTHORIZE_AUDITTING);
                } else {
                    mHandler.sendEmptyMessage(AUTHORIZE_SERVER_EXCEPTION);
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Code 70 has no named constant; mHandler maps it to the server_problem toast. Any
                // other exception is reported as AUTHORIZE_CLIENT_EXCEPTION instead.
                mHandler.sendEmptyMessage(70);
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(AUTHORIZE_CLIENT_EXCEPTION);
            }
        } else {
            PublicFunctions.isNetworkAvailable(this);
            // Having no MAC address is handled the same way as having no network.
            mHandler.sendEmptyMessage(NEWWORK_NOT_VAILIABLE);
        }
    }

    /**
     * 获取授权
     */
    public void onAuthorizeClicked(View view) {
        Intent intent = new Intent(this, BIAuthorizeApplyActivity.class);
        // Opens the apply screen for a result, using request code 3.
        startActivityForResult(intent, 3);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends the shared finish broadcast and exits, and the key event is still passed on
        // to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.setAction("torbetro.yongsheng.com.FINISH ACTIVITY BROADCAST ACTION");
            sendBroadcast(intent);
            exit();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate.
        unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and can touch views.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int messageType = msg.what;
            mProgressDialog.dismiss();
            switch (messageType) {
                case AUTHORIZE_SUCCESS:
                    ToastUtils.showToast(R.string.login_successfully);
                    Intent intent = new Intent(BIAuthorizeCommonActivity.this, HomePageLandActivity.class);
                    BIAuthorizeCommonActivity.this.startActivity(intent);
                    // On success, opens the home page and closes this screen.
                    BIAuthorizeCommonActivity.this.exit();
                    break;
                case AUTHORIZE_AUDITTING:
                    ToastUtils.showToast(R.string.authorize_already_commit);
                    LinearLayout llAuthorize = findViewById(R.id.ll_authorize);
                    // Hides the apply area, the same way as the fromApply case in initViews.
                    llAuthorize.setVisibility(View.GONE);
                    tvAuthorizeInfo.setText(PublicFunctions.getResourceString(BIAuthorizeCommonActivity.this, R.string.authorize_already_info));
                    break;
                case AUDIT_FAIL:
                case AUDIT_DISMISS:
                case AUTHORIZE_NUDONE:
                    // Three statuses share one branch, and each picks its own toast and info text;
                    // e.g. AUDIT_DISMISS (6) shows audit_dismiss and authorize_audit_dismiss.
                    int messageId = R.string.audit_fail;
                    if (messageType == AUTHORIZE_NUDONE) {
                        messageId = R.string.authorize_please_first;
                        tvAuthorizeInfo.setText(PublicFunctions.getResourceString(BIAuthorizeCommonActivity.this, R.string.authorize_already_info));
                    } else if (messageType == AUDIT_FAIL) {
                        messageId = R.string.audit_fail;
                        tvAuthorizeInfo.setText(PublicFunctions.getResourceString(BIAuthorizeCommonActivity.this, R.string.authorize_audit_fail));
                    } else {
                        messageId = R.string.audit_dismiss;
                        tvAuthorizeInfo.setText(PublicFunctions.getResourceString(BIAuthorizeCommonActivity.this, R.string.authorize_audit_dismiss));
                    }
                    ToastUtils.showToast(messageId);
                    break;
                case NEWWORK_NOT_VAILIABLE:
                    ToastUtils.showToast(R.string.network_not_vailiable);
                    // After the toast, control passes to the Wi-Fi check.
                    PublicFunctions.checkWifi(BIAuthorizeCommonActivity.this);
                    break;
                case AUTHORIZE_SERVER_EXCEPTION:
                    ToastUtils.showToast(R.string.check_banCode_exception);
                    break;
                // Posted from the IOException branch of handleAuthorize.
                case 70:
                    ToastUtils.showToast(R.string.server_problem);
                    break;
                case AUTHORIZE_CLIENT_EXCEPTION:
                    ToastUtils.showToast(R.string.authorize_client_failed);
                    break;
            }
        }
    };

    /**
     * Runs handleAuthorize off the main thread; a new instance is started for each check.
     */
    class handleAuthorizeThread extends Thread {

        @Override
        public void run() {
            handleAuthorize();
        }
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // Reports the broadcast to the analytics helper before it is handled.
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            String action = intent.getAction();
            // Any broadcast with the shared action closes this screen, including one this screen
            // sent itself.
            if ("torbetro.yongsheng.com.FINISH ACTIVITY BROADCAST ACTION".equals(action)) {
                BIAuthorizeCommonActivity.this.exit();
            }
        }
    };

    /**
     * Asks for confirmation first. OK sends the finish broadcast and exits; Cancel only dismisses
     * the dialog. Both report the click to analytics.
     */
    public void onExitAppClicked(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.ok_to_exit);
        builder.setPositiveButton(R.string.ok, new android.content.DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setAction("torbetro.yongsheng.com.FINISH ACTIVITY BROADCAST ACTION");
                sendBroadcast(intent);
                BIAuthorizeCommonActivity.this.exit();
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            }
        });
        builder.setNegativeButton(com.chinaums.pppay.R.string.cancel, new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int arg1) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackDialog(dialog, arg1);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void finish() {
        // After finishing, it also broadcasts the shared action, so a plain finish() reaches the
        // same receivers as exit.
        super.finish();
        Intent intent = new Intent();
        intent.setAction("torbetro.yongsheng.com.FINISH ACTIVITY BROADCAST ACTION");
        sendBroadcast(intent);
    }

    @Override
    public void exit() {
        super.exit();
        super.finish();
    }
}
