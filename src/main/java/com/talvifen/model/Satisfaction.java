/*
 * Holds one satisfaction option as an id and a name, both plain strings set through accessors; it
 * is serializable so instances can travel in object streams.
 */
package com.talvifen.model;

import java.io.Serializable;

public class Satisfaction implements Serializable {
	private static final long serialVersionUID = 1L;
	private String satisfactionName;
	private String satisfactionId;

	public String getSatisfactionId() {
		return satisfactionId;
	}

	public void setSatisfactionId(String satisfactionId) {
		this.satisfactionId = satisfactionId;
	}

	public String getSatisfactionName() {
		return satisfactionName;
	}

	public void setSatisfactionName(String satisfactionName) {
		this.satisfactionName = satisfactionName;
	}

}
