package com.talvifen.base.net;

/**
 * Envelope of the business API answers: status ("200" is success), message and data.
 */
public class BaseResponseBean {
    private String status;
    private String message;
    private Object data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Object getData() {
        return data;
    }
}
