/*
 * Holds one colleague of the user within a project as a mutable serializable bean: user id,
 * account and name, project id and name, the relationship and its history time. Each of the seven
 * String fields has a plain getter and setter with no checks.
 */
package com.talvifen.model;

/**
 * A colleague of the user in a project, with the history time of the relation.
 */
public class QpiColleague implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * historyTime is text in whatever format it arrives; nothing here parses or compares it.
     */
    private String historyTime;
    private String projectId;
    private String projectName;
    private String relationship;
    private String userAccount;
    private String userName;
    /**
     * Renaming a field of this Serializable class means values in streams written before the
     * rename are not restored into it.
     */
    private String userid;

    public String getHistoryTime() {
        return historyTime;
    }

    public void setHistoryTime(String historyTime) {
        this.historyTime = historyTime;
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

    public String getRelationship() {
        return relationship;
    }

    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

}
