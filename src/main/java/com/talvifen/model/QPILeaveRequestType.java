/*
 * Describes one kind of leave request as a mutable serializable bean: its id, its name and a state
 * string, each stored as given by its setter. No check ties state to a fixed set of values.
 */
package com.talvifen.model;

/**
 * A kind of leave request.
 */
public class QPILeaveRequestType implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String leaveRequestTypeId;
    private String leaveRequestTypeName;
    private String state;

    public void setLeaveRequestTypeId(String leaveRequestTypeId) {
        this.leaveRequestTypeId = leaveRequestTypeId;
    }

    public void setLeaveRequestTypeName(String leaveRequestTypeName) {
        this.leaveRequestTypeName = leaveRequestTypeName;
    }

    public void setState(String state) {
        this.state = state;
    }

}
