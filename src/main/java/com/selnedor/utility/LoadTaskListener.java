/*
 * Callback pair through which LoadTask reports each request's outcome, tagged with the reqId it
 * was built with.
 */
package com.selnedor.utility;

public interface LoadTaskListener {
	public void loadTaskSuccess(String resultString, int reqId);

	public void loadTaskFail(String resultString, int reqId);
}
