/*
 * Shows whether this device is authorized. Unless it was started with fromApply, it checks the
 * network, shows a progress dialog and starts a worker thread. The worker queries the server with
 * the device MAC address and turns the returned flag into a message code. mHandler handles that
 * code on the main thread: it dismisses the dialog, then updates the info text or shows a toast.
 * Started with fromApply, the screen hides the apply section and shows the already-submitted text
 * without any request. Back, the exit dialog and finish() all send a shared finish broadcast. The
 * receiver registered in onCreate answers it by calling exit(), so every registered instance
 * closes together.
 */
package com.talvifen.ui;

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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.client.NetWorkClient;
import com.talvifen.util.IPubBack;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.XMLParseTool;
import com.talvifen.util.sp.MySPUtilsName;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import torbetro.yongsheng.com.R;

public class QPIAuthorizeCommonActivity extends BaseFlingActivity {

    /**
     * Message codes posted by the worker to mHandler. All of their values are distinct.
     */
    private static final int AUTHORIZE_NUDONE = 4;
    private static final int NEWWORK_NOT_VAILIABLE = 7;
    private static final int AUTHORIZE_SUCCESS = 2;
    private static final int AUTHORIZE_AUDITTING = 3;
    private static final int AUDIT_FAIL = 5;
    private static final int AUDIT_DISMISS = 6;
    private static final int AUTHORIZE_SERVER_EXCEPTION = -1;
    private static final int AUTHORIZE_CLIENT_EXCEPTION = -2;
    private static final int ALERT_SERVER_PROBLEM = 70;
    /**
     * Used only as the request code for the apply screen, so sharing the value 3 with
     * AUTHORIZE_AUDITTING causes no clash.
     */
    private static final int APPLY_CODE = 3;
    /**
     * The same string is used to send the broadcast and to filter for it, so both sides always
     * match.
     */
    private static final String FINISH_ACTIVITY_BROADCAST_ACTION = "torbetro.yongsheng.com.FINISH ACTIVITY BROADCAST ACTION";

    private ProgressDialog mProgressDialog = null;
    /**
     * Filled and read on the worker thread inside handleAuthorize.
     */
    Map<String, String> authorizeStatusMap = null;

    private TextView tvAuthorizeInfo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authorize_common);
        initViews();
        registerBroadCaset();
    }

    /**
     * Registered here and unregistered in onDestroy, so each created instance listens for its
     * whole lifetime.
     */
    private void registerBroadCaset() {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(FINISH_ACTIVITY_BROADCAST_ACTION);
        registerReceiver(mBroadcastReceiver, mFilter);
    }

    private void initViews() {
        Button btnRight = findViewById(R.id.btnRight);
        Button btnLeft = findViewById(R.id.btnLeft);
        btnRight.setVisibility(View.INVISIBLE);
        btnLeft.setVisibility(View.INVISIBLE);
        tvAuthorizeInfo = findViewById(R.id.tv_authorize_info);
        Intent intent = getIntent();
        // A missing extra defaults to false, so a plain launch queries the server.
        if (!intent.getBooleanExtra("fromApply", false)) {
            NetWorkClient.getNetWorkEnable(new IPubBack.backParams<Boolean>() {
                @Override
                public void back(Boolean aBoolean) {
                    if (aBoolean) {
                        mProgressDialog = ProgressDialog.show(QPIAuthorizeCommonActivity.this, null, PublicFunctions
                                .getResourceString(QPIAuthorizeCommonActivity.this, R.string.checking_if_authorize), true, false);
                        new handleAuthorizeThread().start();
                    }
                }
            });
        } else {
            // The fromApply path makes no request and never creates the progress dialog.
            LinearLayout llAuthorize = this.findViewById(R.id.ll_authorize);
            llAuthorize.setVisibility(View.GONE);
            tvAuthorizeInfo.setText(PublicFunctions.getResourceString(this,
                    R.string.authorize_already_info));
        }
    }

    class handleAuthorizeThread extends Thread {

        @Override
        public void run() {
            handleAuthorize();
        }

    }

    /**
     * Runs on the worker thread. Server flags map as follows: "-1" server error, "0" no
     * application, "1" pending, "2" authorized, "3" and "4" rejected. Any other flag posts the
     * server error.
     */
    private void handleAuthorize() {
        XMLParseTool parse = new XMLParseTool();
        String macAddr = PublicFunctions.getLocalMacAddress(this);
        // Without a MAC address there is nothing to look up, so the request is skipped.
        if (!PublicFunctions.isStringNullOrEmpty(macAddr)) {
            try {
                // The MAC address is appended to the query string without encoding.
                String url = "https://crm-api.example/mkf/sync_SyncDevice_checkMacAddrTI.do?macAddr=" + macAddr;
                InputStream in = XMLParseTool.getUrlData(url, false);
                authorizeStatusMap = parse.getAuthorizeStatusFromService(in);
                // The status flag is read from the "macAddr" key of the parsed map.
                String resultFlag = authorizeStatusMap.get("macAddr");
                if ("-1".equals(resultFlag)) {
                    mHandler.sendEmptyMessage(AUTHORIZE_SERVER_EXCEPTION);
                } else if ("0".equals(resultFlag)) {
                    // 无申请
                    mHandler.sendEmptyMessage(AUTHORIZE_NUDONE);
                } else if ("3".equals(resultFlag)) {
                    // 审核未通过
                    mHandler.sendEmptyMessage(AUDIT_FAIL);
                } else if ("4".equals(resultFlag)) {
                    // 审核不通过
                    mHandler.sendEmptyMessage(AUDIT_DISMISS);
                } else if ("2".equals(resultFlag)) {
                    // 授权成功
                    if (!PublicFunctions.isStringNullOrEmpty(authorizeStatusMap
                            .get("banCode"))) {
                        MySPUtilsName.saveSP("banCode",
                                authorizeStatusMap.get("banCode"));
                        mHandler.sendEmptyMessage(AUTHORIZE_SUCCESS);
                    } else {
                        mHandler.sendEmptyMessage(AUTHORIZE_SERVER_EXCEPTION);
                    }

                } else if ("1".equals(resultFlag)) {
                    // 已申请未审批
                    mHandler.sendEmptyMessage(AUTHORIZE_AUDITTING);
                } else {
                    mHandler.sendEmptyMessage(AUTHORIZE_SERVER_EXCEPTION);
                }
            } catch (IOException e) {
                mHandler.sendEmptyMessage(ALERT_SERVER_PROBLEM);
            } catch (Exception e) {
                mHandler.sendEmptyMessage(AUTHORIZE_CLIENT_EXCEPTION);
            }
        } else {
            // With an empty MAC address no request is made. A network error is posted if the
            // network turns out to be unavailable, otherwise a client error.
            NetWorkClient.getNetWorkEnable(new IPubBack.backParams<Boolean>() {
                @Override
                public void back(Boolean aBoolean) {
                    if (!aBoolean) {
                        mHandler.sendEmptyMessage(NEWWORK_NOT_VAILIABLE);
                    } else {
                        mHandler.sendEmptyMessage(AUTHORIZE_CLIENT_EXCEPTION);
                    }
                }
            });
        }

    }

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            // Dismisses the dialog for every message before branching on its code.
            mProgressDialog.dismiss();
            // The three not-authorized cases each set the info text and show a toast from a
            // different resource. For example, flag "3" posts AUDIT_FAIL, which shows the
            // audit_fail toast and the authorize_audit_fail text.
            if (what == AUDIT_FAIL || what == AUTHORIZE_NUDONE
                    || what == AUDIT_DISMISS) {
                int rs;
                if (what == AUTHORIZE_NUDONE) {
                    rs = R.string.authorize_please_first;
                    tvAuthorizeInfo.setText(PublicFunctions.getResourceString(QPIAuthorizeCommonActivity.this, R.string.authorize_please_first));
                } else if (what == AUDIT_FAIL) {
                    rs = R.string.audit_fail;
                    tvAuthorizeInfo.setText(PublicFunctions.getResourceString(QPIAuthorizeCommonActivity.this, R.string.authorize_audit_fail));
                } else {
                    rs = R.string.audit_dismiss;
                    tvAuthorizeInfo.setText(PublicFunctions.getResourceString(QPIAuthorizeCommonActivity.this, R.string.authorize_audit_dismiss));
                }
                ToastUtils.showToast(rs);
            } else if (what == AUTHORIZE_SERVER_EXCEPTION) {
                ToastUtils.showToast(R.string.check_banCode_exception);
            } else if (what == AUTHORIZE_AUDITTING) {
                // A pending application hides the apply section, the same as the fromApply path.
                ToastUtils.showToast(R.string.authorize_already_commit);
                LinearLayout llAuthorize = QPIAuthorizeCommonActivity.this.findViewById(R.id.ll_authorize);
                llAuthorize.setVisibility(View.GONE);
                tvAuthorizeInfo.setText(PublicFunctions.getResourceString(QPIAuthorizeCommonActivity.this, R.string.authorize_already_info));
            } else if (what == AUTHORIZE_SUCCESS) {

            } else if (what == AUTHORIZE_CLIENT_EXCEPTION) {
                ToastUtils.showToast(R.string.authorize_client_failed);
            } else if (what == NEWWORK_NOT_VAILIABLE) {
                ToastUtils.showToast(R.string.network_not_vailiable);
                PublicFunctions.checkWifi(QPIAuthorizeCommonActivity.this);
            } else if (what == ALERT_SERVER_PROBLEM) {
                ToastUtils.showToast(R.string.server_problem);
            }
        }

    };

    public void onAuthorizeClicked(View v) {
        Intent intent = new Intent(this, QPIAuthorizeApplyActivity.class);
        startActivityForResult(intent, APPLY_CODE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first broadcasts the finish action so other listening screens close, then exits
        // this one. The key event still goes on to super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.setAction(FINISH_ACTIVITY_BROADCAST_ACTION);
            sendBroadcast(intent);
            exit();
        }
        return super.onKeyDown(keyCode, event);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The analytics hook sees the broadcast before it is handled.
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            String action = intent.getAction();
            if (FINISH_ACTIVITY_BROADCAST_ACTION.equals(action)) {
                exit();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration made in onCreate.
        unregisterReceiver(mBroadcastReceiver);
    }

    public void onExitAppClicked(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.ok_to_exit);
        builder.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Like Back, OK broadcasts the finish action before exiting, and both
                        // buttons report the click to the analytics helper.
                        Intent intent = new Intent();
                        intent.setAction(FINISH_ACTIVITY_BROADCAST_ACTION);
                        sendBroadcast(intent);
                        exit();
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                });
        builder.setNegativeButton(com.chinaums.pppay.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                });
        builder.create().show();
    }

    @Override
    public void finish() {
        // After the base finish, the broadcast tells every registered instance to exit as well.
        super.finish();
        Intent intent = new Intent();
        intent.setAction(FINISH_ACTIVITY_BROADCAST_ACTION);
        sendBroadcast(intent);
    }

    @Override
    public void exit() {
        super.exit();
        // super.finish() calls the parent class's finish rather than the override above, so
        // exiting does not send the finish broadcast again.
        super.finish();
    }

}
