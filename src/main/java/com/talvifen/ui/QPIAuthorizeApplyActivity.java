/*
 * Lets a user request authorization for this device. The applicant name is filled from shared
 * preferences and locked, while the user types a phone number and picks a personal or common
 * device type. Submit validates both inputs, checks the network, shows a progress dialog that
 * cannot be cancelled, and starts a worker thread. The worker posts the phone, the chosen type and
 * device details as a UTF-8 form, then parses a result flag from the reply. A Handler brings that
 * result back to the main thread, which dismisses the dialog and, on success, opens the status
 * screen with fromApply set and finishes.
 */
package com.talvifen.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.client.NetWorkClient;
import com.talvifen.util.IPubBack;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.XMLParseTool;
import com.talvifen.util.sp.MySPUtilsName;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;

import torbetro.yongsheng.com.R;

public class QPIAuthorizeApplyActivity extends BaseFlingActivity {

    private EditText etAuthorizeApplyPeople = null;
    private EditText etAuthorizeApplyPhone = null;

    private Button btnDevicePersonal = null;
    private Button btnDeviceCommon = null;

    /**
     * Stays null until one of the device-type buttons is tapped. It then holds the localized label
     * of the chosen type, which is sent as its own field and also placed inside applyDesc.
     */
    private String deviceType = null;

    /**
     * Created on the main thread inside the network callback and dismissed by mHandler for either
     * result code.
     */
    private ProgressDialog mProgressDialog = null;

    /**
     * Message codes that the worker thread posts to mHandler.
     */
    private static final int AUTHORIZE_COMMIT_FAIL = -1;
    private static final int AUTHORIZE_COMMIT_SUCCESS = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authorize_apply);
        initViews();
    }

    private void initViews() {
        Button btnRight = findViewById(R.id.btnRight);
        btnRight.setText(R.string.submit);

        TextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.authorize_apply);

        etAuthorizeApplyPeople = findViewById(R.id.etApplyPeople);
        // Reads the name from the "userName" preference, falling back to an empty string. The
        // field is disabled so the name cannot be edited.
        etAuthorizeApplyPeople.setText(MySPUtilsName.getSP("userName", ""));
        etAuthorizeApplyPeople.setEnabled(false);

        etAuthorizeApplyPhone = findViewById(R.id.etApplyPhone);

        btnDevicePersonal = findViewById(R.id.btnDevicePersonal);
        btnDeviceCommon = findViewById(R.id.btnDeviceCommon);
    }

    @Override
    public void onBtnRightClicked(View v) {
        // The phone is trimmed before the check, so input made only of spaces is rejected as
        // empty. Nothing is sent unless both the phone and the device type are present.
        if (etAuthorizeApplyPhone.getText() == null
                || PublicFunctions.isStringNullOrEmpty(etAuthorizeApplyPhone
                .getText().toString().trim())) {
            ToastUtils.showToast(R.string.telphone_not_null);
            return;
        }
        if (PublicFunctions.isStringNullOrEmpty(deviceType)) {
            ToastUtils.showToast(R.string.deviceType_not_null);
            return;
        }

        // If the network check reports no connection, the callback does nothing: no dialog is
        // shown and no request is made.
        NetWorkClient.getNetWorkEnable(new IPubBack.backParams<Boolean>() {
            @Override
            public void back(Boolean aBoolean) {
                if (aBoolean) {
                    PublicFunctions.resignKeyboard(QPIAuthorizeApplyActivity.this,
                            etAuthorizeApplyPhone);
                    // The last two arguments make the dialog indeterminate and not cancelable.
                    // Because of this, only mHandler's result messages close it.
                    mProgressDialog = ProgressDialog.show(
                            QPIAuthorizeApplyActivity.this,
                            null,
                            PublicFunctions.getResourceString(
                                    QPIAuthorizeApplyActivity.this,
                                    R.string.authorize_applying), true, false);
                    new SubmitToServerThread().start();
                }
            }
        });
    }

    /**
     * Keeps the blocking HTTP call off the main thread and reports back only through mHandler.
     */
    class SubmitToServerThread extends Thread {

        @Override
        public void run() {
            handlePost();
        }

        private void handlePost() {
            XMLParseTool parse = new XMLParseTool();
            Map<String, String> valuePair = getValuePairOfPost();
            System.out.println("valuePair:" + valuePair.size());
            try {
                String url = "https://crm-api.example/mkf/sync_SyncDevice_uploadDeviceTI.do";
                // A non-200 status gives a null stream, which is passed to getAuthorizeBind as it
                // is.
                InputStream in = submitToServer(url, valuePair);
                String resultFlag = parse.getAuthorizeBind(in);
                System.out.println("resultFlag=" + resultFlag);
                // Only the flag "0" counts as success. Any other flag, including null, posts the
                // failure code.
                if ("0".equals(resultFlag)) {
                    mHandler.sendEmptyMessage(AUTHORIZE_COMMIT_SUCCESS);
                } else {
                    mHandler.sendEmptyMessage(AUTHORIZE_COMMIT_FAIL);
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(AUTHORIZE_COMMIT_FAIL);
            } catch (IOException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(AUTHORIZE_COMMIT_FAIL);
            }
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and can touch the dialog and views.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            if (what == AUTHORIZE_COMMIT_FAIL) {
                mProgressDialog.dismiss();
                ToastUtils.showToast(R.string.authorize_commit_fail);
            } else if (what == AUTHORIZE_COMMIT_SUCCESS) {
                mProgressDialog.dismiss();
                // fromApply=true makes the status screen show its already-submitted text without
                // querying the server. This screen then finishes, so Back does not return to the
                // form.
                Intent intent = new Intent(QPIAuthorizeApplyActivity.this,
                        QPIAuthorizeCommonActivity.class);
                intent.putExtra("fromApply", true);
                startActivity(intent);
                ToastUtils.showToast(R.string.authorize_already_commit);
                finish();
            }
        }

    };

    /**
     * Sends every map entry as a URL-encoded UTF-8 form field. Connecting and each socket read
     * time out after 30000 ms, that is 30 seconds each. The response body stream is returned only
     * for status 200; any other status is logged and gives null. The caller reads the returned
     * stream.
     */
    private InputStream submitToServer(String url, Map<String, String> valuePair)
            throws IllegalStateException, IOException {
        HttpPost httpPost = null;
        // 实例化HTTPost
        httpPost = new HttpPost(url);
        DefaultHttpClient httpclient = new DefaultHttpClient();
        httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
        httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 30000);
        List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
        Set<Entry<String, String>> values = valuePair.entrySet();
        for (Entry<String, String> entry : values) {
            param.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }

        UrlEncodedFormEntity entity;
        entity = new UrlEncodedFormEntity(param, HTTP.UTF_8);
        httpPost.setEntity(entity);
        HttpResponse httpResponse = httpclient.execute(httpPost);
        InputStream in = null;
        int code = httpResponse.getStatusLine().getStatusCode();
        if (code == HttpStatus.SC_OK) {
            HttpEntity httpEntity = httpResponse.getEntity();
            in = httpEntity.getContent();

        } else {
            Log.v("wrong", "server exception");
        }

        return in;
    }

    /**
     * Collects the form fields, drawing device facts from android.os.Build. banCode is a fresh
     * random UUID on each submission, and applyUserid comes from the "userId" preference, empty if
     * absent.
     */
    private Map<String, String> getValuePairOfPost() {
        Map<String, String> valuePair = new HashMap<String, String>();
        String macAddr = PublicFunctions.getLocalMacAddress(this);
        String banCode = PublicFunctions.getRandomUUID();
        String applyUserid = MySPUtilsName.getSP("userId", "");
        String authorize_device_type = PublicFunctions.getResourceString(this,
                R.string.authorize_device_type);
        String authorize_apply_phone = PublicFunctions.getResourceString(this,
                R.string.authorize_apply_phone);
        // Joins two localized labels with the chosen values. For example, with labels "Type" and
        // "Phone", the choice "Personal" and typed text " 123 ", the result is
        // "Type:Personal,Phone:123".
        String applyDesc = authorize_device_type + ":" + deviceType + "," + authorize_apply_phone
                + ":" + (etAuthorizeApplyPhone.getText().toString().trim());
        String model = android.os.Build.MODEL;
        String serial = android.os.Build.SERIAL;
        String release = android.os.Build.VERSION.RELEASE;
        String manufacturer = android.os.Build.MANUFACTURER;
        String machTags = android.os.Build.TAGS;
        String incremental = android.os.Build.VERSION.INCREMENTAL;
        // Build.TIME is the time the system image was built, in milliseconds. It is formatted as
        // yyyy-MM-dd HH:mm:ss.
        String machUptime = PublicFunctions.milMillis2String(Build.TIME, "yyyy-MM-dd HH:mm:ss");
        String machHost = android.os.Build.HOST;
        String cpuInfo = PublicFunctions.getCpuInfo();
        valuePair.put("macAddr", macAddr);
        valuePair.put("banCode", banCode);
        valuePair.put("applyUserid", applyUserid);
        valuePair.put("applyDesc", applyDesc);
        valuePair.put("model", model);
        valuePair.put("serial", serial);
        valuePair.put("release", release);
        valuePair.put("cpuInfo", cpuInfo);
        valuePair.put("manufacturer", manufacturer);
        valuePair.put("machTags", machTags);
        valuePair.put("incremental", incremental);
        valuePair.put("machUptime", machUptime);
        valuePair.put("machHost", machHost);
        // The same trimmed phone also appears inside applyDesc.
        valuePair.put("applyUserPhone", etAuthorizeApplyPhone.getText()
                .toString().trim());
        valuePair.put("deviceType", deviceType);

        return valuePair;
    }

    /**
     * Makes the two buttons act as an exclusive pair. The condition is false only when Personal is
     * already selected and Common is not, so a repeated tap changes nothing.
     */
    public void onBtnDevicePersonalClicked(View v) {
        if (btnDeviceCommon.isSelected() || !btnDevicePersonal.isSelected()) {
            btnDevicePersonal.setSelected(true);
            btnDeviceCommon.setSelected(false);
            deviceType = PublicFunctions.getResourceString(this,
                    R.string.authorize_device_personal);
        }
    }

    public void onBtnDeviceCommonClicked(View v) {
        if (btnDevicePersonal.isSelected() || !btnDeviceCommon.isSelected()) {
            btnDevicePersonal.setSelected(false);
            btnDeviceCommon.setSelected(true);
            deviceType = PublicFunctions.getResourceString(this,
                    R.string.authorize_device_common);
        }
    }

    @Override
    public void onBtnBackClicked(View v) {
        // The status screen starts this one for a result, so RESULT_CANCELED reports that no
        // application was sent.
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * OK exits the app; both buttons dismiss the dialog and report the click to the analytics
     * helper.
     */
    public void onExitAppClicked(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.ok_to_exit);
        builder.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        // Closes this activity and those below it in the task that share its
                        // affinity.
                        finishAffinity();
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
}
