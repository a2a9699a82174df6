/*
 * Pairs a reason id with its text in two public, unchecked fields.
 */
package com.talvifen.model;

import java.io.Serializable;

public class Reason implements Serializable{

	private static final long serialVersionUID = 7298305942534713504L;
	

	public String reasonId;
	public String reasonStr;

}
