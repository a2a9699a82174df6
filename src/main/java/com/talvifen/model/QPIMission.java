package com.talvifen.model;

/**
 * A mission (assigned task) with its QPI items, owner and period.
 */
public class QPIMission implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String qpiCodes;
    private String qpiIds;
    private String separate;
    private String attachmentAsk;
    private String currentUserId;
    private String endDate;
    private String maxVersion;
    private String operBehavior;
    private String ownerId;
    private String projectId;
    private String projectName;
    private String size;
    private String sourceId;
    private String sourceName;
    private String startDate;
    private String status;
    private String taskContent;
    private String taskId;
    private String taskTile;

    public String getQpiCodes() {
        return qpiCodes;
    }

    public void setQpiCodes(String qpiCodes) {
        this.qpiCodes = qpiCodes;
    }

    public String getQpiIds() {
        return qpiIds;
    }

    public void setQpiIds(String qpiIds) {
        this.qpiIds = qpiIds;
    }

    public String getSeparate() {
        return separate;
    }

    public void setSeparate(String separate) {
        this.separate = separate;
    }

    public String getAttachmentAsk() {
        return attachmentAsk;
    }

    public void setAttachmentAsk(String attachmentAsk) {
        this.attachmentAsk = attachmentAsk;
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    public void setCurrentUserId(String currentUserId) {
        this.currentUserId = currentUserId;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getMaxVersion() {
        return maxVersion;
    }

    public void setMaxVersion(String maxVersion) {
        this.maxVersion = maxVersion;
    }

    public String getOperBehavior() {
        return operBehavior;
    }

    public void setOperBehavior(String operBehavior) {
        this.operBehavior = operBehavior;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTaskContent() {
        return taskContent;
    }

    public void setTaskContent(String taskContent) {
        this.taskContent = taskContent;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskTile() {
        return taskTile;
    }

    public void setTaskTile(String taskTile) {
        this.taskTile = taskTile;
    }

}
