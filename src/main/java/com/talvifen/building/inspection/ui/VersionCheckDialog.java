/*
 * Shows a new-version prompt. If the user taps download, it fetches the package over HTTP on a
 * pool thread, saves it under the app's full name in the app's external files directory, and opens
 * it when done. The worker reports back only through sendMsg, which posts to a main-looper
 * Handler: what 1 carries percent progress, 2 means finished and -1 means failure. Progress
 * appears in a ProgressRateDialog whose button starts VersionService. The context must be an
 * Activity because the handler casts it to one.
 */
package com.talvifen.building.inspection.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.talvifen.application.QPIApplication;
import com.talvifen.model.device.VersionInfo;
import com.talvifen.ui.customviews.ProgressRateDialog;
import com.talvifen.ui.customviews.dialog.CommonAlertDialog;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.threadmanage.TPCall;
import com.talvifen.util.threadmanage.ThreadPoolManager;
import com.selnedor.ui.mine.VersionService;
import com.selnedor.utility.Log;
import com.selnedor.utility.PublicFunction;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import torbetro.yongsheng.com.R;

/**
 * Description:版本升级提示框
 */
public class VersionCheckDialog {
    private CommonAlertDialog updateDialog;
    /**
     * The last percent the handler received. It is static, so all instances share it and it can be
     * read from outside.
     */
    public static int loading_process = 0;
    private ProgressRateDialog mDialog;
    private VersionInfo versionInfo;
    private Context mContext;
    /**
     * Set only when the download button is tapped, so callers can tell "download now" from "later"
     * after the prompt closes.
     */
    private boolean isLoadClick;

    /**
     * initView builds updateDialog only when versionInfo is non-null; otherwise updateDialog stays
     * null.
     */
    public VersionCheckDialog(Context context, VersionInfo versionInfo) {
        this.versionInfo = versionInfo;
        initView(context);
    }

    public void show() {
        PublicFunctions.showAlertDialog(updateDialog);
    }

    public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        updateDialog.setOnDismissListener(dismissListener);
    }

    public boolean isLoadClick() {
        return isLoadClick;
    }

    public void initView(Context context) {
        mContext = context;
        if (versionInfo == null) {
            return;
        }
        // Example: version name "2.1" gives the title string followed by "(2.1)". The body uses
        // the description when present and falls back to the title otherwise.
        String title = context.getString(R.string.have_new_version);
        if (!PublicFunctions.isStringNullOrEmpty(versionInfo.getVersionName())) {
            title = title + "(" + versionInfo.getVersionName() + ")";
        }
        String content = title;
        if (!PublicFunctions.isStringNullOrEmpty(versionInfo.getVersionDesc())) {
            content = versionInfo.getVersionDesc();
        }
        updateDialog = PublicFunctions.getCommonAlertDialog(mContext, title,
                content, new CommonAlertDialog.OnBtnClickListener() {

                    @Override
                    public void onClick(View v, CommonAlertDialog dialog) {
                        // Set before the dialog is dismissed, so a dismiss listener that reads
                        // isLoadClick already sees true.
                        isLoadClick = true;
                        PublicFunctions.dismissDialog(dialog);
                        Beginning(versionInfo.getUrl());
                    }
                }, null, mContext.getString(R.string.download_right_now), mContext.getString(R.string.download_later));
    }

    private void Beginning(final String url) {
        // A null or empty URL does nothing, and no progress dialog appears.
        if (PublicFunctions.isStringNullOrEmpty(url)) {
            return;
        }
        mDialog = new ProgressRateDialog(mContext, mContext.getString(R.string.updating_progress));
        mDialog.setMessage(mContext.getString(R.string.load_percent) + "0%");
        mDialog.setProgress(0);
        mDialog.setOkClickListener(mContext.getString(R.string.download_in_background),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        //将下载任务放在后台
                        Intent intent = new Intent(mContext, VersionService.class);
                        PublicFunctions.startService(mContext, intent);
                        mDialog.dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
        mDialog.show();
        // The download runs off the main thread, and its results come back only through handler.
        ThreadPoolManager.getInstance().enqueue(new TPCall() {
            @Override
            public void runTask() {
                loadFile(url);
            }
        });
    }

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            // handleMessage runs on the main looper, so this check looks at the main thread's
            // interrupt flag.
            if (Thread.currentThread().isInterrupted())
                return;
            switch (msg.what) {
                case -1:
                    // The cast needs mContext to be an Activity; the isFinishing check skips
                    // dismissing when the window is already closing.
                    if (mDialog != null && !((Activity) mContext).isFinishing()) {
                        mDialog.dismiss();
                    }
                    // The failure toast depends on whether the network is available at the moment
                    // the message is handled.
                    if (!PublicFunctions.isNetworkAvailable(mContext)) {
                        ToastUtils.showToast(R.string.no_network);
                    } else {
                        ToastUtils.showToast(R.string.operate_failure);
                    }
                    Intent intent = new Intent(mContext, VersionService.class);
                    // After a failure, VersionService is sent the "stop" action.
                    intent.setAction("stop");
                    PublicFunctions.startService(mContext, intent);
                    break;
                case 1:
                    // arg1 holds the percent computed in loadFile.
                    loading_process = msg.arg1;
                    mDialog.setMessage(mContext.getString(R.string.load_percent) + loading_process + "%");
                    mDialog.setProgress(msg.arg1);
                    break;
                case 2:
                    if (mDialog != null && !((Activity) mContext).isFinishing()) {
                        mDialog.dismiss();
                    }
                    // Clears the has_new_version preference, then opens the file. The path is
                    // built the same way as in loadFile, so it points at the file just saved.
                    PublicFunction.setPrefBoolean(mContext,
                            "has_new_version", false);
                    PublicFunctions.doOpenFile(QPIApplication.getApplication().getExternalFilesDir("") + File.separator + mContext.getString(R.string.app_full_name), mContext);
                    break;
                default:
                    break;
            }
        }
    };

    public void loadFile(String url) {
        HttpClient client = new DefaultHttpClient();
        HttpGet get = new HttpGet(url);
        HttpResponse response;
        try {
            response = client.execute(get);
            if (response.getStatusLine().getStatusCode() == 200) {
                HttpEntity entity = response.getEntity();
                // Percent is 100 * count / length. Example: 2048 of 8192 bytes gives 25.
                float length = entity.getContentLength();
                InputStream is = entity.getContent();
                FileOutputStream fileOutputStream = null;
                if (is != null) {
                    //保存到app的私有目录
                    File file = new File(QPIApplication.getApplication().getExternalFilesDir(""), mContext.getString(R.string.app_full_name));
                    Log.i("路径：" + file.getAbsolutePath());
                    fileOutputStream = new FileOutputStream(file);
                    // With a 1 KB buffer, a progress message is posted after every chunk read, so
                    // a 1 MB file posts about a thousand updates.
                    byte[] buf = new byte[1024];
                    int ch = -1;
                    float count = 0;
                    while ((ch = is.read(buf)) != -1) {
                        fileOutputStream.write(buf, 0, ch);
                        count += ch;
                        sendMsg(1, (int) (100 * count / length));
                    }
                }
                // Sent once the input stream is exhausted; the handler then dismisses the progress
                // dialog and opens the saved file.
                sendMsg(2, 0);
                fileOutputStream.flush();
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } else {
                // Any status other than 200 is reported as a failure, just as an exception is
                // below.
                sendMsg(-1, 0);
            }
        } catch (Exception e) {
            sendMsg(-1, 0);
        }
    }

    /**
     * Message.obtain takes a message from the shared pool; the flag goes in what and the value in
     * arg1.
     */
    private void sendMsg(int flag, int i) {
        Message message = Message.obtain();
        message.what = flag;
        message.arg1 = i;
        handler.sendMessage(message);
    }
}
