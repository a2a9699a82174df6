/*
 * Holds one task detail awaiting correction as mutable bean state; each setter stores its argument
 * unchanged and the class has no getters. It is Serializable with a fixed serialVersionUID and no
 * transient fields.
 */
package com.talvifen.model;

/**
 * A record of a task detail waiting for correction, as the home page lists it.
 */
public class PendingCorrectiveRecord implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String detailId;
    private String detailRecord;
    private String detailSubmitTime;
    /**
     * detialCheckerAccount and originalUserAccount are separate accounts; nothing here checks that
     * they differ.
     */
    private String detialCheckerAccount;
    private String endTime;
    /**
     * The only non-string field is a boxed Long, so it stays null until setId is called rather
     * than defaulting to 0; unboxing it before then throws a NullPointerException.
     */
    private Long id;
    private String originalUserAccount;
    /**
     * readFlag is text, so whether a record counts as read depends on how callers compare it.
     */
    private String readFlag;
    private String startTime;
    private String taskCategory;
    private String taskId;
    private String taskStatus;

    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }

    public void setDetailRecord(String detailRecord) {
        this.detailRecord = detailRecord;
    }

    public void setDetailSubmitTime(String detailSubmitTime) {
        this.detailSubmitTime = detailSubmitTime;
    }

    public void setDetialCheckerAccount(String detialCheckerAccount) {
        this.detialCheckerAccount = detialCheckerAccount;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setOriginalUserAccount(String originalUserAccount) {
        this.originalUserAccount = originalUserAccount;
    }

    public void setReadFlag(String readFlag) {
        this.readFlag = readFlag;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setTaskCategory(String taskCategory) {
        this.taskCategory = taskCategory;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTaskStatus(String taskStatus) {
        this.taskStatus = taskStatus;
    }

}
