/*
 * Runs a MyAsyncTaskInterface's background step on a worker thread, then its main-thread step,
 * passing the same request id to both.
 */
package com.selnedor.utility;

import android.os.AsyncTask;

public class MyAsyncTask extends AsyncTask<Integer, Void, Integer> {

	private MyAsyncTaskInterface asyncTaskInter = null;

	public MyAsyncTask(MyAsyncTaskInterface asyncTaskInter) {
		this.asyncTaskInter = asyncTaskInter;
	}

	@Override
	protected Integer doInBackground(Integer... params) {
		// When execute gets no arguments, the id stays -1, and both callbacks receive that -1.
		int reqId = -1;
		if (params != null && params.length >= 1) {
			reqId = params[0].intValue();
		}

		asyncTaskInter.doTaskInBackground(reqId);
		return reqId;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);

		asyncTaskInter.doTaskInMainThread(result);
	}

}
