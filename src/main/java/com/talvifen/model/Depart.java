/*
 * Holds a department's id and name, set only through setters, and is Serializable so it can be
 * stored or passed as a whole.
 */
package com.talvifen.model;

/**
 * A department: id and name.
 */
public class Depart implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String departId;
    private String departName;

    public void setDepartId(String departId) {
        this.departId = departId;
    }

    public void setDepartName(String departName) {
        this.departName = departName;
    }

}
