/*
 * Checked exception whose only content is a message string.
 */
package com.talvifen.building.inspection.exception;

public class ServerException extends Exception {

	private static final long serialVersionUID = 7858512530711826752L;

	public ServerException(String msg) {
		super(msg);
	}
}
