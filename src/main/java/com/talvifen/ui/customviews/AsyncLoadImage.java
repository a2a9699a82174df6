/*
 * Loads a bitmap on a background thread, decoding it at a requested width and height, and shows it
 * either in a plain ImageView or in an attachment grid cell. doInBackground first picks the source
 * path: the given file path, or the media file of a DataHolder whose type is 272. It then checks a
 * static soft-reference cache keyed by that path. On a miss, it copies any non-.jpg file to a
 * temporary unlocked file, decodes the copy and deletes it. onPostExecute runs on the UI thread
 * and sets either the bitmap or, in holder mode, a fixed drawable chosen by type code.
 */
package com.talvifen.ui.customviews;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talvifen.model.DataHolder;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;

import java.io.File;
import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import torbetro.yongsheng.com.R;

public class AsyncLoadImage extends AsyncTask<Void, Void, Boolean> {
	
	/**
	 * When non-null this selects holder mode; both path constructors leave it null, which selects
	 * path mode in both callbacks.
	 */
	private DataHolder data = null;
	private SoftReference<Bitmap> softReference;
	private Bitmap bitmap;
	private String unlockFilePath = null;
	private AttachmentAdapter.ViewHolder holder;
	private String filepath = null;
	private ImageView imageView = null;
	/**
	 * Shared by every instance and keyed by the original path, not the temporary copy; a soft
	 * reference can be cleared by the garbage collector, so a cache hit may still yield null and
	 * force a reload.
	 */
	private static HashMap<String, SoftReference<Bitmap>> imageCaches = new HashMap<String, SoftReference<Bitmap>>();
	private int width, height;
	/**
	 * Only the value "substandard" changes behaviour: onPostExecute then sets the bitmap without
	 * the background drawable or new layout params.
	 */
	private String fromType = null;
	
	/**
	 * 按指定宽高加载图片文件到 ImageView
	 * 
	 * @param filePath
	 * @param iv
	 * @param w
	 * @param h
	 */
	public AsyncLoadImage(String filePath, ImageView iv, int w, int h) {
		this.filepath = filePath;
		this.imageView = iv;
		this.width = w;
		this.height = h;
	}
	
	/**
	 * 方型，宽高相同
	 * 
	 * @param filePath
	 * @param iv
	 * @param size
	 * @param fromType
	 */
	public AsyncLoadImage(String filePath, ImageView iv, int size, String fromType) {
		this.filepath = filePath;
		this.imageView = iv;
		this.width = size;
		this.height = size;
		this.fromType = fromType;
	}

	public AsyncLoadImage(DataHolder d, AttachmentAdapter.ViewHolder vh, int w, int h) {
		this.data = d;
		this.holder = vh;
		this.width = w;
		this.height = h;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		if (null == data) {
			// filepath must be non-null here; a missing entry or a cleared reference leaves bitmap
			// null and falls through to decoding.
			softReference = imageCaches.get(filepath);
			if (null != softReference) {
				bitmap = softReference.get();
			}
			if (null == bitmap) {
				int indexPoint = filepath.lastIndexOf('.');
				// Files ending in .jpg are decoded in place; anything else is first copied through
				// unlockFile with a fixed key.
				if (filepath.endsWith(".jpg")) {
					unlockFilePath = filepath;
				} else {
					String fileType = filepath.substring(indexPoint);
					if (!fileType.contains(".")) {
						fileType = "." + fileType;
					}
					fileType = fileType.replace("_lock", "");
					SimpleDateFormat sf = new SimpleDateFormat(
							"yyyyMMdd_HHmmss");
					String date = sf.format(new Date());
					unlockFilePath = QPIConstants.getFileDir() + "/" + date + "_unlock" + fileType;
					PublicFunctions.unlockFile(filepath, unlockFilePath, "talvifen");
				}
				bitmap = PublicFunctions.readBitmapAutoSize(unlockFilePath, width, height);
				// Deletes only the temporary copy; the .jpg case points at the source, so the
				// source is never removed.
				if (!unlockFilePath.equals(filepath)) {
					new File(unlockFilePath).delete();
				}
				// A null decode result is cached as well; its reference returns null, so the next
				// load decodes again.
				softReference = new SoftReference<Bitmap>(bitmap);
				imageCaches.put(filepath, softReference);
			}

		} else {
			// 272: 图片类型
			if (null == filepath && data.type == 272) {
				// Same cache, unlock, decode and delete steps as path mode, keyed by the media
				// file's path.
				String path = data.mediaFile.getPath();
				softReference = imageCaches.get(path);
				if (null != softReference) {
					bitmap = softReference.get();
				}
				if (null == bitmap) {
					int indexPoint = path.lastIndexOf('.');
					if (path.endsWith(".jpg")) {
						unlockFilePath = path;
					} else {
						String fileType = path.substring(indexPoint);
						if (!fileType.contains(".")) {
							fileType = "." + fileType;
						}
						fileType = fileType.replace("_lock", "");
						SimpleDateFormat sf = new SimpleDateFormat(
								"yyyyMMdd_HHmmss");
						String date = sf.format(new Date());
						unlockFilePath = QPIConstants.getFileDir() + "/"
						+ date + "_unlock" + fileType;
						PublicFunctions.unlockFile(path, unlockFilePath, "talvifen");
					}
					bitmap = PublicFunctions.readBitmapAutoSize(unlockFilePath, width,
							height);
					if (!unlockFilePath.equals(path)) {
						new File(unlockFilePath).delete();
					}
					softReference = new SoftReference<Bitmap>(bitmap);
					imageCaches.put(path, softReference);
				}
			} else {
				// A non-null filepath or any other type returns false with no bitmap;
				// onPostExecute still runs and sets a drawable by type code.
				return false;
			}
		}
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (null == data) {
			if (null != bitmap) {
				if ("substandard".equals(fromType)) {
					imageView.setImageBitmap(bitmap);
				} else {
					imageView.setBackgroundResource(R.drawable.gridview_picture_file_bg);
					imageView.setImageBitmap(bitmap);
					try {
						// Any ClassCastException raised while replacing the layout params is
						// caught and ignored.
						imageView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
					} catch (ClassCastException e) {

					}
				}
			}
		} else {
			if (null == filepath) {
				// The tag holds the type code that getView stored on this cell; Integer.valueOf
				// throws if it is not numeric.
				int position = Integer.valueOf(holder.ibMediaFile.getTag().toString());
				switch (data.type) {
				case 272:
					// Sets the bitmap only while the cell's tag still equals this task's type
					// code; otherwise the cell is left unchanged.
					if (position == data.type) {
						holder.ibMediaFile.setBackgroundResource(R.drawable.gridview_picture_file_bg);
						holder.ibMediaFile.setImageBitmap(bitmap);
					}
					break;
				// Each remaining code gets a transparent background and a fixed drawable with no
				// bitmap; codes that are not listed change nothing.
				case 273:
					holder.ibMediaFile.setBackgroundResource(client.R.color.transparent);
					holder.ibMediaFile.setImageResource(R.drawable.gridview_video_file_bg);
					break;
				case 274:
					holder.ibMediaFile.setBackgroundResource(client.R.color.transparent);
					holder.ibMediaFile.setImageResource(R.drawable.gridview_voice_file_bg);
					break;
				case 275:
					holder.ibMediaFile.setBackgroundResource(client.R.color.transparent);
					holder.ibMediaFile.setImageResource(R.drawable.gridview_txt_file_bg);
					break;
				case 276:
					holder.ibMediaFile.setBackgroundResource(client.R.color.transparent);
					holder.ibMediaFile.setImageResource(R.drawable.gridview_word_file_bg);
					break;
				case 277:
					holder.ibMediaFile.setBackgroundResource(client.R.color.transparent);
					holder.ibMediaFile.setImageResource(R.drawable.gridview_excel_file_bg);
					break;
				case 278:
					holder.ibMediaFile.setBackgroundResource(client.R.color.transparent);
					holder.ibMediaFile.setImageResource(R.drawable.gridview_ppt_file_bg);
					break;
				case 279:
					holder.ibMediaFile.setBackgroundResource(client.R.color.transparent);
					holder.ibMediaFile.setImageResource(R.drawable.gridview_pdf_file_bg);
					break;
				case 288:
					holder.ibMediaFile.setBackgroundResource(client.R.color.transparent);
					holder.ibMediaFile.setImageResource(R.drawable.btn_add_attachement);
					break;
				default:
					break;
				}
			}
		}
	}

}
