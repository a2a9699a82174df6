/*
 * Opens an office document given by the OFFICE_URL extra. If a file with the same name as the
 * URL's last path segment already sits in the download directory, it is handed to the QbSdk file
 * reader; otherwise it is downloaded there first behind a loading popup and then opened. onCreate
 * runs initView, initParma and init in that order, since initParma writes to the title view and
 * init needs officeUrl. Failures show a toast and finish the activity.
 */
package com.talvifen.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.ToastUtils;
import com.talvifen.view.X5VideoWebView;
import com.network.retrofit.net.callback.DownloadCallBack;
import com.network.retrofit.net.file.FileDownService;
import com.network.retrofit.utils.NetWorkLogUtil;
import com.zennevo.PopLoading;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.ValueCallback;

import java.io.File;

import torbetro.yongsheng.com.R;

/**
 * 打开OFFICE
 */
public class OfficeActivity extends BaseFlingActivity {

    private final String TAG = "OfficeActivity";
    private TextView tvTitle = null;
    private Activity activity;
    private X5VideoWebView x5VideoWebView;
    /**
     * Stays empty when the extra is missing, and finish only schedules closing, so init still runs
     * with this empty value.
     */
    private String officeUrl = "";
    private PopLoading mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_office);
        initView();
        initParma();
        init();
    }


    @Override
    public void onBtnBackClicked(View v) {
        finish();
    }

    private void initView() {
        tvTitle = findViewById(R.id.tvTitle);
        x5VideoWebView = findViewById(R.id.X5VideoWebView);
        activity = this;
    }

    private void initParma() {
        tvTitle.setText(R.string.pdf_title);
        if (getIntent().getExtras().containsKey("OFFICE_URL")) {
            officeUrl = getIntent().getExtras().getString("OFFICE_URL", "");
            NetWorkLogUtil.logE(TAG, "url:" + officeUrl);
        } else {
            NetWorkLogUtil.logE("没有获取到url");
            finish();
        }
    }

    private void init() {

        if (isSDCardPdf(officeUrl)) {
            openPDF(officeUrl);
        } else {
            downPdfNew(officeUrl);
        }
    }

    /**
     * 查找本地文件
     */
    private boolean isSDCardPdf(String url) {
        // Both the general file directory and the PDF download directory are created if absent.
        // The lookup itself is in FILE_DOWNLOAD_DIR, the same place downPdfNew saves to.
        String dirPath = QPIConstants.getFileDir();
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String filePath = QPIConstants.FILE_DOWNLOAD_DIR_PDF;
        File file = new File(filePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        File file2 = new File(QPIConstants.FILE_DOWNLOAD_DIR, getFileName(url));

        if (!file2.exists()) {
            return false;
        }

        return true;
    }


    private String getFileName(String url) {
        // Takes everything after the last slash, so a/b/report.docx gives report.docx. With no
        // slash, lastIndexOf is -1 and the whole string is returned.
        String file_name = url.substring(url.lastIndexOf("/") + 1);
        NetWorkLogUtil.logE("fileName", file_name);
        return file_name;
    }

    private void openPDF(String file_url) {
        try {
            // The path is rebuilt from the URL's file name rather than taken from the download
            // callback, so it matches what isSDCardPdf checks.
            String localPath = QPIConstants.FILE_DOWNLOAD_DIR + "/" + getFileName(file_url);
            NetWorkLogUtil.logE("本地Office文件的路径", localPath);

            QbSdk.getMiniQBVersion(activity);

            // No extra reader parameters are passed, and the callback only logs the string the
            // reader reports.
            QbSdk.openFileReader(activity, localPath, null, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                    NetWorkLogUtil.logE("openFileReader", s);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            NetWorkLogUtil.logE("URL转换失败");
            // Any exception while opening shows a toast and closes the activity.
            ToastUtils.showToast("文件打开出错，请重新尝试");
            finish();
        }
    }

    private void downPdfNew(String pdfUrl) {
        // The popup is kept in a field so the callbacks can dismiss it once the download ends
        // either way.
        mProgressDialog = PublicFunctions.showLoadingPop(activity);
        FileDownService downService = new FileDownService(pdfUrl, QPIConstants.FILE_DOWNLOAD_DIR, getFileName(pdfUrl));
        downService.setDownloadCallBack(new DownloadCallBack() {
            @Override
            public void onProgress(String url, String path, int progress) {
                NetWorkLogUtil.logE("我收到进度", progress);
            }

            @Override
            public void onCompleted(String url, String path, long totalSize) {
                // Opens from officeUrl, not the callback's path, relying on the file being saved
                // under FILE_DOWNLOAD_DIR with the URL's name.
                openPDF(officeUrl);
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }

            @Override
            public void onError(String url, String path, String msg) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // A failed download closes the activity after the toast.
                ToastUtils.showToast("文件打开出错，请重新尝试");
                finish();
            }

            @Override
            public void onExisted(String url, String path) {

            }
        });
        downService.downFile();

    }
}
