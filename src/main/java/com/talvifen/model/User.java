package com.talvifen.model;

/**
 * A user of the qpi_user table (maintenance staff of a project with their specialties), as the
 * user lists of the sync give it.
 */
public class User implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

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
    private String projectId;
    private String projectName;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getSpecialtyOne() {
        return specialtyOne;
    }

    public void setSpecialtyOne(String specialtyOne) {
        this.specialtyOne = specialtyOne;
    }

    public String getSpecialtyTwo() {
        return specialtyTwo;
    }

    public void setSpecialtyTwo(String specialtyTwo) {
        this.specialtyTwo = specialtyTwo;
    }

    public String getSpecialtyThree() {
        return specialtyThree;
    }

    public void setSpecialtyThree(String specialtyThree) {
        this.specialtyThree = specialtyThree;
    }

    public String getCertificate() {
        return certificate;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    public String getTeam() {
        return team;
    }

    public void setTeam(String team) {
        this.team = team;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

}
