/*
 * Checked exception that carries only a message, passed straight to Exception.
 */
package com.talvifen.exception;

public class ServerException extends Exception {

	private static final long serialVersionUID = 7858512530711826752L;

	public ServerException(String message) {
		super(message);
	}
}
