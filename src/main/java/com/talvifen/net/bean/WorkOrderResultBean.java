package com.talvifen.net.bean;

/**
 * The count of pending work orders; status "success" when it could be read.
 */
public class WorkOrderResultBean implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String status;
    private int count;

    public String getStatus() {
        return status;
    }

    public int getCount() {
        return count;
    }

}
