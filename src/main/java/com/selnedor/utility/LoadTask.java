/*
 * Runs one HTTP request off the main thread and hands the response string to a LoadTaskListener on
 * the main thread. doInBackground picks the ParseTool call from the constructor arguments. With no
 * parameter map it sends a GET. Otherwise reqId chooses between upload, delete and a plain POST.
 * Any exception is printed and becomes a null result, which onPostExecute sends to loadTaskFail
 * instead of loadTaskSuccess.
 */
package com.selnedor.utility;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;

/**
 * 网络加载类
 * 
 */
public class LoadTask extends AsyncTask<Void, Void, String> {

	private LoadTaskListener listener = null;
	private int reqId = -1;
	private String url = null;
	private Map<String, String> valuePair = null;
	private boolean isGzip = false;

	public LoadTask(String url, LoadTaskListener listener, boolean isGzip, int reqId) {
		super();
		this.url = url;
		this.reqId = reqId;
		this.listener = listener;
		this.isGzip = isGzip;
	}

	public LoadTask(String url, final Map<String, String> valuePair, LoadTaskListener listener,
			boolean isGzip, int reqId) {
		super();
		this.url = url;
		this.valuePair = valuePair;
		this.reqId = reqId;
		this.listener = listener;
		this.isGzip = isGzip;
	}

	/**
	 * isGzip is not set by this constructor and keeps its default of false; it only matters in the
	 * GET branch.
	 */
	public LoadTask(String url, final Map<String, String> valuePair, LoadTaskListener listener,
			int reqId) {
		super();
		this.url = url;
		this.valuePair = valuePair;
		this.listener = listener;
		this.reqId = reqId;
	}

	@Override
	protected String doInBackground(Void... arg0) {
		ParseTool parseTool = new ParseTool();
		String result = null;
		try {
			if (valuePair == null) {
				result = parseTool.getUrlDataOfGet(url, isGzip);
			} else {
				// reqId also works as a routing key: UPLOAD_FILE (7) and DELETE_FILE (8) pick the
				// file calls, and any other id is passed on to the POST call.
				if (PropertyNoticeConstants.UPLOAD_FILE == reqId) {
					result = parseTool.uploadFile(valuePair, url);
				} else if (PropertyNoticeConstants.DELETE_FILE == reqId) {
					result = parseTool.deleteFile(valuePair, url);
				} else {
					result = parseTool.getUrlDataOfPost(url, valuePair, reqId);
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (URISyntaxException e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// A null result covers both a caught exception and a ParseTool call that itself returned
		// null; in either case the listener gets null as the result string.
		if (result != null) {
			listener.loadTaskSuccess(result, reqId);
		} else {
			listener.loadTaskFail(result, reqId);
		}
	}
}
