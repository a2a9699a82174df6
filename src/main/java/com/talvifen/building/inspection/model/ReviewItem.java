/*
 * Holds one review or warning row as serializable strings with plain accessors, doing no parsing
 * or checks, so dates, status and flags stay exactly as set and any field may be null.
 */
package com.talvifen.building.inspection.model;

import java.io.Serializable;

/**
 * A problem waiting for review or warned about, as the review and warning lists show it.
 */
public class ReviewItem implements Serializable {

    /**
     * Id of the problem record this row stands for.
     */
    private String recordId;
    private String category;
    /**
     * Shown name paired with category.
     */
    private String categoryName;
    private String typeName;
    /**
     * nsdDate and endDate are plain strings, so any ordering or comparison of them is done on
     * text.
     */
    private String nsdDate;
    private String status;
    /**
     * Paired with status, which holds the text shown for it.
     */
    private String statusId;
    private String projectId;
    private String projectName;
    private String location;
    private String userName;
    private String followUpProcessorName;
    private String endDate;
    /**
     * Kept as text rather than a boolean, so a check on it must compare strings.
     */
    private String managerFlag;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getFollowUpProcessorName() {
        return followUpProcessorName;
    }

    public void setFollowUpProcessorName(String followUpProcessorName) {
        this.followUpProcessorName = followUpProcessorName;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getManagerFlag() {
        return managerFlag;
    }

    public void setManagerFlag(String managerFlag) {
        this.managerFlag = managerFlag;
    }

    public String getNsdDate() {
        return nsdDate;
    }

    public void setNsdDate(String nsdDate) {
        this.nsdDate = nsdDate;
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

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatusId(String statusId) {
        this.statusId = statusId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
