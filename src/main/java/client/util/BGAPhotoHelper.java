/*
 * Keeps track of two image files in one directory: the one a camera app writes through
 * getTakePhotoIntent and the one a crop app writes through getCropIntent. Each intent call makes a
 * new empty file, stores its absolute path, and hands the file out as a FileProvider content URI
 * with read and write grants. The caller reads the paths back after the result, deletes them when
 * done, and saves and restores them through the static Bundle helpers across Activity recreation.
 */
package client.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import cn.bingoogolapple.baseadapter.BGABaseAdapterUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 拍照与裁剪：在拍照目录下建文件，给出相机与裁剪的 Intent，并记住两个文件的路径
 */
public class BGAPhotoHelper {
    private static final String STATE_CAMERA_FILE_PATH = "STATE_CAMERA_FILE_PATH";
    private static final String STATE_CROP_FILE_PATH = "STATE_CROP_FILE_PATH";

    private final File mCameraFileDir;
    private String mCameraFilePath;
    private String mCropFilePath;

    public BGAPhotoHelper(File cameraFileDir) {
        mCameraFileDir = cameraFileDir;
        if (!mCameraFileDir.exists()) {
            mCameraFileDir.mkdirs();
        }
    }

    private File createFile(String prefix) throws IOException {
        // The millisecond timestamp keeps names apart for calls within the same second; the prefix
        // only marks crop outputs, as "crop_" in getCropIntent.
        String name = prefix + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.getDefault()).format(new Date()) + ".jpg";
        File file = new File(mCameraFileDir, name);
        // Created empty so the URI handed out points at a real file before the other app writes
        // into it.
        file.createNewFile();
        return file;
    }

    private static Uri getUri(File file) {
        Context context = BGABaseAdapterUtil.getApp();
        // The authority is the package name plus ".fileprovider", which must match the provider
        // declared for this app.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    public Intent getTakePhotoIntent() throws IOException {
        File file = createFile("");
        // The path is stored before the intent is returned, so it can be read after the camera app
        // finishes.
        mCameraFilePath = file.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getUri(file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    public Intent getCropIntent(String inputFilePath, int width, int height) throws IOException {
        File file = createFile("crop_");
        mCropFilePath = file.getAbsolutePath();
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(getUri(new File(inputFilePath)), "image/*");
        // These extras ask the crop app for a square selection scaled to width by height, written
        // to the output file rather than returned in the result Intent.
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getUri(file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    public String getCameraFilePath() {
        return mCameraFilePath;
    }

    public String getCropFilePath() {
        return mCropFilePath;
    }

    public void deleteCameraFile() {
        // A null path means nothing to delete, and clearing it makes a second call do nothing.
        deleteFile(mCameraFilePath);
        mCameraFilePath = null;
    }

    public void deleteCropFile() {
        deleteFile(mCropFilePath);
        mCropFilePath = null;
    }

    private static void deleteFile(String path) {
        if (path != null) {
            new File(path).delete();
        }
    }

    public static void onSaveInstanceState(BGAPhotoHelper photoHelper, Bundle savedInstanceState) {
        if (photoHelper != null && savedInstanceState != null) {
            // Only the paths are saved; the directory comes again from the constructor of the new
            // helper.
            savedInstanceState.putString(STATE_CAMERA_FILE_PATH, photoHelper.mCameraFilePath);
            savedInstanceState.putString(STATE_CROP_FILE_PATH, photoHelper.mCropFilePath);
        }
    }

    public static void onRestoreInstanceState(BGAPhotoHelper photoHelper, Bundle savedInstanceState) {
        if (photoHelper != null && savedInstanceState != null) {
            photoHelper.mCameraFilePath = savedInstanceState.getString(STATE_CAMERA_FILE_PATH);
            photoHelper.mCropFilePath = savedInstanceState.getString(STATE_CROP_FILE_PATH);
        }
    }
}
