/*
 * Serializable record of one assert entry's descriptive fields: code, name, installation spot,
 * model, branch, installation date and description. Every field starts as an empty string, so
 * getters return empty text rather than null unless a caller sets null explicitly, and the install
 * date is plain text with no format enforced.
 */
package com.talvifen.model;

import java.io.Serializable;

public class QPIAssert implements Serializable {

	/**
	 * A fixed serialVersionUID keeps previously serialized copies readable as long as field
	 * changes stay compatible.
	 */
	private static final long serialVersionUID = -7195844817328712244L;

	private String assertCode = "";
	private String assertName = "";
	private String assertInstallSpot = "";
	private String assertModel = "";
	private String assertBranch = "";
	private String assertInstallDate = "";
	private String assertDescription = "";

	public String getAssertCode() {
		return assertCode;
	}

	public void setAssertCode(String assertCode) {
		this.assertCode = assertCode;
	}

	public String getAssertName() {
		return assertName;
	}

	public void setAssertName(String assertName) {
		this.assertName = assertName;
	}

	public String getAssertInstallSpot() {
		return assertInstallSpot;
	}

	public void setAssertInstallSpot(String assertInstallSpot) {
		this.assertInstallSpot = assertInstallSpot;
	}

	public String getAssertModel() {
		return assertModel;
	}

	public void setAssertModel(String assertModel) {
		this.assertModel = assertModel;
	}

	public String getAssertBranch() {
		return assertBranch;
	}

	public void setAssertBranch(String assertBranch) {
		this.assertBranch = assertBranch;
	}

	public String getAssertInstallDate() {
		return assertInstallDate;
	}

	public void setAssertInstallDate(String assertInstallDate) {
		this.assertInstallDate = assertInstallDate;
	}

	public String getAssertDescription() {
		return assertDescription;
	}

	public void setAssertDescription(String assertDescription) {
		this.assertDescription = assertDescription;
	}

}
