/*
 * Downloads an image on a background thread into a file under
 * PropertyNoticeConstants.AVATAR_ALBUM_PATH, then decodes a downsampled Bitmap from that file.
 * startDownload bundles url, state, tag, reqId and fileName and starts an ImageDownloadThread.
 * That thread copies the HTTP response to disk and decodes it, then writes an "is successful" flag
 * into the same Bundle. It posts the Bundle, with the Bitmap as msg.obj, to downloadHandler, which
 * calls the ImageDownloaderListener's success or failure method with the caller's values.
 */
package com.selnedor.utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ImageDownloader {
	/**
	 * Message code for download results; handleMessage acts on no other what value.
	 */
	private final int HANDLE_RESULT = 0x110;
	private ImageDownloaderListener listener = null;

	public ImageDownloader(ImageDownloaderListener _listener) {
		this.listener = _listener;
	}
	
	private final String TAG = "ImageDownloader";
	
	/**
	 * 启动图片下载线程
	 */
	public Bitmap startDownload(String _url, int _state, String _tag, int _reqId, String fileName) {
		// The return value is always null; the Bitmap reaches the caller only through the
		// listener, along with the unchanged reqId, state, url and tag.
		Bundle downloadData = new Bundle();
		downloadData.putString("url", _url);
		downloadData.putInt("state", _state);
		downloadData.putString("tag", _tag);
		downloadData.putInt("reqId", _reqId);
		downloadData.putString("fileName", fileName);
		ImageDownloadThread thread = new ImageDownloadThread(downloadData);
		thread.start();	
		return null;
	}
	
	private class ImageDownloadThread extends Thread {
		private Bundle data = null;
		/**
		 * Set by CopyStream when reading or writing throws; only the fact of the failure is kept,
		 * not the exception.
		 */
		private boolean copyFailed = false;

		public ImageDownloadThread(Bundle _data) {
			this.data = _data;
		}

		@Override
		public void run() {
			super.run();
			
			// 下载文件，获取Bitmap
			String url = data.getString("url");
			
			Log.i(TAG, url);
			
			try {
				// The directory is created if absent. The result of mkdirs is not checked, so a
				// failure appears when FileOutputStream opens the file.
				File m = new File(PropertyNoticeConstants.AVATAR_ALBUM_PATH);
				if (!m.exists()) {
					m.mkdirs();
				}
				File f = new File(PropertyNoticeConstants.AVATAR_ALBUM_PATH, data.getString("fileName"));
			    URL u = new URL(url);
			    HttpURLConnection uCon = (HttpURLConnection) u.openConnection();
			    // 30-second connect and read timeouts limit how long a stalled server holds this
			    // thread; a timeout is reported as a failure.
			    uCon.setConnectTimeout(30000);
			    uCon.setReadTimeout(30000);
			    uCon.setInstanceFollowRedirects(true);
			    InputStream is = uCon.getInputStream();
			    OutputStream os = new FileOutputStream(f);
			    // CopyStream catches its own read and write errors and records them in copyFailed,
			    // so an interrupted transfer is reported through the catch blocks below.
			    CopyStream(is, os);
			    os.close();
			    uCon.disconnect();
			    // The generic IOException sends a failed copy to the same failure message as a
			    // network error.
			    if (copyFailed) {
			    	throw new IOException("image copy interrupted");
			    }
			    
			    Bitmap bitmap = decodeFile(f);
			    
			    // If decodeFile returned null, the message reports failure.
			    data.putBoolean("is successful", bitmap != null);
			    sendMessage(bitmap);
			} catch (MalformedURLException e) {
				data.putBoolean("is successful", false);
				sendMessage(null);
				e.printStackTrace();
			} catch (IOException e) {
				data.putBoolean("is successful", false);
				sendMessage(null);
				e.printStackTrace();
			}
		}

		/**
		 * 向主线程发送消息
		 * @param obj 获取到的图片
		 */
		private void sendMessage(Object obj) {
			// The message targets downloadHandler, so the result is handled on that handler's
			// thread, not on this worker thread.
			Message msg = downloadHandler.obtainMessage(HANDLE_RESULT);
			msg.setData(data);
			if (obj != null) {
				msg.obj = obj;
			}
			downloadHandler.sendMessage(msg);
		}
		
		public void CopyStream(InputStream is, OutputStream os) {
		    // Copies 1024 bytes at a time until read returns -1; any exception ends the loop and
		    // sets copyFailed instead of propagating.
		    final int buffer_size = 1024;
		    try
		    {
		        byte[] bytes=new byte[buffer_size];
		        for(;;)
		        {
		          int count=is.read(bytes, 0, buffer_size);
		          if(count==-1) {
		        	  break;
		          }
		          os.write(bytes, 0, count);
		        }
		    }
		    catch(Exception ex){
		    	copyFailed = true;
		    }
		}
		
	    private Bitmap decodeFile(File f){
	        try {
	            //decode image size
	            BitmapFactory.Options o = new BitmapFactory.Options();
	            // The first pass reads only the dimensions. For an undecodable file they are -1,
	            // so the loop below ends immediately with scale 1.
	            o.inJustDecodeBounds = true;
	            FileInputStream stream1 = new FileInputStream(f);
	            BitmapFactory.decodeStream(stream1,null,o);
	            stream1.close();
	             
	            //Find the correct scale value. It should be the power of 2.
	            final int REQUIRED_SIZE=70;
	            int width_tmp=o.outWidth, height_tmp=o.outHeight;
	            int scale=1;
	            // Keeps halving while both halves are at least 70: a 200x200 image becomes 100x100
	            // (scale 2), then 50 < 70 stops the loop, so inSampleSize is 2.
	            while(true){
	                if(width_tmp/2<REQUIRED_SIZE || height_tmp/2<REQUIRED_SIZE)
	                    break;
	                width_tmp/=2;
	                height_tmp/=2;
	                scale*=2;
	            }
	             //decode with inSampleSize
	            BitmapFactory.Options o2 = new BitmapFactory.Options();
	            o2.inSampleSize = scale;
	            Log.i("--------o2.inSampleSize--------:"+o2.inSampleSize);
	            FileInputStream stream2=new FileInputStream(f);
	            Bitmap bitmap=BitmapFactory.decodeStream(stream2, null, o2);
	            stream2.close();
	            return bitmap;
	        } catch (FileNotFoundException e) {
	        } catch (IOException e) {
				e.printStackTrace();
			}
	        return null;
	    }
	    
	    /**
	     * Saves the Bitmap as JPEG at quality 80 under fileName in the album directory, replacing
	     * any file already there.
	     */
	    private void saveImage(Bitmap bm, String fileName) {
		    try {
		    	File m = new File(PropertyNoticeConstants.AVATAR_ALBUM_PATH);
		    	if (!m.exists()) {
		    		m.mkdirs();
		    	}
		        File f = new File(PropertyNoticeConstants.AVATAR_ALBUM_PATH, fileName);
		        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(f));
		        bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
		        bos.flush();
		        bos.close();
		    } catch (IOException e) {
		        e.printStackTrace();
		    }
		}
	}
	
	/**
	 * Handler() takes the Looper of the thread that constructs ImageDownloader, so it must be
	 * created on a thread with a Looper, and the listener callbacks run there.
	 */
	private Handler downloadHandler = new Handler() {
		/*
		 * 所有图片都是这个地方回来的
		 */
		@Override
		public void handleMessage(Message msg) {
			
			super.handleMessage(msg);
			
			Bundle data = msg.getData();
			if (msg.what == HANDLE_RESULT) {
				boolean isOK = data.getBoolean("is successful");
				int reqId = data.getInt("reqId");
				String url = data.getString("url");
				String tag = data.getString("tag");
				int state = data.getInt("state");
				// isOK was set only when decoding produced a Bitmap; without a listener the result
				// is discarded.
				if (isOK) {
					Bitmap bitmap = (Bitmap)msg.obj;
					if (listener != null && bitmap != null) {
						listener.onImageDownloadSuccessfully(reqId, state, url, tag, bitmap);
						System.gc();
					}
				} else {
					if (listener != null) {
						listener.onImageDownloadFailed(reqId, state, url, tag);
					}
				}
			}
		}
	};
}
