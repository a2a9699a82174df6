/*
 * Holds one leave request of a user as a mutable serializable bean: its id, the type id and name,
 * start, end and submit times, description and status. All nine fields are Strings set with no
 * checks, so a request can hold an end time before its start time.
 */
package com.talvifen.model;

/**
 * A leave request of a user: type, times, description and status.
 */
public class QPILeaveRequest implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String requestDescription;
    /**
     * Times are kept as text in whatever format the caller supplies; nothing here parses them.
     */
    private String requestEndTime;
    private String requestId;
    private String requestStartTime;
    private String requestStatus;
    private String requestSubmitTime;
    /**
     * The type is held as both id and name, and the two setters do not keep them in step.
     */
    private String requestTypeId;
    private String requestTypeName;
    private String requestUserId;

    public void setRequestDescription(String requestDescription) {
        this.requestDescription = requestDescription;
    }

    public void setRequestEndTime(String requestEndTime) {
        this.requestEndTime = requestEndTime;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setRequestStartTime(String requestStartTime) {
        this.requestStartTime = requestStartTime;
    }

    public void setRequestStatus(String requestStatus) {
        this.requestStatus = requestStatus;
    }

    public void setRequestSubmitTime(String requestSubmitTime) {
        this.requestSubmitTime = requestSubmitTime;
    }

    public void setRequestTypeId(String requestTypeId) {
        this.requestTypeId = requestTypeId;
    }

    public void setRequestTypeName(String requestTypeName) {
        this.requestTypeName = requestTypeName;
    }

    public void setRequestUserId(String requestUserId) {
        this.requestUserId = requestUserId;
    }

}
