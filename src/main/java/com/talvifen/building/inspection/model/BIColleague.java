/*
 * Holds one colleague's account, display name and user id, plus the project and relationship text
 * the server lists with them. Only setters are present, so none of the fields can be read back
 * through this class's own methods.
 */
package com.talvifen.building.inspection.model;

import java.io.Serializable;

/**
 * A colleague row of bi_colleague, as getBIColleagueList reads it from the server.
 */
public class BIColleague implements Serializable {

    private String userAccount;
    private String userName;
    private String userid;
    private String projectId;
    private String projectName;
    private String relationship;

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
