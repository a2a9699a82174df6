package com.talvifen.model;

/**
 * A record of a task detail waiting for correction, as the home page lists it.
 */
public class PendingCorrectiveRecord implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String detailId;
    private String detailRecord;
    private String detailSubmitTime;
    private String detialCheckerAccount;
    private String endTime;
    private Long id;
    private String originalUserAccount;
    private String readFlag;
    private String startTime;
    private String taskCategory;
    private String taskId;
    private String taskStatus;

    public String getDetailId() {
        return detailId;
    }

    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }

    public String getDetailRecord() {
        return detailRecord;
    }

    public void setDetailRecord(String detailRecord) {
        this.detailRecord = detailRecord;
    }

    public String getDetailSubmitTime() {
        return detailSubmitTime;
    }

    public void setDetailSubmitTime(String detailSubmitTime) {
        this.detailSubmitTime = detailSubmitTime;
    }

    public String getDetialCheckerAccount() {
        return detialCheckerAccount;
    }

    public void setDetialCheckerAccount(String detialCheckerAccount) {
        this.detialCheckerAccount = detialCheckerAccount;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getOriginalUserAccount() {
        return originalUserAccount;
    }

    public void setOriginalUserAccount(String originalUserAccount) {
        this.originalUserAccount = originalUserAccount;
    }

    public String getReadFlag() {
        return readFlag;
    }

    public void setReadFlag(String readFlag) {
        this.readFlag = readFlag;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getTaskCategory() {
        return taskCategory;
    }

    public void setTaskCategory(String taskCategory) {
        this.taskCategory = taskCategory;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(String taskStatus) {
        this.taskStatus = taskStatus;
    }

}
