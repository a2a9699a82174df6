/*
 * Carries one mission as a mutable serializable bean: the QPI fields qpiIds, qpiCodes and
 * separate, its owner and current user, project and source by id and name, start and end dates,
 * status, content, taskTile and attachmentAsk. Every field is a String stored as given, with
 * nothing derived.
 */
package com.talvifen.model;

/**
 * A mission (assigned task) with its QPI items, owner and period.
 */
public class QPIMission implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * qpiCodes, qpiIds and separate are plain Strings; the class does not split, join or check
     * them against each other, so keeping them in step is up to the code that fills them.
     */
    private String qpiCodes;
    private String qpiIds;
    private String separate;
    private String attachmentAsk;
    private String currentUserId;
    /**
     * Dates are text in whatever format the caller supplies; no parsing or start-before-end check
     * happens here.
     */
    private String endDate;
    /**
     * maxVersion is a String, so ordering by String.compareTo goes by text and "10" sorts before
     * "9".
     */
    private String maxVersion;
    private String operBehavior;
    private String ownerId;
    private String projectId;
    private String projectName;
    /**
     * size is held as a String here; turning it into a number, for example with Integer.parseInt,
     * throws NumberFormatException on an empty or non-numeric value.
     */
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

    public void setAttachmentAsk(String attachmentAsk) {
        this.attachmentAsk = attachmentAsk;
    }

    public void setCurrentUserId(String currentUserId) {
        this.currentUserId = currentUserId;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setMaxVersion(String maxVersion) {
        this.maxVersion = maxVersion;
    }

    public void setOperBehavior(String operBehavior) {
        this.operBehavior = operBehavior;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTaskContent(String taskContent) {
        this.taskContent = taskContent;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTaskTile(String taskTile) {
        this.taskTile = taskTile;
    }

}
