/*
 * Shows a list of attachment photos from the intent as one large ImageSwitcher above a horizontal
 * EcoGallery strip of thumbnails, with the shared index kept in step between swipes on the large
 * view and gallery selection. Each photo is decoded from its local display path, with files other
 * than jpg/jpeg first unlocked into a timestamped copy. When that path is empty or an http(s) URL,
 * the photo is fetched through DownloadFileByUUIDByPhoto instead, and on success the views are
 * redrawn and an "updateRecordView" broadcast carries the updated attachment. Decoded bitmaps go
 * into a static soft-reference cache keyed by file path. The save button copies the selected photo
 * into the media store on a background task.
 */
package com.talvifen.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.talvifen.activitys.BaseActivity;
import com.talvifen.building.inspection.util.attachment.DowloadListener;
import com.talvifen.building.inspection.util.attachment.DownloadFileByUUIDByPhoto;
import com.talvifen.data.model.QPIAttachmentBean;
import com.talvifen.model.DataHolder;
import com.talvifen.sign.FileUtils;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.threadmanage.RxJavaCall;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import us.feras.ecogallery.EcoGallery;
import us.feras.ecogallery.EcoGalleryAdapterView;

import torbetro.yongsheng.com.R;

/**
 * 图片浏览界面
 */
public class PhotoGalleryActivityOld extends BaseActivity  implements ViewSwitcher.ViewFactory{

	private Context mContext;
	
	/**
	 * Position in photoList of the photo shown large. Swipes and gallery selection change it, and
	 * it indexes photoList directly, so it must stay within 0..size-1.
	 */
	private int index = 0;
	private ArrayList<QPIAttachmentBean> photoList;// 傳遞過來的圖片列表
	/**
	 * Being static, this cache outlives the activity and is shared by every instance. Soft
	 * references let the VM reclaim bitmaps under memory pressure, in which case doInBackground
	 * decodes the file again.
	 */
	private static HashMap<String, SoftReference<Bitmap>> imageCaches = new HashMap<String, SoftReference<Bitmap>>();
	private ImageSwitcher imgvPhoto;
	private EcoGallery gallery;
	private LayoutInflater mInflater;
	private int screenWidth,screenHeight;
	/**
	 * Thumbnail decode size, a quarter of the screen width; for example, a 1080 px wide screen
	 * gives 270.
	 */
	private int ivWidth;
	private BaseAdapter mAdapter;
	private ProgressDialog progressDialog;

	private float touchDownX;
	private float touchUpX;

	// 此Map用於記錄下載圖片的狀態，true爲下載中，false或null爲非下載狀態
	private Map<String, Boolean> mLoadMap = new HashMap<String, Boolean>();
	/**
	 * After one download-failure toast for the selected photo this stays true, so further failures
	 * stay silent until a new gallery selection sets isClick again.
	 */
	private boolean isToast = false;
	/**
	 * Set by every gallery selection. The ImageSwitcher variant of showImage only starts a
	 * download when this is true, so before the first selection event only thumbnails trigger
	 * downloads.
	 */
	private boolean isClick = false;
	BitmapFactory.Options options = new BitmapFactory.Options();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_gallery);
		mContext=this;
		((TextView)findViewById(R.id.tvTitle)).setText(R.string.picture_preview);
		((Button)findViewById(R.id.btnRight)).setText(R.string.save);

		mInflater = getLayoutInflater();
		imgvPhoto = findViewById(R.id.imgv_photo);

		Intent intent = getIntent();
		if (intent != null) {
			// The code below assumes a non-null list with more than index entries; without the
			// extra, photoList stays null.
			photoList = (ArrayList<QPIAttachmentBean>) intent
					.getSerializableExtra("photoList");
			index = intent.getIntExtra("photoIndex", 0);
		}

		screenWidth=PublicFunctions.getScreenSize(this).width;
		screenHeight=PublicFunctions.getScreenSize(this).height;
        ivWidth=screenWidth/4;

		imgvPhoto.setFactory(this);

		imgvPhoto.setInAnimation(AnimationUtils.loadAnimation(this,
				android.R.anim.fade_in));
		imgvPhoto.setOutAnimation(AnimationUtils.loadAnimation(this,
				android.R.anim.fade_out));

		// A horizontal move of more than 100 px between down and up steps index by one, clamped to
		// the list ends; for example, down at x=500 and up at x=350 gives 150, so index++ unless
		// on the last photo. Returning true on ACTION_DOWN is needed to receive the later
		// ACTION_UP.
		imgvPhoto.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 当触屏的时候
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					touchDownX = event.getX();
					return true; // 当松开手时
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					touchUpX = event.getX();
					if (touchDownX - touchUpX > 100) {
						// 向左滑屏
						if (index < photoList.size() - 1) {
							index++;
						}
					}
					if (touchUpX - touchDownX > 100) {
						// 向右滑屏
						if (index > 0) {
							index--;
						}
					}
					gallery.setSelection(index, true);
					return true;
				}
				return false;
			}
		});

		// 顯示當前選中的圖片
		showImage(index, imgvPhoto);
		gallery = this.findViewById(R.id.gallery);
		mAdapter=new ImageAdapter(this);
		gallery.setAdapter(mAdapter);
		gallery.setSelection(index, true);
		// Each selection shows the picked photo large and redraws every thumbnail, so only the
		// selected one gets the highlight frame.
		gallery.setOnItemSelectedListener(new EcoGalleryAdapterView.OnItemSelectedListener() {
			public void onItemSelected(EcoGalleryAdapterView<?> parent,
					View view, int position, long id) {

				isToast = false;
				index = position;
				isClick = true;

				showImage(index, imgvPhoto);
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onNothingSelected(EcoGalleryAdapterView<?> parent) {

			}
		});
	}


	/**
	 * 从服务器获取该附件的多媒体文件
	 * @param index
	 * @param imgv
	 * @param imgvPhoto
	 */
	private void loadFromWeb(final int index, final ImageView imgv, final ImageSwitcher imgvPhoto) {
		// Keyed by fileId, this stops a second download of the same attachment while one is in
		// flight. The flag is reset to false in the completion callback, so a failed download can
		// be retried later.
		Boolean isLoading = mLoadMap.get(photoList.get(index).getFileId());
		// 1.当前正在下载
		if (isLoading != null && isLoading) return;
		// 2.将下载状态置为true
		mLoadMap.put(photoList.get(index).getFileId(), true);
		// 3.开始下载
		final DataHolder holder = new DataHolder();
		holder.pathType = 277;
		final QPIAttachmentBean attachmentInfo = photoList.get(index);
		holder.fileId = attachmentInfo.getFileId();
		String fileType = attachmentInfo.getType();
		if (PublicFunctions.isStringNullOrEmpty(fileType)) {
			fileType = attachmentInfo.getDisplayPath();
		}
		holder.type = PublicFunctions.parseMediaTypeByPath(fileType);
		holder.typeStr = attachmentInfo.getType();
		holder.fileUrl = attachmentInfo.getNetUrl();

		// The progress dialog appears only for the photo currently selected in the gallery, so
		// thumbnail downloads run without it.
		if (gallery.getSelectedItemPosition() == index) {
			progressDialog = PublicFunctions.showProgressDialog(mContext, -1, R.string.please_wait_for_a_sec, true, false, progressDialog);
		}
		final DownloadFileByUUIDByPhoto dl = new DownloadFileByUUIDByPhoto(mContext);
		dl.setIsLoadingInBackgound(true);
		dl.setListener(new DowloadListener() {

			@Override
			public void onDownloadComplete() {

				// 4.下载完成置状态
				mLoadMap.put(photoList.get(index).getFileId(), false);
				PublicFunctions.dismissDialog(progressDialog);

				String localPath = dl.getDownloadPath();
				if (!PublicFunctions.isStringNullOrEmpty(localPath) && PublicFunctions.fileIsExists(localPath)) {
					 photoList.get(index).setLocalPath(localPath);
					 // The thumbnail view may have been recycled for another position during the
					 // download, so its tag must still equal index before the bitmap is drawn.
					 if (imgv != null && imgv.getTag() != null && (Integer) imgv.getTag() == index) {
						 int width=ivWidth,height=ivWidth;
						 if (imgvPhoto!=null){
							 width=screenWidth;
							 height=screenWidth;
						 }
						 AsyncLoadImage asyncLoadImage = new AsyncLoadImage(localPath, imgv, width, height, index);
						 asyncLoadImage.onPostExecute(asyncLoadImage.doInBackground());
					 }
					// The activity field is used because the imgvPhoto parameter is null when a
					// thumbnail started the download.
					if (gallery.getSelectedItemPosition() == index) {
						 showImage(index, PhotoGalleryActivityOld.this.imgvPhoto);
					}
					 // Carries the attachment with its new local path so receivers elsewhere can
					 // update their record.
					 Intent intent = new Intent("updateRecordView");
					 intent.putExtra("attachment", (Serializable) photoList.get(index));
					 sendBroadcast(intent);
				} else if (gallery.getSelectedItemPosition() == index) {
					// Failure is reported only for the selected photo and once per selection. The
					// downloader's message falls back to a generic load failure, and having no
					// network overrides both.
					if (!isToast || isClick) {
						isToast = true;
						isClick = false;
						String errMsg = dl.getErrMsg();
						if (PublicFunctions.isStringNullOrEmpty(errMsg)) {
							errMsg = getString(R.string.ebei_network_load_failure);
						}
						if (!PublicFunctions.isNetworkAvailable(mContext)) {
							errMsg = getString(R.string.no_network);
						}
						ToastUtils.showToast(errMsg);
					}
				}
			}
		});
		dl.setMediaFileHolder(holder);
		dl.setAttachmentInfo(attachmentInfo);
		dl.execute(holder.fileId);

	}

	/**
	 * 显示图片
	 * @param position
	 * @param imgv
	 */
	public void showImage(final int position, final ImageView imgv) {
		// A display path that is non-empty and not an http(s) URL is treated as a local file;
		// otherwise a placeholder is shown and a download starts. Decoding runs synchronously on
		// the calling thread, because doInBackground and onPostExecute are called directly instead
		// of through execute.
		String localPath = photoList.get(position).getDisplayPath();
		if (!PublicFunctions.isStringNullOrEmpty(localPath)
				&& !localPath.startsWith("http://")
				&& !localPath.startsWith("https://")) {
			localPath = photoList.get(position).getDisplayPath();
			AsyncLoadImage asyncLoadImage = new AsyncLoadImage(localPath, imgv, ivWidth, ivWidth, position);
			asyncLoadImage.onPostExecute(asyncLoadImage.doInBackground());
		} else {
			imgv.setImageResource(R.drawable.ic_launcher);
			loadFromWeb(position, imgv, null);
		}
	}

	/**
	 * 顯示圖片
	 * 
	 * @param position
	 * @param imgvPhoto
	 */
	public void showImage(final int position, final ImageSwitcher imgvPhoto) {
		// Uses the same local/remote split as the thumbnail variant, but a remote photo only
		// triggers a download once a gallery selection has set isClick.
		String localPath = photoList.get(position).getDisplayPath();
		if (!PublicFunctions.isStringNullOrEmpty(localPath)
				&& !localPath.startsWith("http://")
				&& !localPath.startsWith("https://")) {
			localPath = photoList.get(position).getDisplayPath();
			AsyncLoadImage asyncLoadImage = new AsyncLoadImage(localPath,
					imgvPhoto, screenWidth, screenWidth, position);
			asyncLoadImage.onPostExecute(asyncLoadImage.doInBackground());
		} else {
			imgvPhoto.setImageResource(R.color.white);
			if (isClick) {
				loadFromWeb(position, null, imgvPhoto);
			}
		}
	}
	
	/**
	 * Loads one bitmap for either a thumbnail ImageView or the large ImageSwitcher. The
	 * constructor chosen leaves exactly one of image and switcher non-null, and the cache is keyed
	 * by the original path, so a repeat request skips unlocking and decoding.
	 */
	class AsyncLoadImage extends AsyncTask<Void, Void, Boolean>{
		private String unlockFilePath;
		private String file;
		private ImageView image;
		private ImageSwitcher switcher;
		private Bitmap bitmap;
		private int position, width, height;
		private SoftReference<Bitmap> softReference;
		public AsyncLoadImage(String file, ImageView imageview, int width, int height, int position) {
			this.file = file;
			switcher = null;
			image = imageview;
			this.width = width;
			this.height = height;
			this.position = position;
		}

		public AsyncLoadImage(String file, ImageSwitcher imageview, int width, int height, int position) {
			this.file = file;
			switcher = imageview;
			image = null;
			this.width = width;
			this.height = height;
			this.position = position;
		}
		@Override
		protected Boolean doInBackground(Void... p) {
			softReference = imageCaches.get(file);
			if (softReference != null) {
				bitmap = softReference.get();
			}
			if (bitmap == null) {
				if (!PublicFunctions.fileIsExists(file)) {
					return false;
				}
				// 解锁文件
				int index = file.lastIndexOf('.');
				if (file.endsWith(".jpg") || file.endsWith(".jpeg")) {
					unlockFilePath = file;
				} else {
					String exts = file.substring(index);
					if (!exts.contains(".")) {
						exts = "." + exts;
					}
					exts = exts.replace("_lock", "");
					String temp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
					unlockFilePath = QPIConstants.getFileDir() + "/" + temp + "_unlock" + exts;
					PublicFunctions.unlockFile(file, unlockFilePath, QPIConstants.EBEI_TECH);
				}
				bitmap = BitmapFactory.decodeFile(unlockFilePath);
				if (bitmap != null) {
					// 缩放显示
					float scale = 1;
					int scaleY = screenHeight;
					int maxValue = Math.max(bitmap.getWidth(),	bitmap.getHeight());
					if (maxValue > scaleY) {
						scale = (float) scaleY / maxValue;
						Matrix m = new Matrix();
						m.setScale(scale, scale);
						bitmap = Bitmap.createBitmap(bitmap, 0, 0,bitmap.getWidth(), bitmap.getHeight(),  m, true);
					}
					// When the attachment has a save path, the file just decoded is deleted; the
					// bitmap survives in the cache.
					if (!PublicFunctions.isStringNullOrEmpty(
							photoList.get(position).getSavePath())) {
						// 若有保存路徑則刪除解鎖文件
						PublicFunctions.deleteFile(new File(unlockFilePath));
					}
					softReference = new SoftReference<Bitmap>(bitmap);
					imageCaches.put(file, softReference);
				} else {
					return false;
				}
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// A stale thumbnail result, whose view tag has moved to another position, is dropped.
			// A missing bitmap gets a transparent placeholder 80dp tall with the screen's aspect
			// ratio; for example, 240 px tall on a 1080x1920 screen gives 240*1080/1920 = 135 px
			// wide.
			if (image != null) {
				if (image.getTag() != null
						&& (Integer) image.getTag() != position)
					return;
				if(bitmap != null){
					image.setImageBitmap(bitmap);
					ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
					layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
					layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
					image.setLayoutParams(layoutParams);
				}else{
					image.setImageResource(R.color.transparent);
	                ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
	                layoutParams.height = PublicFunctions.dp2px(mContext,80);
	                layoutParams.width= layoutParams.height*screenWidth/screenHeight;
	                image.setLayoutParams(layoutParams);
				}
			} else if (switcher != null) {
				if(bitmap != null){
					BitmapDrawable bd = new BitmapDrawable(bitmap);
					switcher.setImageDrawable(bd);
				}else{
					switcher.setImageResource(R.color.transparent);
				}
			}
		}
		
	}

	@Override
	public void onBackPressed() {
		// Routes the back key through the same path as the back button, so RESULT_OK is returned
		// either way.
		onBtnBackClicked(null);
	}

	/**
	 * 返回
	 */
	public void onBtnBackClicked(View v) {
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * 保存到相冊
	 */
	public void onBtnRightClicked(View v) {
		// Reads the gallery's selected position rather than index. Only a photo whose display path
		// exists locally can be saved; otherwise a download-in-progress toast is shown.
		final String path = photoList.get(
				gallery.getSelectedItemPosition()).getDisplayPath();
		
		if (!PublicFunctions.isStringNullOrEmpty(path)
				&& PublicFunctions.fileIsExists(path)) {
			new RxJavaCall<Object>() {
				private boolean result;
				@Override
				public void finishTask(Object object) {
					if(result){
						ToastUtils.showToast(getString(R.string.save_picture_to_gallery));
					}else{
						ToastUtils.showToast(R.string.save_failure);
					}
				}
				@Override
				public Object runTask() {
					String realPath = null;
					// A path containing "lock" but not "unlock" is unlocked into a save/ subfolder
					// created on demand; any other existing file is inserted as is. A path without
					// a dot fails. The result field set here is what finishTask reports.
					int index = path.lastIndexOf('.');
					if (index >= 0) {
						realPath = path;
						String exts;
						String temp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
						exts = path.substring(index);
						if (!exts.contains(".")) {
							exts = "." + exts;
						}
						// 解锁文件
						if (path.contains("lock") && !path.contains("unlock")) {
							exts = exts.replace("_lock", "");
							realPath = QPIConstants.getFileDir() + "/save/" + temp + "_unlock" + exts;
							File file = new File(realPath);
							File root = file.getParentFile();
							if (!root.exists()) {
								root.mkdirs();
							}
							result = PublicFunctions.unlockFile(path, realPath, QPIConstants.EBEI_TECH);
							if (!result) {
								return null;
							}
						} else if (!PublicFunctions.fileIsExists(path)) {
							result = false;
							return null;

						}
					} else {
						result = false;
						return null;
					}

					try {
						String fileName = FileUtils.getFileName(realPath);
						MediaStore.Images.Media.insertImage(getContentResolver(),
								realPath, fileName, null);
						// The scan URI is built from the bare file name returned by
						// FileUtils.getFileName, not from realPath. result becomes true only if
						// insertImage does not throw.
						Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
								Uri.parse("file://" + fileName));
						PhotoGalleryActivityOld.this.sendBroadcast(intent);
						result = true;
					} catch (Exception e) {
						e.printStackTrace();
					}

					return null;
				}
			}.start();
		} else {
			ToastUtils.showToast(R.string.download_in_progress);
		}
	}

	/**
	 * 獲取解鎖後的文件路徑，jpg文件直接返回原路徑
	 */
	public String getUnlockFilePath(String file) {
		// Follows the same unlock rule as AsyncLoadImage.doInBackground but returns null when the
		// path has no dot or unlockFile reports failure. jpg/jpeg paths come back unchanged.
		int index = file.lastIndexOf('.');
		if (index < 0) {
			return null;
		}
		if (file.endsWith(".jpg") || file.endsWith(".jpeg")) {
			return file;
		}
		String exts = file.substring(index);
		if (!exts.contains(".")) {
			exts = "." + exts;
		}
		exts = exts.replace("_lock", "");
		String temp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
		String unlockPath = QPIConstants.getFileDir() + "/" + temp + "_unlock" + exts;
		Log.i("path", unlockPath);
		if (PublicFunctions.unlockFile(file, unlockPath, QPIConstants.EBEI_TECH)) {
			return unlockPath;
		}
		return null;
	}
	
	/**
	 * The gallery adapter. getItem and getItemId both return the position itself, and each row
	 * delegates drawing to the ImageView variant of showImage.
	 */
	private class ImageAdapter extends BaseAdapter {
		private Context context;
		
		ImageAdapter(Context context) {
			this.context = context;

		}
		@Override
		public int getCount() {
			return photoList == null ? 0 : photoList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = new ViewHolder();
			// A row is inflated only when no view is recycled; otherwise the ViewHolder built
			// above is replaced by the one stored in the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.attachment_file_gridview_item, null);
				viewHolder.ibMediaFile = convertView.findViewById(R.id.iv_attachment_file);
				viewHolder.ibMediaFile.setAdjustViewBounds(true);
				viewHolder.ibMediaFrame = convertView.findViewById(R.id.iv_attachment_frame);
				viewHolder.ibMediaFrame.setVisibility(View.VISIBLE);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The position tag lets AsyncLoadImage and the download callback drop results meant
			// for a view that has since been reused.
			viewHolder.ibMediaFile.setTag(position);
			showImage(position, viewHolder.ibMediaFile);
			if(gallery.getSelectedItemPosition() == position){
				viewHolder.ibMediaFrame.setBackgroundResource(R.drawable.gridview_picture_file_bg);
			}else{
				viewHolder.ibMediaFrame.setBackgroundResource(R.color.watermark_bg);
			}
			return convertView;
		}
	}	

	public class ViewHolder {
		public ImageView ibMediaFile,ibMediaFrame;
	}

	@Override
	public View makeView() {
		ImageView img = new ImageView(this);
		img.setBackgroundColor(0xFF000000);
		img.setScaleType(ImageView.ScaleType.FIT_CENTER);
		img.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		return img;
	}

}
