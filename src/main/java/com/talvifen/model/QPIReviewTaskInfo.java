/*
 * Records one checker's review of a task in a mutable serializable bean: task id, checker id and
 * name, check status, relationship and submit time. All six fields are Strings that setters store
 * without checks.
 */
package com.talvifen.model;

/**
 * The review state of a task by a checker.
 */
public class QPIReviewTaskInfo implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String checkStatus;
    private String checkerId;
    private String checkerName;
    private String relationship;
    /**
     * Submit time is text; nothing here parses it or orders reviews by it.
     */
    private String submitTime;
    private String taskId;

    public void setCheckStatus(String checkStatus) {
        this.checkStatus = checkStatus;
    }

    public void setCheckerId(String checkerId) {
        this.checkerId = checkerId;
    }

    public void setCheckerName(String checkerName) {
        this.checkerName = checkerName;
    }

    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }

    public void setSubmitTime(String submitTime) {
        this.submitTime = submitTime;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

}
