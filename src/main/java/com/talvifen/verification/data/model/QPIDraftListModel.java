/*
 * Extends the task detail record with two objects that are fetched separately: an attachment list
 * and a location. getDraftList builds instances from a Cursor. loadOtherInfo must run after that,
 * because it queries using the serverTaskDetailId and devicePatrAddrIds already set on the
 * instance.
 */
package com.talvifen.verification.data.model;

import android.content.Context;
import android.database.Cursor;

import com.talvifen.data.DBUtil;
import com.talvifen.data.QPIDataUtil;
import com.talvifen.data.model.QPIAttachmentBean;
import com.talvifen.data.model.QPILocationBean;

import java.util.List;

public class QPIDraftListModel extends QPITaskDetailBean{

    private List<QPIAttachmentBean> attachmentList;
    private QPILocationBean location;

    public List<QPIAttachmentBean> getAttachmentList() {
        return attachmentList;
    }

    public void setAttachmentList(List<QPIAttachmentBean> attachmentList) {
        this.attachmentList = attachmentList;
    }

    public QPILocationBean getLocation() {
        return location;
    }

    public void setLocation(QPILocationBean location) {
        this.location = location;
    }

    public static List<QPIDraftListModel> getDraftList(Cursor cursor) {
        return DBUtil.getCursorToBean(cursor, QPIDraftListModel.class);
    }

    /**
     * Overwrites both fields on every call, and if those ids are still null the lookups receive
     * null.
     */
    public void loadOtherInfo(Context context) {
        attachmentList = QPIDataUtil.loadAttachmentList(getServerTaskDetailId(), context.getContentResolver());
        location = QPIDataUtil.loadLocation(getDevicePatrAddrIds(), context.getContentResolver());
    }
}
