/*
 * Downloads a file from the given URL on its own thread into a fixed qpi_new_version.apk inside
 * QPIConstants.FILE_DOWNLOAD_DIR. It reports percentage progress both to the LoadListener and
 * through PublicFunctions.sendCheckVersionBroadcast. When the download finishes, it passes the
 * file to PublicFunctions.doOpenFileR and reports the path through onLoad from either callback,
 * broadcasting 2 on success and 6 on error. A non-200 status or any exception broadcasts -1 and
 * calls onLoad(null), while setStop makes run return without calling onLoad.
 */
package com.talvifen.data.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.talvifen.net.EbeiErrorCode;
import com.talvifen.ui.OnFinishListener;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownloadFileThread extends Thread {
	
	private Context context;

	private String url;

	private boolean isStop;
	
	private LoadListener mLoadListener;
	
	public DownloadFileThread(Context context, String url, LoadListener loadListener) {
		this.context = context;
		this.url = url;
		this.mLoadListener = loadListener;
	}

	/**
	 * run checks the flag before and after writing each chunk and once after the loop, then
	 * returns and leaves the partly written file on disk.
	 */
	public void setStop() {
		isStop = true;
		try {
			this.interrupted();
		} catch (Exception e) {
			
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void run() {
		super.run();

		HttpClient client = new DefaultHttpClient();
		HttpGet get = new HttpGet(url);
		try {
			HttpResponse reponse = client.execute(get);
			int responseCode = reponse.getStatusLine().getStatusCode();
			if (responseCode != HttpStatus.SC_OK) {
				PublicFunctions.sendCheckVersionBroadcast(context, -1, 0);
				if (null != mLoadListener) {
					mLoadListener.onLoad(null);
				}
				return;
			}
			HttpEntity entity = reponse.getEntity();
			// The content length is -1 when the server does not send it, which gives negative
			// percentages that the clamp below turns into 0.
			float fileSize = entity.getContentLength();

			InputStream is = entity.getContent();
			FileOutputStream fileOutputStream = null;
			String path = null;
			if (is != null) {
				File file = new File(QPIConstants.getFileDir());

				if (!file.exists()) {
					file.mkdirs();
				}
				
				File downloadDir = new File(QPIConstants.FILE_DOWNLOAD_DIR);

				if (!downloadDir.exists()) {
					downloadDir.mkdirs();
				}
				
				File aimFile = new File(
						QPIConstants.FILE_DOWNLOAD_DIR,
						"qpi_new_version.apk");
				// Any earlier copy is removed so the new download starts from an empty file.
				if(aimFile.exists()){
					aimFile.delete();
				}
				
				path = aimFile.getAbsolutePath();
				Log.i("", "路径："+aimFile.getAbsolutePath());
				fileOutputStream = new FileOutputStream(aimFile);
				int max = 0;
				byte b[] = new byte[1024];
				float len = 0;
				while ((max = is.read(b)) != -1) {
					if (isStop) {
						fileOutputStream.close();
						return;
					}
					fileOutputStream.write(b, 0, max);
					len = len + max;
					if (context != null) {
						
						// For example, 512000 of 1024000 bytes gives 50; the value is kept within
						// 0 to 100 before it reaches the listener.
						int progress = (int) (len * 100.0f / fileSize);
						if (progress < 0)
							progress = 0;
						else if (progress > 100)
							progress = 100;
						if (null != mLoadListener) {
							mLoadListener.onLoadProgress(progress);
						}
					}

					if (isStop) {
						fileOutputStream.close();
						return;
					}
					PublicFunctions
							.sendCheckVersionBroadcast(
									context,
									1,
									(int) (len * 100.0f / fileSize));
				}
			}
			fileOutputStream.flush();
			if (fileOutputStream != null) {
				fileOutputStream.close();
			}
			if (isStop) {
				return;
			}

			// Captured as final so the anonymous callbacks below can report the path.
			final String apkPath = path;
			if (path != null && !TextUtils.isEmpty(path)) {
				PublicFunctions.doOpenFileR(path, context, new OnFinishListener() {
					
					@Override
					public void onSuccess(Object object) {
						PublicFunctions.sendCheckVersionBroadcast(context, 2, 0);
						if (null != mLoadListener) {
							mLoadListener.onLoad(apkPath);
						}
					}
					
					@Override
					public void onError(EbeiErrorCode ebeiErrorCode) {
						PublicFunctions.sendCheckVersionBroadcast(context, 6, 0);
						if (null != mLoadListener) {
							mLoadListener.onLoad(apkPath);
						}
					}
				});
			}
		} catch (Exception e) {
			PublicFunctions.sendCheckVersionBroadcast(context, -1, 0);
			if (null != mLoadListener) {
				mLoadListener.onLoad(null);
			}
		}
	}
	
	public interface LoadListener {
		
		public void onLoad(String path);
		
		public void onLoadProgress(float progress);
	}
}
