/*
 * Shows a PDF named by the PDF_URL extra in a PDFView. Asset URLs are rendered straight from the
 * app's assets, and files already in the app's files/pdf folder are opened from there. Other files
 * are downloaded into that folder behind a loading popup and opened when complete. When
 * PDF_IS_WATER is true, a watermark view with the current user's name and phone lies over the
 * reader and forwards touches to it. Opening or download failures show a toast, delete the cached
 * file of that name and finish the activity.
 */
package com.talvifen.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.application.app.AppFileUtil;
import com.talvifen.util.FileUtils;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.view.water.WaterMarkBg;
import com.github.barteksc.pdfviewer.PDFView;
import com.network.retrofit.net.callback.DownloadCallBack;
import com.network.retrofit.net.file.FileDownService;
import com.network.retrofit.utils.NetWorkLogUtil;
import com.zennevo.PopLoading;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import torbetro.yongsheng.com.R;

/**
 * 打开PDF
 */
public class PDFActivity extends BaseFlingActivity {

    private final String TAG = "PDFActivity";
    private TextView tvTitle = null;
    private Activity activity;
    private PDFView pdfView;
    private String pdfUrl = "";
    private PopLoading mProgressDialog;
    private View viewWater;
    /**
     * False unless the PDF_IS_WATER extra is present and true.
     */
    private boolean isWater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf);
        tvTitle = findViewById(R.id.tvTitle);
        pdfView = findViewById(R.id.pdfView);
        viewWater = findViewById(R.id.viewWater);
        tvTitle.setText(R.string.pdf_title);
        activity = this;

        //创建 pdf 文件夹
        FileUtils.createDirectory(QPIApplication.getApplication().getFilesDir().getPath() + "/pdf");

        init();
    }

    private void init() {
        // Without a PDF_URL key the activity finishes and returns before any loading.
        if (getIntent().getExtras().containsKey("PDF_URL")) {
            pdfUrl = getIntent().getExtras().getString("PDF_URL", "");
            if (getIntent().getExtras().containsKey("PDF_IS_WATER")) {
                isWater = getIntent().getExtras().getBoolean("PDF_IS_WATER", false);
            } else {
                isWater = false;
            }
        } else {
            NetWorkLogUtil.logE("没有获取到PDF文件路劲");
            finish();
            return;
        }

        // Asset URLs are fully handled by isAssetFile, which returns true even on failure, so the
        // watermark setup below is skipped for them.
        if (isAssetFile(pdfUrl)) {
            return;
        }
        if (TextUtils.isEmpty(pdfUrl)) {
            finish();
            return;
        }

        //创建用户文件夹
        if (!TextUtils.isEmpty(MySPUtilsName.getSP("userAccount", ""))) {
            NetWorkLogUtil.logE(TAG, "创建文件目录");
            AppFileUtil.fileDirCreate(MySPUtilsName.getSP("userAccount", ""));
        }
        NetWorkLogUtil.logE("需要打开的PDF地址是", pdfUrl);


        // Either branch only starts the load, so for a download the watermark below is set up
        // while the file is still arriving.
        if (isSDCardPdf(pdfUrl)) {
            openPDF(pdfUrl);
        } else {
            downPdfNew(pdfUrl);
        }

        if (isWater) {
            String userName = QPIApplication.getQpiUser().getUserName();
            String mobile = QPIApplication.getQpiUser().getMobileWorking();
            // Falls back to the contact phone when the working mobile is empty, and getQpiUser
            // must not return null when a watermark is asked for.
            String phone = TextUtils.isEmpty(mobile) ? QPIApplication.getQpiUser().getConPhone() : mobile;

            String waterStr = userName + phone;
            NetWorkLogUtil.logE("水印文字", waterStr);

            List<String> list = new ArrayList<>();
            list.add(waterStr);
            viewWater.setVisibility(View.VISIBLE);
            // The watermark list holds the one combined string of name and phone.
            viewWater.setBackgroundDrawable(new WaterMarkBg(activity, list, -30, 11));

            viewWater.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // The overlay sits over the PDF view, so each touch is passed on by hand, and
                    // returning false leaves the event unconsumed by the overlay.
                    pdfView.onTouchEvent(event);

                    return false;
                }
            });


        } else {
            viewWater.setVisibility(View.GONE);
        }
    }

    private String getFileName(String url) {
        String file_name = url.substring(url.lastIndexOf("/") + 1);
        NetWorkLogUtil.logE(TAG + "--fileName", file_name);
        return file_name;
    }

    /**
     * 如果是asset 文件 直接打开
     */
    private boolean isAssetFile(String url) {
        if (url.contains("file:///android_asset")) {
            try {
                String transUrl = url.replace("file:///android_asset/", "");
                NetWorkLogUtil.logE("PDFActivity", "transUrl:" + transUrl);
                pdfView.fromAsset(transUrl)
                        .enableSwipe(true).swipeHorizontal(false).enableDoubletap(true).defaultPage(0)
                        .enableAnnotationRendering(true).password(null).scrollHandle(null)
                        .enableAntialiasing(true).spacing(0).load();
            } catch (Exception e) {
                e.printStackTrace();
                NetWorkLogUtil.logE("URL转换失败");
                ToastUtils.showToast("文件打开出错，请重新尝试");
                // Deleting here looks in files/pdf by the URL's last segment, the same naming
                // every method uses.
                deletePdfFile(url);
                finish();
            }
            // Returns true whether loading succeeded or not, so init stops after any asset URL.
            return true;
        } else {
            return false;
        }
    }


    /**
     * 查找本地文件
     */
    private boolean isSDCardPdf(String asset_url) {
        // Only the file name after the last slash is matched, so two URLs ending in the same name
        // share one cached file.
        String dirPath = QPIConstants.getFileDir();
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String filePath = QPIApplication.getApplication().getFilesDir().getPath() + "/pdf";
        File file = new File(filePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        filePath = QPIApplication.getApplication().getFilesDir().getPath() + "/pdf";
        file = new File(filePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        File file2 = new File(QPIApplication.getApplication().getFilesDir()
                .getPath()
                + "/pdf", getFileName(asset_url));

        if (!file2.exists()) {
            return false;
        }

        return true;
    }

    private void openPDF(String asset_url) {
        try {
            // The file is looked up from the URL's name rather than the download path, matching
            // where downPdfNew saves it.
            File file = new File(QPIApplication.getApplication().getFilesDir()
                    .getPath()
                    + "/pdf", getFileName(asset_url));
            pdfView.fromFile(file)
                    .enableSwipe(true).swipeHorizontal(false).enableDoubletap(true).defaultPage(0)
                    .enableAnnotationRendering(true).password(null).scrollHandle(null)
                    .enableAntialiasing(true).spacing(0).load();
        } catch (Exception e) {
            e.printStackTrace();
            NetWorkLogUtil.logE("URL转换失败");
            ToastUtils.showToast("文件打开出错，请重新尝试");
            // A file that fails to load is deleted so the next open downloads it again instead of
            // reusing it.
            deletePdfFile(asset_url);
            finish();
        }
    }

    /**
     * Deletes only when isSDCardPdf finds the cached file, which also recreates the folders, and
     * any exception is printed and swallowed.
     */
    private void deletePdfFile(String asset_url) {
        try {
            if (isSDCardPdf(asset_url)) {
                File file = new File(QPIApplication.getApplication().getFilesDir()
                        .getPath()
                        + "/pdf", getFileName(asset_url));
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBtnBackClicked(View v) {
        finish();
    }

    private void downPdfNew(String pdfUrl) {
        // savePath is only logged. The service gets the folder and file name separately, which
        // combine to the same path.
        String savePath = QPIApplication.getApplication().getFilesDir()
                .getPath()
                + "/pdf/" + getFileName(pdfUrl);
        NetWorkLogUtil.logE(TAG, " URL：" + pdfUrl);
        NetWorkLogUtil.logE(TAG, savePath);
        mProgressDialog = PublicFunctions.showLoadingPop(activity);
        FileDownService downService = new FileDownService(pdfUrl, QPIApplication.getApplication().getFilesDir().getPath() + "/pdf", getFileName(pdfUrl));
        downService.setDownloadCallBack(new DownloadCallBack() {
            @Override
            public void onProgress(String url, String path, int progress) {
                NetWorkLogUtil.logE("我收到进度", progress);
            }

            @Override
            public void onCompleted(String url, String path, long totalSize) {
                // Opens by the activity's pdfUrl field, and this method is only called with that
                // same value from init.
                openPDF(PDFActivity.this.pdfUrl);
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }

            @Override
            public void onError(String url, String path, String msg) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                ToastUtils.showToast("PDF文件下载出错，请重新尝试");
                NetWorkLogUtil.logE(TAG, "onError url:" + url);
                NetWorkLogUtil.logE(TAG, "onError filePath:" + path);
                NetWorkLogUtil.logE(TAG, "onError msg:" + msg);
                // Removes any partial file saved under the URL's name before closing, so a retry
                // starts a fresh download.
                deletePdfFile(url);
                finish();
            }

            @Override
            public void onExisted(String url, String path) {

            }
        });
        downService.downFile();


    }

}
