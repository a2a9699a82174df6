/*
 * Lets the user pick a picture from the album or the camera through a list dialog, can crop it
 * square, and delivers the final Bitmap to an OnImageSelecteListener. showOption records whether
 * to crop and shows the dialog, and onClick starts the matching system activity. The host Activity
 * has to pass its results to onActivityResult. That method either delivers the bitmap or starts a
 * crop through handleData, and the crop's result returns through onActivityResult again. The
 * context must be an Activity, because results are requested by casting it.
 */
package com.selnedor.utility;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.talvifen.util.PublicFunctions;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import torbetro.yongsheng.com.R;

public class PicturePicker implements DialogInterface.OnClickListener {

	private Context context = null;

	/**
	 * Set by each showOption call and read when results come back, choosing between direct
	 * delivery and a crop step first.
	 */
	private boolean shouldEdit = false;

	private String[] options = null;

	/**
	 * These three are final with constant initializers, so they are compile-time constants and can
	 * serve as case labels in onActivityResult; camera is album plus one, crop is album plus two.
	 */
	public final int REQUEST_GET_IMAGE_FROM_ALBUM = 0X111;

	public final int REQUEST_GET_IMAGE_FROM_CAMERA = REQUEST_GET_IMAGE_FROM_ALBUM + 1;

	public final int REQUEST_GET_IMAGE_CROP = REQUEST_GET_IMAGE_FROM_CAMERA + 1;
	private OnImageSelecteListener onImageSelecteListener = null;

	public interface OnImageSelecteListener {
		/**
		 * 图片选择结束后回调
		 * 
		 * @param image
		 */
		public void onImageSelected(Bitmap image);
	}

	public PicturePicker(Context context) {
		this.context = context;
	}

	public void showOption(boolean shouldEdit) {
		this.shouldEdit = shouldEdit;
		// The source labels are loaded once and reused, and their order must match onClick, where
		// index 0 is the album and 1 the camera.
		if (options == null) {
			options = context.getResources().getStringArray(R.array.picture_sources);
		}
		PublicFunction.MyEbeiListItemType listItemType = PublicFunction.MyEbeiListItemType.LIST_ITEM_NONE_CHOICE;
		PublicFunction.showListDialog(context,
				context.getResources().getString(R.string.str_choose_picture_source), options,
				PicturePicker.this, listItemType, null);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = null;
		int requestCode = -1;
		// Any other index leaves intent null, so no activity starts, but the click is still
		// tracked below.
		if (which == 0) {
			requestCode = REQUEST_GET_IMAGE_FROM_ALBUM;
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("image/*");
		} else if (which == 1) {
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			requestCode = REQUEST_GET_IMAGE_FROM_CAMERA;
		}

		if (intent != null) {
			((Activity) context).startActivityForResult(intent, requestCode);
		}
		SensorsDataAutoTrackHelper.trackDialog(dialog, which);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancel or a missing data Intent ends handling here for every request code, including a
		// cancelled crop.
		if (resultCode == Activity.RESULT_CANCELED || data == null) {
			return;
		}
		Uri selectedImage = null;
		Bitmap imageBitmap = null;
		Bundle extras = null;
		String picturePath = null;
		switch (requestCode) {
		case REQUEST_GET_IMAGE_FROM_ALBUM:
			// With shouldEdit the album image is cropped first, and the bitmap reaches the
			// listener only through the crop result.
			if (shouldEdit) {
				handleData(data);
			} else {
				if (onImageSelecteListener != null) {
					ContentResolver resolver = context.getContentResolver();
					selectedImage = data.getData();
					try {
						imageBitmap = android.provider.MediaStore.Images.Media.getBitmap(resolver,
								selectedImage);
						if (imageBitmap != null) {
							onImageSelecteListener.onImageSelected(imageBitmap);
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			break;
		case REQUEST_GET_IMAGE_FROM_CAMERA:
			// Without an output location set, the camera returns a small bitmap under the "data"
			// extra, so it is read from the extras here.
			extras = data.getExtras();

			if (extras == null) {
				return;
			}
			imageBitmap = extras.getParcelable("data");
			if (imageBitmap != null) {
				if (shouldEdit) {
					// The camera bitmap is first written to storage so the crop activity gets a
					// file Uri, and handleData is told it came from the camera so it skips the
					// path lookup.
					picturePath = PublicFunction.saveImage2SDCard(imageBitmap);
					handleData(Uri.fromFile(new File(picturePath)), true);
				} else {
					onImageSelecteListener.onImageSelected(imageBitmap);
				}
			}
			break;
		case REQUEST_GET_IMAGE_CROP:
			extras = data.getExtras();
			if (extras != null) {
				imageBitmap = extras.getParcelable("data");
				if (imageBitmap != null) {
					onImageSelecteListener.onImageSelected(imageBitmap);
				}
			}
			break;
		default:
			break;
		}

	}

	private void handleData(final Intent data) {
		final Uri uri = data.getData();
		handleData(uri, false);
	}

	private void handleData(Uri uri, boolean isFromCamera) {
		// Album Uris are resolved to a file path and rebuilt as file Uris, while camera Uris
		// already point to a file. The extras ask for a 1:1 crop scaled to 70 by 70 and for the
		// bitmap to be returned in the result, which the REQUEST_GET_IMAGE_CROP case reads back
		// from "data".
		Intent intent = new Intent("com.android.camera.action.CROP");
		if (isFromCamera) {
			intent.setDataAndType(uri, "image/*");
		} else {
			String picturePath = PublicFunctions.getPicturePathByUrl(context, uri);
			intent.setDataAndType(Uri.fromFile(new File(picturePath)), "image/*");
		}
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 70);
		intent.putExtra("outputY", 70);
		intent.putExtra("noFaceDetection", true); // no face detection
		intent.putExtra("return-data", true);
		((Activity) context).startActivityForResult(intent, REQUEST_GET_IMAGE_CROP);
	}

	public void setOnImageSelecteListener(OnImageSelecteListener onImageSelecteListener) {
		this.onImageSelecteListener = onImageSelecteListener;
	}

}
