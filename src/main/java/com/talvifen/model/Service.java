/*
 * Holds one service type. It is tied to its parent by the string serviceParentId rather than by an
 * object reference. haveChild is a separate flag that the class never derives from other nodes.
 * Limit values are stored as text, and clone gives an independent copy.
 */
package com.talvifen.model;

/**
 * A service (problem) type of the service tree with its time limits.
 */
public class Service implements java.io.Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    private String fullDesc;
    private String serviceId;
    private String serviceName;
    private String serviceParentId;
    /**
     * Defaults to false and changes only through setHaveChild.
     */
    private boolean haveChild;
    private String dailyServiceInternalTime;
    private String limitedId;
    private String questionType;
    /**
     * A day limit kept as text; no number is parsed or checked.
     */
    private String repairDayLimit;
    private String serviceCode;

    public String getFullDesc() {
        return fullDesc;
    }

    public void setFullDesc(String fullDesc) {
        this.fullDesc = fullDesc;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getServiceParentId() {
        return serviceParentId;
    }

    public void setServiceParentId(String serviceParentId) {
        this.serviceParentId = serviceParentId;
    }

    public boolean isHaveChild() {
        return haveChild;
    }

    public void setHaveChild(boolean haveChild) {
        this.haveChild = haveChild;
    }

    public void setDailyServiceInternalTime(String dailyServiceInternalTime) {
        this.dailyServiceInternalTime = dailyServiceInternalTime;
    }

    public void setLimitedId(String limitedId) {
        this.limitedId = limitedId;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public void setRepairDayLimit(String repairDayLimit) {
        this.repairDayLimit = repairDayLimit;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    /** A copy of this service with the same field values. */
    @Override
    public Service clone() {
        try {
            // Object.clone copies each field. Every field is a String or a boolean, so the copy
            // can be changed through setters without touching the original.
            return (Service) super.clone();
        } catch (CloneNotSupportedException e) {
            // This cannot happen because the class implements Cloneable. The AssertionError saves
            // callers from catching a checked exception.
            throw new AssertionError(e);
        }
    }
}
