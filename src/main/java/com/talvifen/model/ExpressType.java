/*
 * Serializable pair of express id and name with public fields.
 */
package com.talvifen.model;

import java.io.Serializable;

public class ExpressType implements Serializable {

	private static final long serialVersionUID = 1L;

	public String expressId;

    public String expressName;

}
