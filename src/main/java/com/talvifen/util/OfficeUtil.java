/*
 * Opens an office document named by URL in the QbSdk file reader. If no local file has the same
 * name, it downloads the document into the app's download folder first. openOfficeFile checks the
 * URL, and isSDCardPdf looks for the local copy. Then openPDF either runs at once, or downPdfNew
 * downloads the file behind a loading popup and opens it on completion. Files are matched only by
 * the text after the URL's last slash, so two URLs ending in the same name share one local file.
 */
package com.talvifen.util;

import android.content.Context;
import android.text.TextUtils;

import com.network.retrofit.net.callback.DownloadCallBack;
import com.network.retrofit.net.file.FileDownService;
import com.network.retrofit.utils.NetWorkLogUtil;
import com.zennevo.PopLoading;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.ValueCallback;

import java.io.File;

/**
 * 封装腾讯X5负责打开Office相关文件
 */

public class OfficeUtil {


    private final String TAG = "OfficeUtil";

    /**
     * 打开Office文件
     */
    public static void openOfficeFile(Context context,String officeUrl) {
        // A null or empty URL shows a toast and stops before any folder is created.
        if (TextUtils.isEmpty(officeUrl)) {
            ToastUtils.showToast("文件路径有误，请检查");
            NetWorkLogUtil.logE("没有获取到url");
            return;
        }
        if (isSDCardPdf(officeUrl)) {
            //文件已存在于本地，直接打开
            openPDF(context,officeUrl);
        } else {
            //先下载文件，然后打开
            downPdfNew(context,officeUrl);
        }
    }

    /**
     * 判断文件是否存在
     */
    private static boolean isSDCardPdf(String url) {
        // Creates the base file folder and the PDF folder as a side effect before the check. The
        // check, openPDF and downPdfNew all use FILE_DOWNLOAD_DIR, so these three must name the
        // same folder.
        File file = new File(QPIConstants.getFileDir());
        if (!file.exists()) {
            file.mkdirs();
        }

        File file1 = new File(QPIConstants.FILE_DOWNLOAD_DIR_PDF);
        if (!file1.exists()) {
            file1.mkdirs();
        }
        File file2 = new File(QPIConstants.FILE_DOWNLOAD_DIR, getFileName(url));
        if (file2.exists()) {
            return true;
        }
        return false;
    }

    /**
     * 通过URL来获取文件名
     */
    private static String getFileName(String url) {
        // For "docs/plan.docx" this gives "plan.docx". Without a slash, lastIndexOf returns -1, so
        // the whole string is kept. A URL ending in a slash gives an empty name, and any query
        // string stays part of the name.
        String name = url.substring(url.lastIndexOf("/") + 1);
        NetWorkLogUtil.logE("fileName", name);
        return name;
    }

    /**
     * 打开本地文件
     *
     * @param url 文件下载地址
     */
    private static void openPDF(Context activity, String url) {
        try {
            // Built as folder plus slash plus name, which matches the File(parent, child) path
            // checked in isSDCardPdf.
            String localPath = QPIConstants.FILE_DOWNLOAD_DIR + "/" + getFileName(url);
            NetWorkLogUtil.logE("本地Office文件的路径", localPath);
            QbSdk.getMiniQBVersion(activity);
            // No reader settings are passed, and the callback only logs what the reader reports.
            // Any exception here is caught and shown as a toast instead of reaching the caller.
            QbSdk.openFileReader(activity, localPath, null, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                    NetWorkLogUtil.logE("openFileReader", s);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            NetWorkLogUtil.logE("URL转换失败");
            ToastUtils.showToast("文件打开出错，请重新尝试");
        }

    }

    /**
     * 下载文件，并打开
     */
    private static void downPdfNew(Context activity, String url) {
        // The popup is dismissed in onCompleted and onError. The download is saved under the same
        // name that isSDCardPdf checks, so a later call opens the local copy directly.
        PopLoading mProgressDialog = PublicFunctions.showLoadingPop(activity);
        new FileDownService(url, QPIConstants.FILE_DOWNLOAD_DIR, getFileName(url))
                .setDownloadCallBack(new DownloadCallBack() {
                    @Override
                    public void onProgress(String tag, String filePath, int progress) {
                        // 下载的对应进度
                        NetWorkLogUtil.logE("我收到进度", progress);
                    }

                    @Override
                    public void onCompleted(String tag, String filePath, long progress) {
                        //      下载成功
                        openPDF(activity,url);
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }

                    }

                    @Override
                    public void onError(String tag, String filePath, String errorMessage) {
                        // Dismisses the popup only if it is still showing, then tells the user the
                        // open failed.
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        ToastUtils.showToast("文件打开出错，请重新尝试");
                    }

                    @Override
                    public void onExisted(String tag, String filePath) {

                    }
                })
                .downFile();
    }


}
