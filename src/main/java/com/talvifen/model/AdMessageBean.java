package com.talvifen.model;

/**
 * A stored advertisement message handed to the H5 pages: its text and its message id.
 */
public class AdMessageBean implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String msg;
    private int msgId;

    public AdMessageBean() {
    }

    public AdMessageBean(String msg, int msgId) {
        this.msg = msg;
        this.msgId = msgId;
    }

}
