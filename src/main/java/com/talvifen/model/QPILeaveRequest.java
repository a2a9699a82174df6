package com.talvifen.model;

/**
 * A leave request of a user: type, times, description and status.
 */
public class QPILeaveRequest implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String requestDescription;
    private String requestEndTime;
    private String requestId;
    private String requestStartTime;
    private String requestStatus;
    private String requestSubmitTime;
    private String requestTypeId;
    private String requestTypeName;
    private String requestUserId;

    public String getRequestDescription() {
        return requestDescription;
    }

    public void setRequestDescription(String requestDescription) {
        this.requestDescription = requestDescription;
    }

    public String getRequestEndTime() {
        return requestEndTime;
    }

    public void setRequestEndTime(String requestEndTime) {
        this.requestEndTime = requestEndTime;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getRequestStartTime() {
        return requestStartTime;
    }

    public void setRequestStartTime(String requestStartTime) {
        this.requestStartTime = requestStartTime;
    }

    public String getRequestStatus() {
        return requestStatus;
    }

    public void setRequestStatus(String requestStatus) {
        this.requestStatus = requestStatus;
    }

    public String getRequestSubmitTime() {
        return requestSubmitTime;
    }

    public void setRequestSubmitTime(String requestSubmitTime) {
        this.requestSubmitTime = requestSubmitTime;
    }

    public String getRequestTypeId() {
        return requestTypeId;
    }

    public void setRequestTypeId(String requestTypeId) {
        this.requestTypeId = requestTypeId;
    }

    public String getRequestTypeName() {
        return requestTypeName;
    }

    public void setRequestTypeName(String requestTypeName) {
        this.requestTypeName = requestTypeName;
    }

    public String getRequestUserId() {
        return requestUserId;
    }

    public void setRequestUserId(String requestUserId) {
        this.requestUserId = requestUserId;
    }

}
