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

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getResultDesc() {
        return resultDesc;
    }

    public void setResultDesc(String resultDesc) {
        this.resultDesc = resultDesc;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

}
