/*
 * Holds one sign record as mutable fields. The text fields and isSuccess have getters and setters,
 * while submitTime and signLocation have setters only. The position is held twice, as the strings
 * coordinateX/coordinateY and as a Baidu LatLng, and the class keeps no link between the two.
 */
package com.talvifen.model;

import com.baidu.mapapi.model.LatLng;
import java.util.Date;

/**
 * A sign in or out of the user at a project, with its place and coordinates.
 */
public class SignTrace implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String coordinateX;
    private String coordinateY;
    /**
     * Defaults to 0 if never set, and any int is accepted.
     */
    private int isSuccess;
    private String projectId;
    private String projectName;
    private String signAddress;
    private String signIn;
    private String signTime;
    private String statu;
    /**
     * The Date is stored as passed rather than copied, so later changes the caller makes to that
     * object show here.
     */
    private Date submitTime;
    /**
     * Default serialization writes this field too, so its runtime type must be serializable
     * whenever the field is non-null.
     */
    private LatLng signLocation;

    public String getCoordinateX() {
        return coordinateX;
    }

    public void setCoordinateX(String coordinateX) {
        this.coordinateX = coordinateX;
    }

    public String getCoordinateY() {
        return coordinateY;
    }

    public void setCoordinateY(String coordinateY) {
        this.coordinateY = coordinateY;
    }

    public int getIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(int isSuccess) {
        this.isSuccess = isSuccess;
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

    public String getSignAddress() {
        return signAddress;
    }

    public void setSignAddress(String signAddress) {
        this.signAddress = signAddress;
    }

    public String getSignIn() {
        return signIn;
    }

    public void setSignIn(String signIn) {
        this.signIn = signIn;
    }

    public String getSignTime() {
        return signTime;
    }

    public void setSignTime(String signTime) {
        this.signTime = signTime;
    }

    public String getStatu() {
        return statu;
    }

    public void setStatu(String statu) {
        this.statu = statu;
    }

    public void setSubmitTime(Date submitTime) {
        this.submitTime = submitTime;
    }

    public void setSignLocation(LatLng signLocation) {
        this.signLocation = signLocation;
    }
}
