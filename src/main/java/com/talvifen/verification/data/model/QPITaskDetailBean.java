/*
 * Holds one task detail row as plain fields, and getTaskDetailList fills it from a Cursor through
 * DBUtil.getCursorToBean. Every field except _id is a String, including scores, coordinates and
 * ids, so any numeric use means parsing in the caller. The class is Serializable and is the base
 * of QPIDraftListModel, which reads serverTaskDetailId and devicePatrAddrIds from it to load
 * attachments and a location.
 */
package com.talvifen.verification.data.model;

import android.database.Cursor;

import com.talvifen.data.DBUtil;

import java.io.Serializable;
import java.util.List;

/**
 * Implementing Serializable here makes every subclass, QPIDraftListModel included, Serializable as
 * well. Accessors neither check nor convert values; null is stored and returned as given.
 */
public class QPITaskDetailBean implements Serializable {
    /**
     * Primitive int, so it reads 0 until set, while every String field starts as null.
     */
    private int _id;
    /**
     * Shares its name with QPITaskBean.serverTaskId, but the two classes are separate, with no
     * inheritance or reference between them.
     */
    private String serverTaskId;
    /**
     * QPIDraftListModel.loadOtherInfo passes this value to QPIDataUtil.loadAttachmentList, so it
     * must be set before that call.
     */
    private String serverTaskDetailId;
    /**
     * Independent of QPITaskBean.userAccount; getLastFollowUpAccount there does not read this one.
     */
    private String userAccount;
    private String submitTime;
    private String checkerAccount;
    private String checkerName;
    private String record;
    /**
     * Kept as a raw string; the list of attachment beans that QPIDraftListModel holds is loaded
     * separately and is not derived from this field here.
     */
    private String attachments;
    private String conclusion;
    /**
     * A string like the other numeric-looking fields; nothing here parses or range-checks it.
     */
    private String toPunishScore;
    private String punishAccount;
    private String punishAccountName;
    private String reCheckerAccount;
    private String reCheckerAccountName;
    private String checkType;
    private String status;
    private String taskDeadline;
    private String problemTypeId;
    private String problemTypeName;
    private String sync;
    /**
     * Longitude and latitude are stored as separate strings, with no parsing or pairing between
     * them.
     */
    private String longitude;
    private String latitude;
    private String detailCloseStatus;
    /**
     * QPIDraftListModel.loadOtherInfo passes this value to QPIDataUtil.loadLocation to fetch the
     * draft's location, so it must be set before that call.
     */
    private String devicePatrAddrIds;
    private String scanTimeAddress;
    private String taskDetailSubTaskId;
    private String reviewedUserIds;
    private String reviewedUserNames;
    private String taskDetailIsFirst;
    private String extemdsColumn;
    private String taskDetailPlatform;
    private String taskCloseType;
    private String taskMaintainTaskNum;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getServerTaskId() {
        return serverTaskId;
    }

    public void setServerTaskId(String serverTaskId) {
        this.serverTaskId = serverTaskId;
    }

    public String getServerTaskDetailId() {
        return serverTaskDetailId;
    }

    public void setServerTaskDetailId(String serverTaskDetailId) {
        this.serverTaskDetailId = serverTaskDetailId;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getSubmitTime() {
        return submitTime;
    }

    public void setSubmitTime(String submitTime) {
        this.submitTime = submitTime;
    }

    public String getCheckerAccount() {
        return checkerAccount;
    }

    public void setCheckerAccount(String checkerAccount) {
        this.checkerAccount = checkerAccount;
    }

    public String getCheckerName() {
        return checkerName;
    }

    public void setCheckerName(String checkerName) {
        this.checkerName = checkerName;
    }

    public String getRecord() {
        return record;
    }

    public void setRecord(String record) {
        this.record = record;
    }

    public String getAttachments() {
        return attachments;
    }

    public void setAttachments(String attachments) {
        this.attachments = attachments;
    }

    public String getConclusion() {
        return conclusion;
    }

    public void setConclusion(String conclusion) {
        this.conclusion = conclusion;
    }

    public String getToPunishScore() {
        return toPunishScore;
    }

    public void setToPunishScore(String toPunishScore) {
        this.toPunishScore = toPunishScore;
    }

    public String getPunishAccount() {
        return punishAccount;
    }

    public void setPunishAccount(String punishAccount) {
        this.punishAccount = punishAccount;
    }

    public String getPunishAccountName() {
        return punishAccountName;
    }

    public void setPunishAccountName(String punishAccountName) {
        this.punishAccountName = punishAccountName;
    }

    public String getReCheckerAccount() {
        return reCheckerAccount;
    }

    public void setReCheckerAccount(String reCheckerAccount) {
        this.reCheckerAccount = reCheckerAccount;
    }

    public String getReCheckerAccountName() {
        return reCheckerAccountName;
    }

    public void setReCheckerAccountName(String reCheckerAccountName) {
        this.reCheckerAccountName = reCheckerAccountName;
    }

    public String getCheckType() {
        return checkType;
    }

    public void setCheckType(String checkType) {
        this.checkType = checkType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTaskDeadline() {
        return taskDeadline;
    }

    public void setTaskDeadline(String taskDeadline) {
        this.taskDeadline = taskDeadline;
    }

    public String getProblemTypeId() {
        return problemTypeId;
    }

    public void setProblemTypeId(String problemTypeId) {
        this.problemTypeId = problemTypeId;
    }

    public String getProblemTypeName() {
        return problemTypeName;
    }

    public void setProblemTypeName(String problemTypeName) {
        this.problemTypeName = problemTypeName;
    }

    public String getSync() {
        return sync;
    }

    public void setSync(String sync) {
        this.sync = sync;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getDetailCloseStatus() {
        return detailCloseStatus;
    }

    public void setDetailCloseStatus(String detailCloseStatus) {
        this.detailCloseStatus = detailCloseStatus;
    }

    public String getDevicePatrAddrIds() {
        return devicePatrAddrIds;
    }

    public void setDevicePatrAddrIds(String devicePatrAddrIds) {
        this.devicePatrAddrIds = devicePatrAddrIds;
    }

    public String getScanTimeAddress() {
        return scanTimeAddress;
    }

    public void setScanTimeAddress(String scanTimeAddress) {
        this.scanTimeAddress = scanTimeAddress;
    }

    public String getTaskDetailSubTaskId() {
        return taskDetailSubTaskId;
    }

    public void setTaskDetailSubTaskId(String taskDetailSubTaskId) {
        this.taskDetailSubTaskId = taskDetailSubTaskId;
    }

    public String getReviewedUserIds() {
        return reviewedUserIds;
    }

    public void setReviewedUserIds(String reviewedUserIds) {
        this.reviewedUserIds = reviewedUserIds;
    }

    public String getReviewedUserNames() {
        return reviewedUserNames;
    }

    public void setReviewedUserNames(String reviewedUserNames) {
        this.reviewedUserNames = reviewedUserNames;
    }

    public String getTaskDetailIsFirst() {
        return taskDetailIsFirst;
    }

    public void setTaskDetailIsFirst(String taskDetailIsFirst) {
        this.taskDetailIsFirst = taskDetailIsFirst;
    }

    public String getExtemdsColumn() {
        return extemdsColumn;
    }

    public void setExtemdsColumn(String extemdsColumn) {
        this.extemdsColumn = extemdsColumn;
    }

    public String getTaskDetailPlatform() {
        return taskDetailPlatform;
    }

    public void setTaskDetailPlatform(String taskDetailPlatform) {
        this.taskDetailPlatform = taskDetailPlatform;
    }

    public String getTaskCloseType() {
        return taskCloseType;
    }

    public void setTaskCloseType(String taskCloseType) {
        this.taskCloseType = taskCloseType;
    }

    public String getTaskMaintainTaskNum() {
        return taskMaintainTaskNum;
    }

    public void setTaskMaintainTaskNum(String taskMaintainTaskNum) {
        this.taskMaintainTaskNum = taskMaintainTaskNum;
    }

    /**
     * Builds one QPITaskDetailBean per row by passing the cursor and this class to
     * DBUtil.getCursorToBean; this method neither moves nor closes the cursor. A subclass needs
     * its own factory, as QPIDraftListModel.getDraftList is, to get instances of its own type.
     */
    public static List<QPITaskDetailBean> getTaskDetailList(Cursor cursor) {
        return DBUtil.getCursorToBean(cursor, QPITaskDetailBean.class);
    }
}
