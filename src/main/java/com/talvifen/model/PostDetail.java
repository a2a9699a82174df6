/*
 * Holds one duty post description of a project as four strings set through setters that store
 * values unchanged; it is Serializable with a fixed serialVersionUID.
 */
package com.talvifen.model;

/**
 * A duty post description of a project.
 */
public class PostDetail implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String pdDesc;
    private String pdId;
    private String projectId;
    private String version;

    public void setPdDesc(String pdDesc) {
        this.pdDesc = pdDesc;
    }

    public void setPdId(String pdId) {
        this.pdId = pdId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setVersion(String version) {
        this.version = version;
    }

}
