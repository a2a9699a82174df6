/*
 * Uploads a list of attachments one at a time, starting each upload from the completion callback
 * of the one before. The data of each successful upload goes into jsonArray, and the callback gets
 * that list once, after the last file. mCurrent and jsonArray are per-run state that upload
 * resets.
 */
package com.talvifen.client;

import com.talvifen.base.CommonUtil;
import com.talvifen.data.model.QPIAttachmentBean;
import com.talvifen.net.bean.FaceResultBean;
import com.talvifen.net.http.WorkOrderNet;
import com.talvifen.util.IPubBack;
import com.network.retrofit.utils.NetWorkLogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 提交表单时用 按顺序上传文件
 */
public class WorkFileUploadClient {

    private List<QPIAttachmentBean> qpiAttachmentBeanList = new ArrayList<>();
    private int mCurrent = 0;
    /**
     * Only successful uploads add entries; with three files where the second fails, the result
     * holds two entries and no longer lines up with the input positions.
     */
    private List<Object> jsonArray = new ArrayList<>();
    private IPubBack.backParams<List<Object>> isSuccess;

    public WorkFileUploadClient(List<QPIAttachmentBean> qpiAttachmentBeans, IPubBack.backParams<List<Object>> result) {
        this.qpiAttachmentBeanList = qpiAttachmentBeans;
        this.isSuccess = result;
    }

    public WorkFileUploadClient upload() {
        // With an empty list the callback fires at once, carrying whatever jsonArray currently
        // holds.
        if (CommonUtil.listIsEmpty(qpiAttachmentBeanList)) {
            if (isSuccess != null) {
                isSuccess.back(jsonArray);
            }
            return this;
        }
        // Resetting the index and result list lets the same client run upload again from the
        // start.
        jsonArray = new ArrayList<>();
        mCurrent = 0;
        uploadFile();
        return this;
    }

    private void uploadFile() {
        // The chain ends when the index reaches the list size; a failed file still advances
        // mCurrent, so one failure never stops the rest.
        if (mCurrent == qpiAttachmentBeanList.size()) {
            NetWorkLogUtil.logE("文件列表整体上传结束 回调给前台");
            if (isSuccess != null) {
                isSuccess.back(jsonArray);
            }
        } else {
            WorkOrderNet.uploadFile(qpiAttachmentBeanList.get(mCurrent).getLocalPath(), new IPubBack.backParams<FaceResultBean>() {
                @Override
                public void back(FaceResultBean faceResultBean) {
                    if (faceResultBean.getSuccess()) {
                        jsonArray.add(faceResultBean.getData());
                    }
                    mCurrent++;
                    uploadFile();
                }
            });
        }
    }
}
