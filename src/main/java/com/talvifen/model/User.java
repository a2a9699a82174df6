/*
 * Holds one user as twelve string fields, each set through its own setter with no checks, trimming
 * or conversion. The three specialties are separate fields, so their order and any duplicates are
 * whatever the caller stores.
 */
package com.talvifen.model;

/**
 * A user of the qpi_user table (maintenance staff of a project with their specialties), as the
 * user lists of the sync give it.
 */
public class User implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Spelled userid in lower case, unlike userId in RepairRecord, and its setter is setUserid to
     * match.
     */
    private String userid;
    private String userAccount;
    private String userName;
    private String userType;
    private String state;
    private String specialtyOne;
    private String specialtyTwo;
    private String specialtyThree;
    private String certificate;
    private String team;
    /**
     * projectId and projectName are set independently, and nothing checks that the name belongs to
     * the id.
     */
    private String projectId;
    private String projectName;

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    /**
     * The state is free text, with no allowed values enforced.
     */
    public void setState(String state) {
        this.state = state;
    }

    public void setSpecialtyOne(String specialtyOne) {
        this.specialtyOne = specialtyOne;
    }

    public void setSpecialtyTwo(String specialtyTwo) {
        this.specialtyTwo = specialtyTwo;
    }

    public void setSpecialtyThree(String specialtyThree) {
        this.specialtyThree = specialtyThree;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    public void setTeam(String team) {
        this.team = team;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

}
