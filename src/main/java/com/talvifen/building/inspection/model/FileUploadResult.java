/*
 * Carries an upload reply as three serializable strings with no parsing or checks.
 */
package com.talvifen.building.inspection.model;

import java.io.Serializable;

/**
 * Server reply to a file upload: result text, result code and message.
 */
public class FileUploadResult implements Serializable {

    private String result;
    /**
     * A String, not a number, so callers compare it as text.
     */
    private String resultCode;
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }
}
