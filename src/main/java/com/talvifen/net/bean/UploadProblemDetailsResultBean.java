package com.talvifen.net.bean;

/**
 * The answer to an offline problem detail upload: status and code ("200" is success), message
 * and the record id it concerns.
 */
public class UploadProblemDetailsResultBean implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private Integer status;
    private String code;
    private String msg;
    private String recordId;

    public Integer getStatus() {
        return status;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getRecordId() {
        return recordId;
    }

}
