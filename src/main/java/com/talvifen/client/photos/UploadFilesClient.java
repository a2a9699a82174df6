/*
 * Uploads a list of local files one at a time and collects the CDN URL that each successful upload
 * returns. Each upload callback increases num and calls down again, so the next file starts only
 * after the previous one has answered. A loading dialog is shown on the main thread when the first
 * upload starts and dismissed once num reaches the list size. The collected URLs then go to the
 * caller's callback. num is never reset, so each instance covers one run over one list.
 */
package com.talvifen.client.photos;

import android.content.Context;

import com.talvifen.application.app.AppSetUtils;
import com.talvifen.dialog.LoadingDialog;
import com.talvifen.net.bean.FaceResultBean;
import com.talvifen.net.http.WorkOrderNet;
import com.talvifen.util.IPubBack;
import com.talvifen.util.threadmanage.RxJavaRunMainCall;
import com.network.retrofit.utils.NetWorkLogUtil;

import java.util.ArrayList;

/**
 * 按顺序逐张上传图片，全部上传完成后回调 CDN 地址列表
 */
public class UploadFilesClient {
    /**
     * Index of the next path to upload, and also the count of paths already handled.
     */
    private int num;
    private Context mContext;
    /**
     * Gets one entry per successful upload only, so failed files leave gaps, and its positions
     * need not match the input positions.
     */
    private ArrayList<String> resultListString;
    private LoadingDialog loadingDialog = null;

    public UploadFilesClient(Context context) {
        this.mContext = context;
        num = 0;
        resultListString = new ArrayList<>();
    }

    public UploadFilesClient setLoadingDialog(LoadingDialog loadingDialog) {
        this.loadingDialog = loadingDialog;
        return this;
    }

    public void down(ArrayList<String> mListPath, IPubBack.backParams<ArrayList<String>> result) {
        // For an empty list, this show and the dismiss below are both queued in the same call, and
        // the callback gets an empty list at once.
        if (num == 0) {
            // 主线程加载提示框
            new RxJavaRunMainCall() {
                @Override
                public void finishTask() {
                    if (loadingDialog != null) {
                        if (!loadingDialog.dialog.isShowing()) {
                            loadingDialog.show();
                        }
                    }
                }
            }.start();
        }
        if (num == mListPath.size()) {
            NetWorkLogUtil.logE("更新结束 回调");
            // 主线程销毁
            new RxJavaRunMainCall() {
                @Override
                public void finishTask() {
                    if (loadingDialog != null) {
                        NetWorkLogUtil.logE("UploadFilesClient loading关闭");
                        loadingDialog.dismiss();
                    }
                }
            }.start();
            // Called on whatever thread ran the last upload callback, not posted to the main
            // thread.
            result.back(resultListString);
        } else {
            try {
                WorkOrderNet.uploadFile(mListPath.get(num), new IPubBack.backParams<FaceResultBean>() {
                    @Override
                    public void back(FaceResultBean serviceBean) {
                        if (serviceBean.getSuccess()) {
                            // If the response data cannot be turned into an UploadBean, that file
                            // adds no URL but counting still goes on.
                            UploadBean uploadBean = AppSetUtils.transGson(serviceBean.getData(), UploadBean.class);
                            if (uploadBean != null) {
                                resultListString.add(uploadBean.getCdnUrl());
                            }
                        }
                        num++;
                        down(mListPath,result);
                    }
                });
            } catch (Exception e) {
                // A path that cannot be uploaded adds no URL; move on to the next one.
                e.printStackTrace();
                num++;
                down(mListPath, result);
            }
        }
    }
}
