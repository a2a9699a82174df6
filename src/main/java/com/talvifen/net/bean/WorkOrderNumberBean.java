package com.talvifen.net.bean;

/**
 * The number of open work orders.
 */
public class WorkOrderNumberBean implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private Integer total;

    public Integer getTotal() {
        return total;
    }

}
