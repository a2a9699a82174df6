/*
 * Holds one task rule as eleven strings with setters. It is Serializable so it can be stored or
 * passed as a whole.
 */
package com.talvifen.model;

/**
 * A company inspection task rule with its template and period, as the sync download gives it.
 */
public class CompanyTask implements java.io.Serializable {

    /**
     * Fixed, so serialized copies survive compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;

    private String detail;
    /**
     * Dates and size are held as strings; any parsing or comparing is left to the code that reads
     * them.
     */
    private String endDate;
    private String ruleId;
    private String size;
    private String standardTemplateId;
    private String startDate;
    private String state;
    private String title;
    private String userId;
    private String version;
    /**
     * Has a setter but no getter in this class, unlike every other field.
     */
    private String areaIds;

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getRuleId() {
        return ruleId;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getStandardTemplateId() {
        return standardTemplateId;
    }

    public void setStandardTemplateId(String standardTemplateId) {
        this.standardTemplateId = standardTemplateId;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setAreaIds(String areaIds) {
        this.areaIds = areaIds;
    }

}
