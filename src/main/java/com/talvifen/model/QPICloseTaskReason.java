/*
 * Serializable entry describing one reason for closing a task: its id, code, display name and
 * state. All four are strings that start as null and change only through the setters, and the
 * state is stored as text with no fixed set of values enforced here.
 */
package com.talvifen.model;

import java.io.Serializable;

public class QPICloseTaskReason implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized copies readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 5065655607728933076L;

    private String closeReasonId; // 原因ID
    private String closeReasonCode; // 原因Code
    private String closeReasonName; // 原因名称
    private String closeReasonState; // 状态

    public String getCloseReasonId() {
        return closeReasonId;
    }

    public void setCloseReasonId(String closeReasonId) {
        this.closeReasonId = closeReasonId;
    }

    public String getCloseReasonCode() {
        return closeReasonCode;
    }

    public void setCloseReasonCode(String closeReasonCode) {
        this.closeReasonCode = closeReasonCode;
    }

    public String getCloseReasonName() {
        return closeReasonName;
    }

    public void setCloseReasonName(String closeReasonName) {
        this.closeReasonName = closeReasonName;
    }

    public String getCloseReasonState() {
        return closeReasonState;
    }

    public void setCloseReasonState(String closeReasonState) {
        this.closeReasonState = closeReasonState;
    }
}
