/*
 * Splits a task into a background step and a later main-thread step, both keyed by a request id;
 * MyAsyncTask calls them in that order.
 */
package com.selnedor.utility;

/**
 * 封装AsyncTask 对应的执行方法
 * 
 * 
 */
public interface MyAsyncTaskInterface {

	public void doTaskInBackground(Integer reqId);

	public void doTaskInMainThread(Integer reqId);
}
