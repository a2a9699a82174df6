/*
 * Callback pair that receives either a decoded Bitmap or a failure, each with reqId, state, url
 * and tag.
 */
package com.selnedor.utility;

import android.graphics.Bitmap;

public interface AvaterDownloaderListener {
	public void onImageDownloadSuccessfully(int reqId, int state, String url, String tag, Bitmap _bitmap);
	public void onImageDownloadFailed(int reqId, int state, String url, String tag);
}
