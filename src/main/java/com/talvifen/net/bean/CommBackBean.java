package com.talvifen.net.bean;

/**
 * A plain result handed to a callback: success and its message.
 */
public class CommBackBean implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private boolean success;
    private String msg;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public CommBackBean() {
    }

    public CommBackBean(String msg, boolean success) {
        this.success = success;
        this.msg = msg;
    }

}
