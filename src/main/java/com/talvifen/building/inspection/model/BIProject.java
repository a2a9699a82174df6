package com.talvifen.building.inspection.model;

import java.io.Serializable;

/**
 * A project of bi_project, as the server lists it with its data version.
 */
public class BIProject implements Serializable {

    private String projectId;
    private String projectName;
    private String version;

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
