/*
 * Carries the outcome of a sign-in or sign-off: a numeric flag plus check time, location, project
 * and sign-in id strings. Unlike the other models here, it does not implement Serializable.
 */
package com.talvifen.model;

public class SignInResult {
	
	/**
	 * The result codes cover 11 through 20, and each value is used once. They are not declared in
	 * numeric order, since 15 and 18 are listed after 17.
	 */
	public static final int SIGN_IN_SUCCESS = 11;
	public static final int SIGN_IN_FAIL = 12;
	public static final int SIGN_OFF_SUCCESS = 13;
	public static final int SIGN_OFF_FAIL = 14;
	public static final int SIGN_IN_AGAIN = 16;
	public static final int SIGN_OFF_AGAIN = 17;
	
	public static final int SIGN_OFF_EXCEPTION = 15;
	public static final int SIGN_IN_EXCEPTION = 18;
	public static final int SIGN_IN_OUT_OF_PROJECT = 19;
	public static final int SIGN_OFF_OUT_OF_PROJECT = 20;
	
	
	/**
	 * A plain int with no check that it matches one of the codes above; an unset flag reads 0,
	 * which is not any code.
	 */
	private int flag;
	private String checkTime;
	private String buildLocation;
	private String projectId;
	private String projectName;
	private String signInId;

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public String getCheckTime() {
		return checkTime;
	}

	public void setCheckTime(String checkTime) {
		this.checkTime = checkTime;
	}

	public String getBuildLocation() {
		return buildLocation;
	}

	public void setBuildLocation(String buildLocation) {
		this.buildLocation = buildLocation;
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

	public String getSignInId() {
		return signInId;
	}

	public void setSignInId(String signInId) {
		this.signInId = signInId;
	}

}
