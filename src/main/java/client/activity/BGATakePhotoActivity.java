/*
 * A camera-only step of the photo picker that runs the system camera, optionally crops the shot,
 * and hands the resulting file path back to the rest of the app. Callers build the launch intent
 * with IntentBuilder, giving the directory for camera files and whether to crop. onCreate builds a
 * BGAPhotoHelper on that directory and starts the camera, and onActivityResult moves from the
 * camera step to the crop step and then to delivery. Results leave through static PhotoLiveEvent
 * fields rather than setResult, so listeners observe them independently of who launched the
 * activity.
 */
package client.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import client.PhotoClient;
import client.PhotoLiveEvent;
import client.PhotoSelectResultBean;
import client.R;
import client.util.BGAPhotoHelper;
import client.util.BGAPhotoPickerUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class BGATakePhotoActivity extends AppCompatActivity {

    private static final int REQUEST_CODE_TAKE_PHOTO = 1;
    private static final int REQUEST_CODE_CROP = 2;

    private static final String EXTRA_CAMERA_FILE_DIR = "EXTRA_CAMERA_FILE_DIR";
    private static final String EXTRA_CAMERA_CROP = "EXTRA_CAMERA_CROP";
    private BGAPhotoHelper mPhotoHelper;
    private boolean isCrop = false;

    /**
     * Shared by all instances; each success posts one bean holding the app-wide result tag and a
     * list of exactly one file path.
     */
    public static PhotoLiveEvent<PhotoSelectResultBean> photoResultData = new PhotoLiveEvent<>();

    /**
     * Posted with true only when a camera or crop step returns RESULT_CANCELED.
     */
    public static PhotoLiveEvent<Boolean> photoResultCancel = new PhotoLiveEvent<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // With no directory extra, or an extras lookup that throws, the activity finishes
            // instead of starting the camera.
            File cameraFileDir = (File) getIntent().getExtras().getSerializable(EXTRA_CAMERA_FILE_DIR);
            if (cameraFileDir != null) {
                mPhotoHelper = new BGAPhotoHelper(cameraFileDir);
            } else {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }

        if (getIntent().getExtras().containsKey(EXTRA_CAMERA_CROP)) {
            isCrop = getIntent().getExtras().getBoolean(EXTRA_CAMERA_CROP);
        }

        // On recreation the camera is not launched again, because the earlier camera request still
        // delivers its result to the recreated activity.
        if (savedInstanceState == null) {
            takePhoto();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The helper's state goes into the bundle so that a recreated activity can still reach the
        // camera and crop files when the result arrives.
        BGAPhotoHelper.onSaveInstanceState(mPhotoHelper, outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        BGAPhotoHelper.onRestoreInstanceState(mPhotoHelper, savedInstanceState);
    }

    private void takePhoto() {
        try {
            startActivityForResult(mPhotoHelper.getTakePhotoIntent(), REQUEST_CODE_TAKE_PHOTO);
        } catch (Exception e) {
            // Any launch failure, for example no app handling the capture intent, only shows a
            // message, and the activity stays open with nothing posted.
            BGAPhotoPickerUtil.show(R.string.bga_pp_not_support_take_photo);
        }
    }

    private void returnSelectedPhotos(ArrayList<String> selectedPhotos) {
        photoResultData.postValue(new PhotoSelectResultBean(PhotoClient.getClient().getPhotoResultTag(), selectedPhotos));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_TAKE_PHOTO) {
                if (isCrop) {
                    try {
                        // The crop request passes the camera file path with 800 and 800 as the
                        // size arguments, and its output is read from getCropFilePath when
                        // REQUEST_CODE_CROP returns.
                        startActivityForResult(mPhotoHelper.getCropIntent(mPhotoHelper.getCameraFilePath(), 800, 800), REQUEST_CODE_CROP);
                    } catch (Exception e) {
                        // If the crop screen cannot start, both files are deleted and a message is
                        // shown, but no result or cancel is posted and the activity is not
                        // finished.
                        mPhotoHelper.deleteCameraFile();
                        mPhotoHelper.deleteCropFile();
                        BGAPhotoPickerUtil.show(R.string.bga_pp_not_support_crop);
                        e.printStackTrace();
                    }
                } else {
                    returnSelectedPhotos(new ArrayList<>(Arrays.asList((mPhotoHelper.getCameraFilePath()))));
                }
            } else if (requestCode == REQUEST_CODE_CROP) {
                returnSelectedPhotos(new ArrayList<>(Arrays.asList((mPhotoHelper.getCropFilePath()))));
            }
        } else {
            // A crop step that does not return RESULT_OK discards both the original shot and the
            // partial crop.
            if (requestCode == REQUEST_CODE_CROP) {
                mPhotoHelper.deleteCameraFile();
                mPhotoHelper.deleteCropFile();
            }

            // Only RESULT_CANCELED finishes the activity; any other non-OK code leaves it open
            // without posting.
            if (resultCode == RESULT_CANCELED){
                photoResultCancel.postValue(true);
                finish();
            }
        }
    }


    /**
     * cameraFileDir must be set, since onCreate finishes without it; crop defaults to false when
     * omitted.
     */
    public static class IntentBuilder {
        private Intent mIntent;

        public IntentBuilder(Context context) {
            mIntent = new Intent(context, BGATakePhotoActivity.class);
        }

        public IntentBuilder cameraFileDir(File val) {
            mIntent.putExtra(EXTRA_CAMERA_FILE_DIR, val);
            return this;
        }

        public IntentBuilder crop(boolean val) {
            mIntent.putExtra(EXTRA_CAMERA_CROP, val);
            return this;
        }

        public Intent build() {
            return mIntent;
        }
    }
}
