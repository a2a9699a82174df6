/*
 * Holds one task entry for the home page list as eighteen String fields, each with a setter that
 * the list-building code fills in. Being Serializable, an entry can be written out and read back
 * with Java serialization, for example when it is put into an Intent or a Bundle.
 */
package com.talvifen.verification.data.model;

import java.io.Serializable;

/**
 * A distributed verification task with its latest detail, as the home page lists it.
 */
public class PFTaskListModel implements Serializable {

    /**
     * No serialVersionUID is declared, so the JVM derives one from the class shape; adding,
     * removing or retyping a field changes it, and copies serialized with the old shape no longer
     * read back.
     */
    private String project;
    private String userAccount;
    private String inspectName;
    private String taskId;
    /**
     * Times are kept as plain Strings, so no format is checked or parsed here; whatever text the
     * source gives is stored.
     */
    private String startTime;
    private String endTime;
    private String submitTime;
    private String taskDetailDeadLine;
    private String readStatus;
    private String warningPerson;
    private String type;
    private String status;
    private String originaluserAccount;
    private String followUpAccounts;
    private String sync;
    private String content;
    private String problemName;
    private String createTime;

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setFollowUpAccounts(String followUpAccounts) {
        this.followUpAccounts = followUpAccounts;
    }

    public void setInspectName(String inspectName) {
        this.inspectName = inspectName;
    }

    public void setOriginaluserAccount(String originaluserAccount) {
        this.originaluserAccount = originaluserAccount;
    }

    public void setProblemName(String problemName) {
        this.problemName = problemName;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public void setReadStatus(String readStatus) {
        this.readStatus = readStatus;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSubmitTime(String submitTime) {
        this.submitTime = submitTime;
    }

    /**
     * Like every setter here, this stores the value unchecked, null included.
     */
    public void setSync(String sync) {
        this.sync = sync;
    }

    public void setTaskDetailDeadLine(String taskDetailDeadLine) {
        this.taskDetailDeadLine = taskDetailDeadLine;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public void setWarningPerson(String warningPerson) {
        this.warningPerson = warningPerson;
    }
}
