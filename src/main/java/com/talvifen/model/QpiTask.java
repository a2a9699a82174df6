/*
 * Carries one QPI task as a mutable serializable bean: its ids, QPI item, project, building,
 * position and location, schedule and deadline times, status fields, inspector, checker and follow
 * up accounts, CRM owner and detail fields, maintain fields, scores, version markers and
 * spaceCoverRate. Each field is a String except the double spaceCoverRate, and each accessor only
 * reads or writes one field, so nothing here checks, parses or derives a value.
 */
package com.talvifen.model;

/**
 * A QPI task as the task download gives it, with its schedule, checker, CRM and maintain fields.
 */
public class QpiTask implements java.io.Serializable {

    /**
     * With the UID fixed at 1L, adding a field still lets streams written earlier be read, with
     * the new field left null or 0.0, but changing a field's type makes reading them fail.
     */
    private static final long serialVersionUID = 1L;

    /**
     * taskDevicePartAddress, taskPatrolDeadline and the time fields below are unparsed text; their
     * format is whatever the supplier of the task used.
     */
    private String taskDevicePartAddress;
    private String taskId;
    private String taskPatrolDeadline;
    /**
     * timeoutStatus, status, closeStatus, maintainStatus and the other state fields are separate
     * Strings, so nothing here keeps them consistent with each other.
     */
    private String timeoutStatus;
    /**
     * version, firstVersion and lastVersion are Strings; String.compareTo orders them by
     * characters, so "10" sorts before "9" unless the caller parses them.
     */
    private String version;
    private String warningPerson;
    private String arriveTime;
    private String type;
    private String apartmentId;
    /**
     * apartmentId, buildingId and positionId are independent ids; setting one never clears or
     * updates another.
     */
    private String buildingId;
    /**
     * The field names start with cRM while the accessors spell CRM, as in cRMOwnerName and
     * getCRMOwnerName; anything that goes by field names rather than accessors sees the cRM
     * spelling.
     */
    private String cRMCategory;
    private String cRMOwnerName;
    /**
     * Stored as text, so leading zeros or a plus sign survive exactly as given.
     */
    private String cRMOwnerPhone;
    private String cRMTaskDetail;
    private String category;
    private String categorySubdivesion;
    /**
     * Checker, inspector and follow up people are held as separate account Strings;
     * followUpAccounts is one String, not a list, and nothing here splits it.
     */
    private String checkerAccount;
    private String checkerName;
    private String closeStatus;
    private String domain;
    private String endTime;
    private String evalScore;
    private String firstVersion;
    private String followUpAccounts;
    private String frequece;
    private String houseRenovation;
    /**
     * initFlag, isCheckPointMustRecord and isProblem are Strings, not booleans: they read null
     * until set, and Boolean.parseBoolean would turn any text other than "true", ignoring case,
     * into false.
     */
    private String initFlag;
    private String inspectProblemIds;
    private String inspector;
    private String inspectorAccount;
    /**
     * interval and frequece are kept as text; no unit or number is attached to them here.
     */
    private String interval;
    private String isCheckPointMustRecord;
    private String isProblem;
    private String lastVersion;
    private String location;
    /**
     * maintainId and maintainStatus are set separately, so a status can be present while the id is
     * still null.
     */
    private String maintainId;
    private String maintainStatus;
    private String moudle;
    private String originaluserAccount;
    private String positionId;
    private String project;
    /**
     * project and projectId are two Strings set separately; neither setter touches the other.
     */
    private String projectId;
    /**
     * qpiCode and qpiId are set independently, so one can change without the other.
     */
    private String qpiCode;
    private String qpiId;
    private String readTime;
    private String ruleId;
    /**
     * score and evalScore are Strings; Double.parseDouble on an empty or non-numeric value throws
     * NumberFormatException.
     */
    private String score;
    /**
     * size is a String here, while QPILocation holds size as an int.
     */
    private String size;
    /**
     * spaceCoverRate is the only primitive field, so it reads 0.0 until set and an unset rate
     * cannot be told from a real 0.0.
     */
    private double spaceCoverRate;
    private String startTime;
    private String status;
    private String submitTime;
    /**
     * taskDetailDeadLine and taskPatrolDeadline are separate Strings; nothing here compares either
     * with startTime or endTime.
     */
    private String taskDetailDeadLine;

    public String getTaskDevicePartAddress() {
        return taskDevicePartAddress;
    }

    public void setTaskDevicePartAddress(String taskDevicePartAddress) {
        this.taskDevicePartAddress = taskDevicePartAddress;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskPatrolDeadline() {
        return taskPatrolDeadline;
    }

    public void setTaskPatrolDeadline(String taskPatrolDeadline) {
        this.taskPatrolDeadline = taskPatrolDeadline;
    }

    public String getTimeoutStatus() {
        return timeoutStatus;
    }

    public void setTimeoutStatus(String timeoutStatus) {
        this.timeoutStatus = timeoutStatus;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getWarningPerson() {
        return warningPerson;
    }

    public void setWarningPerson(String warningPerson) {
        this.warningPerson = warningPerson;
    }

    public void setArriveTime(String arriveTime) {
        this.arriveTime = arriveTime;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getApartmentId() {
        return apartmentId;
    }

    public void setApartmentId(String apartmentId) {
        this.apartmentId = apartmentId;
    }

    public String getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(String buildingId) {
        this.buildingId = buildingId;
    }

    public String getCRMCategory() {
        return cRMCategory;
    }

    public void setCRMCategory(String cRMCategory) {
        this.cRMCategory = cRMCategory;
    }

    public String getCRMOwnerName() {
        return cRMOwnerName;
    }

    public void setCRMOwnerName(String cRMOwnerName) {
        this.cRMOwnerName = cRMOwnerName;
    }

    public String getCRMOwnerPhone() {
        return cRMOwnerPhone;
    }

    public void setCRMOwnerPhone(String cRMOwnerPhone) {
        this.cRMOwnerPhone = cRMOwnerPhone;
    }

    public String getCRMTaskDetail() {
        return cRMTaskDetail;
    }

    public void setCRMtaskDetail(String cRMTaskDetail) {
        this.cRMTaskDetail = cRMTaskDetail;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategorySubdivesion() {
        return categorySubdivesion;
    }

    public void setCategorySubdivesion(String categorySubdivesion) {
        this.categorySubdivesion = categorySubdivesion;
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

    public String getCloseStatus() {
        return closeStatus;
    }

    public void setCloseStatus(String closeStatus) {
        this.closeStatus = closeStatus;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getEvalScore() {
        return evalScore;
    }

    public void setEvalScore(String evalScore) {
        this.evalScore = evalScore;
    }

    public String getFirstVersion() {
        return firstVersion;
    }

    public void setFirstVersion(String firstVersion) {
        this.firstVersion = firstVersion;
    }

    public String getFollowUpAccounts() {
        return followUpAccounts;
    }

    public void setFollowUpAccounts(String followUpAccounts) {
        this.followUpAccounts = followUpAccounts;
    }

    public String getFrequece() {
        return frequece;
    }

    public void setFrequece(String frequece) {
        this.frequece = frequece;
    }

    public String getHouseRenovation() {
        return houseRenovation;
    }

    public void setHouseRenovation(String houseRenovation) {
        this.houseRenovation = houseRenovation;
    }

    public String getInitFlag() {
        return initFlag;
    }

    public void setInitFlag(String initFlag) {
        this.initFlag = initFlag;
    }

    public String getInspectProblemIds() {
        return inspectProblemIds;
    }

    public void setInspectProblemIds(String inspectProblemIds) {
        this.inspectProblemIds = inspectProblemIds;
    }

    public String getInspector() {
        return inspector;
    }

    public void setInspector(String inspector) {
        this.inspector = inspector;
    }

    public String getInspectorAccount() {
        return inspectorAccount;
    }

    public void setInspectorAccount(String inspectorAccount) {
        this.inspectorAccount = inspectorAccount;
    }

    public String getInterval() {
        return interval;
    }

    public void setInterval(String interval) {
        this.interval = interval;
    }

    public String getIsCheckPointMustRecord() {
        return isCheckPointMustRecord;
    }

    public void setIsCheckPointMustRecord(String isCheckPointMustRecord) {
        this.isCheckPointMustRecord = isCheckPointMustRecord;
    }

    public String getIsProblem() {
        return isProblem;
    }

    public void setIsProblem(String isProblem) {
        this.isProblem = isProblem;
    }

    public String getLastVersion() {
        return lastVersion;
    }

    public void setLastVersion(String lastVersion) {
        this.lastVersion = lastVersion;
    }

    /**
     * location is free text kept beside positionId and buildingId; nothing ties the three
     * together.
     */
    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getMaintainId() {
        return maintainId;
    }

    public void setMaintainId(String maintainId) {
        this.maintainId = maintainId;
    }

    public String getMaintainStatus() {
        return maintainStatus;
    }

    public void setMaintainStatus(String maintainStatus) {
        this.maintainStatus = maintainStatus;
    }

    public String getMoudle() {
        return moudle;
    }

    public void setMoudle(String moudle) {
        this.moudle = moudle;
    }

    public String getOriginaluserAccount() {
        return originaluserAccount;
    }

    public void setOriginaluserAccount(String originaluserAccount) {
        this.originaluserAccount = originaluserAccount;
    }

    public String getPositionId() {
        return positionId;
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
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

    public String getQpiCode() {
        return qpiCode;
    }

    public void setQpiCode(String qpiCode) {
        this.qpiCode = qpiCode;
    }

    public String getQpiId() {
        return qpiId;
    }

    public void setQpiId(String qpiId) {
        this.qpiId = qpiId;
    }

    public String getReadTime() {
        return readTime;
    }

    public void setReadTime(String readTime) {
        this.readTime = readTime;
    }

    public String getRuleId() {
        return ruleId;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    /**
     * Returns the primitive, so callers never see null here, unlike every other getter of this
     * class.
     */
    public double getSpaceCoverRate() {
        return spaceCoverRate;
    }

    /**
     * Any double is accepted, including negatives, values above 1 and NaN; no range is enforced.
     */
    public void setSpaceCoverRate(double spaceCoverRate) {
        this.spaceCoverRate = spaceCoverRate;
    }

    public String getStartTime() {
        return startTime;
    }

    /**
     * startTime and endTime have independent setters, so a start after the end is stored without
     * complaint.
     */
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSubmitTime() {
        return submitTime;
    }

    public void setSubmitTime(String submitTime) {
        this.submitTime = submitTime;
    }

    public String getTaskDetailDeadLine() {
        return taskDetailDeadLine;
    }

    public void setTaskDetailDeadLine(String taskDetailDeadLine) {
        this.taskDetailDeadLine = taskDetailDeadLine;
    }

}
