package com.talvifen.model;

/**
 * A device patrol path file of a project, as the sync download gives it.
 */
public class DevicePath implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String path;
    private String projectId;
    private String resultDesc;
    private String version;

    public void setPath(String path) {
        this.path = path;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setResultDesc(String resultDesc) {
        this.resultDesc = resultDesc;
    }

    public void setVersion(String version) {
        this.version = version;
    }

}
