/*
 * Holds one round task record as a mutable serializable bean: task and record ids, receipts id,
 * project and area by id and name, the follow person by id and name, address, patrol detail and
 * status, task and submit times, a time interval, size and version. All seventeen fields are
 * Strings set through setters, with no checks or derived values.
 */
package com.talvifen.model;

/**
 * A round (patrol) task record.
 */
public class QPIRoundTaskEntity implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String address;
    /**
     * Ids and names are set separately, so nothing keeps areaName matching areaId or projectName
     * matching projectId.
     */
    private String areaId;
    private String areaName;
    private String followId;
    private String followName;
    private String patrolDetail;
    private String patrolStatus;
    private String projectId;
    private String projectName;
    private String receiptsId;
    private String recordId;
    /**
     * size is a String; a caller that needs a number must parse it and handle empty or non-numeric
     * text.
     */
    private String size;
    private String submitTime;
    private String taskId;
    private String taskTime;
    /**
     * timeInterval, like the times beside it, is unparsed text in the caller's format.
     */
    private String timeInterval;
    private String version;

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setFollowId(String followId) {
        this.followId = followId;
    }

    public void setFollowName(String followName) {
        this.followName = followName;
    }

    public void setPatrolDetail(String patrolDetail) {
        this.patrolDetail = patrolDetail;
    }

    public void setPatrolStatus(String patrolStatus) {
        this.patrolStatus = patrolStatus;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setReceiptsId(String receiptsId) {
        this.receiptsId = receiptsId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setSubmitTime(String submitTime) {
        this.submitTime = submitTime;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTaskTime(String taskTime) {
        this.taskTime = taskTime;
    }

    public void setTimeInterval(String timeInterval) {
        this.timeInterval = timeInterval;
    }

    public void setVersion(String version) {
        this.version = version;
    }

}
