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

    public String getPdDesc() {
        return pdDesc;
    }

    public void setPdDesc(String pdDesc) {
        this.pdDesc = pdDesc;
    }

    public String getPdId() {
        return pdId;
    }

    public void setPdId(String pdId) {
        this.pdId = pdId;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

}
