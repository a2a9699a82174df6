/*
 * Holds a sign type's id and name plus two separate status strings, SignStatu and statu, each with
 * its own accessor pair.
 */
package com.talvifen.model;

import java.io.Serializable;

public class SignType implements Serializable {
	private static final long serialVersionUID = 1L;
	private String signTypeId;
	private String signTypeName;
	private String SignStatu;
	private String statu;

	public String getSignTypeId() {
		return signTypeId;
	}

	public void setSignTypeId(String signTypeId) {
		this.signTypeId = signTypeId;
	}

	public String getSignTypeName() {
		return signTypeName;
	}

	public void setSignTypeName(String signTypeName) {
		this.signTypeName = signTypeName;
	}

	public String getSignStatu() {
		return SignStatu;
	}

	/**
	 * Assigns without "this." because the parameter's lowercase first letter already makes its
	 * name differ from the field SignStatu.
	 */
	public void setSignStatu(String signStatu) {
		SignStatu = signStatu;
	}

	public String getStatu() {
		return statu;
	}

	public void setStatu(String statu) {
		this.statu = statu;
	}
}
