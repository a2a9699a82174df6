/*
 * Holds one task row as plain fields, nearly all strings, and getTaskList fills it from a Cursor
 * through DBUtil.getCursorToBean. Apart from the accessors, its one piece of logic is
 * getLastFollowUpAccount, which reads three fields together: userAccount, originaluserAccount and
 * the comma-separated taskFollowUpAccountList. That method picks the account listed just before
 * the current user's last appearance in the list, or falls back to the original account.
 * QPITaskInfoBean extends this class and hides its score field.
 */
package com.talvifen.verification.data.model;

import android.database.Cursor;

import com.talvifen.data.DBUtil;
import com.talvifen.util.PublicFunctions;

import java.util.List;

/**
 * Carries no validation: setters store whatever they are given, including null, and getters return
 * the stored reference.
 */
public class QPITaskBean {
    /**
     * The only numeric field; it reads 0 until set, while every other field starts as null.
     */
    private int _id;
    private String serverTaskId;
    private String inspector;
    /**
     * getLastFollowUpAccount compares it with originaluserAccount and searches for it in
     * taskFollowUpAccountList, so it must be non-null before that method runs.
     */
    private String userAccount;
    private String startTime;
    private String endTime;
    private String submitTime;
    private String status;
    private String project;
    private String projectId;
    private String taskPositionId;
    private String taskPositionName;
    /**
     * getLastFollowUpAccount splits this on commas and walks it from the last entry toward the
     * first, matching entries exactly, so spaces around the commas prevent a match.
     */
    private String taskFollowUpAccountList;
    private String frequece;
    /**
     * QPITaskInfoBean declares its own score and overrides getScore and setScore, so on such an
     * instance those calls never touch this field.
     */
    private String score;
    /**
     * getLastFollowUpAccount returns this whenever no other account is chosen, and also compares
     * it against userAccount.
     */
    private String originaluserAccount;
    private String checkerAccount;
    private String taskFrom;
    private String checkerName;
    private String checkedFlag;
    private String isProblem;
    private String problemSource;
    private String createDate;
    private String sync;
    private String taskPlatform;
    private String taskCloseStatus;
    private String taskTimeOutStatus;
    private String qpiId;
    private String domain;
    private String category;
    private String taskCoverageRate;
    private String taskDevicePatrAddrIds;
    private String taskDoneAddressNum;
    private String isCheckPointMustRecord;
    private String taskCompanyScore;
    private String taskCompanyTaskId;
    private String taskMaintainTaskId;
    private String taskMaintainTaskStatus;
    private String problemMoudle;
    private String taskDetailStatus;
    private String taskDetailRecord;
    private String taskDetailConclusional;
    private String taskDetailreCheckerAccount;
    private String taskDetailPunishAccount;
    private String taskDetialPunishScore;
    private String taskDetailDeadLine;
    private String localCollectStatus;
    private String arriveTime;
    private String readTime;
    private String warningPerson;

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

    public String getInspector() {
        return inspector;
    }

    public void setInspector(String inspector) {
        this.inspector = inspector;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getSubmitTime() {
        return submitTime;
    }

    public void setSubmitTime(String submitTime) {
        this.submitTime = submitTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getProject() {
        return project;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getTaskPositionId() {
        return taskPositionId;
    }

    public void setTaskPositionId(String taskPositionId) {
        this.taskPositionId = taskPositionId;
    }

    public String getTaskPositionName() {
        return taskPositionName;
    }

    public void setTaskPositionName(String taskPositionName) {
        this.taskPositionName = taskPositionName;
    }

    public String getTaskFollowUpAccountList() {
        return taskFollowUpAccountList;
    }

    public void setTaskFollowUpAccountList(String taskFollowUpAccountList) {
        this.taskFollowUpAccountList = taskFollowUpAccountList;
    }

    public String getFrequece() {
        return frequece;
    }

    public void setFrequece(String frequece) {
        this.frequece = frequece;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getOriginaluserAccount() {
        return originaluserAccount;
    }

    public void setOriginaluserAccount(String originaluserAccount) {
        this.originaluserAccount = originaluserAccount;
    }

    public String getCheckerAccount() {
        return checkerAccount;
    }

    public void setCheckerAccount(String checkerAccount) {
        this.checkerAccount = checkerAccount;
    }

    public String getTaskFrom() {
        return taskFrom;
    }

    public void setTaskFrom(String taskFrom) {
        this.taskFrom = taskFrom;
    }

    public String getCheckerName() {
        return checkerName;
    }

    public void setCheckerName(String checkerName) {
        this.checkerName = checkerName;
    }

    public String getCheckedFlag() {
        return checkedFlag;
    }

    public void setCheckedFlag(String checkedFlag) {
        this.checkedFlag = checkedFlag;
    }

    public String getIsProblem() {
        return isProblem;
    }

    public void setIsProblem(String isProblem) {
        this.isProblem = isProblem;
    }

    public String getProblemSource() {
        return problemSource;
    }

    public void setProblemSource(String problemSource) {
        this.problemSource = problemSource;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getSync() {
        return sync;
    }

    public void setSync(String sync) {
        this.sync = sync;
    }

    public String getTaskPlatform() {
        return taskPlatform;
    }

    public void setTaskPlatform(String taskPlatform) {
        this.taskPlatform = taskPlatform;
    }

    public String getTaskCloseStatus() {
        return taskCloseStatus;
    }

    public void setTaskCloseStatus(String taskCloseStatus) {
        this.taskCloseStatus = taskCloseStatus;
    }

    public String getTaskTimeOutStatus() {
        return taskTimeOutStatus;
    }

    public void setTaskTimeOutStatus(String taskTimeOutStatus) {
        this.taskTimeOutStatus = taskTimeOutStatus;
    }

    public String getQpiId() {
        return qpiId;
    }

    public void setQpiId(String qpiId) {
        this.qpiId = qpiId;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getTaskCoverageRate() {
        return taskCoverageRate;
    }

    public void setTaskCoverageRate(String taskCoverageRate) {
        this.taskCoverageRate = taskCoverageRate;
    }

    public String getTaskDevicePatrAddrIds() {
        return taskDevicePatrAddrIds;
    }

    public void setTaskDevicePatrAddrIds(String taskDevicePatrAddrIds) {
        this.taskDevicePatrAddrIds = taskDevicePatrAddrIds;
    }

    public String getTaskDoneAddressNum() {
        return taskDoneAddressNum;
    }

    public void setTaskDoneAddressNum(String taskDoneAddressNum) {
        this.taskDoneAddressNum = taskDoneAddressNum;
    }

    public String getIsCheckPointMustRecord() {
        return isCheckPointMustRecord;
    }

    public void setIsCheckPointMustRecord(String isCheckPointMustRecord) {
        this.isCheckPointMustRecord = isCheckPointMustRecord;
    }

    public String getTaskCompanyScore() {
        return taskCompanyScore;
    }

    public void setTaskCompanyScore(String taskCompanyScore) {
        this.taskCompanyScore = taskCompanyScore;
    }

    public String getTaskCompanyTaskId() {
        return taskCompanyTaskId;
    }

    public void setTaskCompanyTaskId(String taskCompanyTaskId) {
        this.taskCompanyTaskId = taskCompanyTaskId;
    }

    public String getTaskMaintainTaskId() {
        return taskMaintainTaskId;
    }

    public void setTaskMaintainTaskId(String taskMaintainTaskId) {
        this.taskMaintainTaskId = taskMaintainTaskId;
    }

    public String getTaskMaintainTaskStatus() {
        return taskMaintainTaskStatus;
    }

    public void setTaskMaintainTaskStatus(String taskMaintainTaskStatus) {
        this.taskMaintainTaskStatus = taskMaintainTaskStatus;
    }

    public String getProblemMoudle() {
        return problemMoudle;
    }

    public void setProblemMoudle(String problemMoudle) {
        this.problemMoudle = problemMoudle;
    }

    public String getTaskDetailStatus() {
        return taskDetailStatus;
    }

    public void setTaskDetailStatus(String taskDetailStatus) {
        this.taskDetailStatus = taskDetailStatus;
    }

    public String getTaskDetailRecord() {
        return taskDetailRecord;
    }

    public void setTaskDetailRecord(String taskDetailRecord) {
        this.taskDetailRecord = taskDetailRecord;
    }

    public String getTaskDetailConclusional() {
        return taskDetailConclusional;
    }

    public void setTaskDetailConclusional(String taskDetailConclusional) {
        this.taskDetailConclusional = taskDetailConclusional;
    }

    public String getTaskDetailreCheckerAccount() {
        return taskDetailreCheckerAccount;
    }

    public void setTaskDetailreCheckerAccount(String taskDetailreCheckerAccount) {
        this.taskDetailreCheckerAccount = taskDetailreCheckerAccount;
    }

    public String getTaskDetailPunishAccount() {
        return taskDetailPunishAccount;
    }

    public void setTaskDetailPunishAccount(String taskDetailPunishAccount) {
        this.taskDetailPunishAccount = taskDetailPunishAccount;
    }

    public String getTaskDetialPunishScore() {
        return taskDetialPunishScore;
    }

    public void setTaskDetialPunishScore(String taskDetialPunishScore) {
        this.taskDetialPunishScore = taskDetialPunishScore;
    }

    public String getTaskDetailDeadLine() {
        return taskDetailDeadLine;
    }

    public void setTaskDetailDeadLine(String taskDetailDeadLine) {
        this.taskDetailDeadLine = taskDetailDeadLine;
    }

    public String getLocalCollectStatus() {
        return localCollectStatus;
    }

    public void setLocalCollectStatus(String localCollectStatus) {
        this.localCollectStatus = localCollectStatus;
    }

    public String getArriveTime() {
        return arriveTime;
    }

    public void setArriveTime(String arriveTime) {
        this.arriveTime = arriveTime;
    }

    public String getReadTime() {
        return readTime;
    }

    public void setReadTime(String readTime) {
        this.readTime = readTime;
    }

    public String getWarningPerson() {
        return warningPerson;
    }

    public void setWarningPerson(String warningPerson) {
        this.warningPerson = warningPerson;
    }

    /**
     * Builds one QPITaskBean per row by handing the cursor and this class to
     * DBUtil.getCursorToBean; nothing here moves or closes the cursor.
     */
    public static List<QPITaskBean> getTaskList(Cursor cursor) {
        return DBUtil.getCursorToBean(cursor, QPITaskBean.class);
    }

    /**
     * 获取最后跟进人的账号
     *
     * @return 最后一次跟进人的账号
     */
    public String getLastFollowUpAccount() {
        // Stays null unless a branch below assigns it, which routes the empty-list and no-match
        // cases to the fallback at the end.
        String lastFollowUpAccount = null;
        // When the task still belongs to its original account, that account is the answer and the
        // follow-up list is never read.
        if (userAccount.equals(originaluserAccount)) {
            lastFollowUpAccount = userAccount;
        } else {
            // With a null or empty list, index stays 0 and lastFollowUpAccount stays null, so the
            // method returns originaluserAccount.
            int index = 0;
            if (!PublicFunctions.isStringNullOrEmpty(taskFollowUpAccountList)) {
                // split drops trailing empty strings, so "a,b," yields two entries and index
                // points at "b".
                String[] taskFollowUpAccountListArray = taskFollowUpAccountList.split(",");
                index = taskFollowUpAccountListArray.length - 1;
                // contains is a substring test on the whole string. User "a" with list "ab,x"
                // takes the else branch, finds no exact entry, ends with index 0 and falls back to
                // originaluserAccount.
                if (!taskFollowUpAccountList.contains(userAccount)) {
                    // When the user does not appear at all, the last entry is returned; for
                    // example, user "u" with list "a,b,c" gives "c".
                    lastFollowUpAccount = taskFollowUpAccountListArray[index];
                } else {
                    // Scans from the end down to index 1 for the last exact occurrence of
                    // userAccount; entry 0 is never compared.
                    for (; index > 0; index--) {
                        String account = taskFollowUpAccountListArray[index];
                        if (userAccount.equals(account)) {
                            // Steps back one so that index names the entry just before the match.
                            // With list "a,b,c,d" and user "c", index 3 is "d", index 2 matches,
                            // index becomes 1 and "b" is returned.
                            index--;
                            break;
                        }
                    }
                    // index 0 counts as no result. A match at position 1 leaves index at 0, and so
                    // does a loop that runs out without a match, so entry 0 is never returned from
                    // this branch. List "a,c,d" with user "c" therefore falls back to
                    // originaluserAccount.
                    if (index > 0) {
                        lastFollowUpAccount = taskFollowUpAccountListArray[index];
                    }
                }
            }
            // Falls back to originaluserAccount when nothing was chosen. With list "a,,b" and user
            // "b", the chosen entry is the empty string, which this check also covers. The result
            // can still be null if originaluserAccount is null.
            if (PublicFunctions.isStringNullOrEmpty(lastFollowUpAccount)) {
                lastFollowUpAccount = originaluserAccount;
            }
        }
        // The result is userAccount, an entry of the follow-up list, or originaluserAccount.
        return lastFollowUpAccount;
    }
}
