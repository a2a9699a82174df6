package com.talvifen.net.bean;

/**
 * The common answer of the business servers: an HTTP-like status (200 is success), a code,
 * a message and the data, which the callers convert with Gson.
 */
public class BaseResultBean implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private Integer status;
    private String code;
    private String message;
    private Object data;

    public Integer getStatus() {
        return status;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Object getData() {
        return data;
    }

}
