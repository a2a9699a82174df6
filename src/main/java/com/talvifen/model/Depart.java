package com.talvifen.model;

/**
 * A department: id and name.
 */
public class Depart implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String departId;
    private String departName;

    public String getDepartId() {
        return departId;
    }

    public void setDepartId(String departId) {
        this.departId = departId;
    }

    public String getDepartName() {
        return departName;
    }

    public void setDepartName(String departName) {
        this.departName = departName;
    }

}
