/*
 * Takes a series of photos with the legacy Camera API previewed on a SurfaceView and returns the
 * saved paths to the host activity. The camera opens only when the surface exists, the fragment is
 * resumed and CAMERA permission is held. Whichever of surfaceCreated, onResume or the permission
 * result comes last actually opens it, and onPause or surfaceDestroyed releases it. Each shot is
 * written to the attachment directory, added to mPhotoPaths and shown as a thumbnail. Tapping use
 * hands the whole list back and finishes the activity.
 */
package com.talvifen.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.talvifen.ui.OnInitializeListener;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.ToastUtils;
import com.selnedor.utility.Log;
import com.trello.rxlifecycle3.components.support.RxFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import torbetro.yongsheng.com.R;

/**
 * 拍照：可连拍多张，点“使用”后以 PHOTOS_KEY（路径列表）与 fileType 274 作为宿主页面的结果返回
 */
@SuppressWarnings("deprecation")
public class QPICameraFragment extends RxFragment implements SurfaceHolder.Callback {
    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 11;
    /**
     * Value put in the fileType result extra; VideoFragment uses 275 for the same extra.
     */
    public static final int FILE_TYPE_PHOTO = 274;

    private OnInitializeListener mInitializeListener;
    private SurfaceView mSurfaceView;
    private ImageView mTakeBtn;
    private ImageView mThumbIv;
    private View mUseView;
    private TextView mUseCountTv;
    private Camera mCamera;
    /**
     * True between surfaceCreated and surfaceDestroyed; openCamera does nothing while it is false
     * because the preview needs a live surface.
     */
    private boolean mSurfaceReady = false;
    /**
     * True while a capture is in flight, so a second tap before the JPEG callback is ignored.
     */
    private boolean mTaking = false;
    /**
     * Paths in the order the photos were taken; the list only grows and is copied into the result
     * on use.
     */
    private final ArrayList<String> mPhotoPaths = new ArrayList<>();

    /**
     * 需在 onCreateView 之前设置，初始化完成时回调
     */
    public void setOnInitializeListener(OnInitializeListener onInitializeListener) {
        mInitializeListener = onInitializeListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.qpi_camera_fragment, container, false);
        mSurfaceView = view.findViewById(R.id.camera_preview);
        // Registering the callback lets surfaceCreated drive the first openCamera call.
        mSurfaceView.getHolder().addCallback(this);
        mTakeBtn = view.findViewById(R.id.camera_take);
        mThumbIv = view.findViewById(R.id.camera_thumb);
        mUseView = view.findViewById(R.id.camera_use);
        mUseCountTv = view.findViewById(R.id.camera_use_count);
        view.findViewById(R.id.camera_exit).setOnClickListener(v -> getActivity().finish());
        mTakeBtn.setOnClickListener(v -> takePicture());
        mUseView.setOnClickListener(v -> usePhotos());
        // Hides the use button at start, since no photo exists yet.
        renderUse();
        if (mInitializeListener != null) {
            mInitializeListener.onFinished();
        }
        // Without permission the camera is not opened here; the answer arrives in
        // onRequestPermissionsResult, which either opens the camera or closes the screen.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
        }
        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // Only the first result is checked because only CAMERA was requested.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                ToastUtils.showToast(R.string.camera_permission_denied);
                getActivity().finish();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reopens the camera after onPause released it; returns early if the surface is not ready
        // yet.
        openCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases the camera so it is not held while this screen is in the background.
        releaseCamera();
    }

    private void openCamera() {
        // Every precondition must hold: no camera already open, a ready surface, a live context
        // and granted permission. Otherwise the call does nothing and a later trigger retries.
        if (mCamera != null || !mSurfaceReady || getContext() == null
                || ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            mCamera = Camera.open();
            if (mCamera == null) return;
            // Rotates the preview by 90 degrees for a portrait screen.
            mCamera.setDisplayOrientation(90);
            Camera.Parameters parameters = mCamera.getParameters();
            List<String> modes = parameters.getSupportedFocusModes();
            if (modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            // Asks the camera to rotate captured JPEGs by 90 degrees to match the portrait
            // preview.
            parameters.setRotation(90);
            mCamera.setParameters(parameters);
            mCamera.setPreviewDisplay(mSurfaceView.getHolder());
            mCamera.startPreview();
        } catch (Exception e) {
            Log.e("open camera failed: " + e.getMessage());
            // A failure part-way leaves a half-configured camera, so it is released and mCamera
            // goes back to null for a later retry.
            releaseCamera();
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            try {
                mCamera.stopPreview();
            } catch (Exception ignored) {
            }
            mCamera.release();
            mCamera = null;
        }
        // Clears the capture flag so a reopened camera accepts taps again.
        mTaking = false;
    }

    private void takePicture() {
        // Ignores taps when there is no camera or while a capture is running.
        if (mCamera == null || mTaking) return;
        mTaking = true;
        try {
            // Only the JPEG callback is given; the shutter and raw callbacks are null.
            mCamera.takePicture(null, null, (data, camera) -> {
                String path = savePhoto(data);
                // Reset before the UI update so the next tap is accepted even if saving failed.
                mTaking = false;
                if (path != null) {
                    onPhotoTaken(path);
                }
                try {
                    // Preview stops after a picture is taken, so it is restarted for the next
                    // shot. Errors are ignored, for example when the camera was released in the
                    // meantime.
                    camera.startPreview();
                } catch (Exception ignored) {
                }
            });
        } catch (Exception e) {
            mTaking = false;
            Log.e("takePicture failed: " + e.getMessage());
        }
    }

    /**
     * 照片存到附件目录，按拍摄时间命名
     */
    static String savePhoto(byte[] data) {
        File dir = new File(QPIConstants.getFileDir());
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        // Millisecond precision keeps quick consecutive shots from overwriting each other's files.
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.getDefault()).format(new Date()) + ".jpg";
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return file.getAbsolutePath();
        } catch (IOException e) {
            Log.e("save photo failed: " + e.getMessage());
            // Null tells the caller nothing was saved, so the shot is not added to the list.
            return null;
        }
    }

    void onPhotoTaken(String path) {
        mPhotoPaths.add(path);
        Bitmap thumb = decodeThumb(path);
        if (thumb != null) {
            mThumbIv.setImageBitmap(thumb);
            mThumbIv.setVisibility(View.VISIBLE);
        }
        renderUse();
    }

    private static Bitmap decodeThumb(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at 1/8 of each side to keep the thumbnail small; for example, a 4000×3000 JPEG
        // becomes about 500×375.
        options.inSampleSize = 8;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) return null;
        Matrix matrix = new Matrix();
        // A landscape bitmap is turned upright to fit the portrait thumbnail; a portrait one is
        // left as is.
        if (bitmap.getWidth() > bitmap.getHeight()) {
            matrix.postRotate(90);
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private void renderUse() {
        // The use button appears only once at least one photo exists, with the count beside it.
        mUseView.setVisibility(mPhotoPaths.isEmpty() ? View.GONE : View.VISIBLE);
        mUseCountTv.setText(String.valueOf(mPhotoPaths.size()));
    }

    private void usePhotos() {
        Activity activity = getActivity();
        if (activity == null || mPhotoPaths.isEmpty()) return;
        Intent intent = new Intent();
        // Passes a copy so later changes to mPhotoPaths do not touch the result.
        intent.putStringArrayListExtra(QPIConstants.PHOTOS_KEY, new ArrayList<>(mPhotoPaths));
        intent.putExtra("fileType", FILE_TYPE_PHOTO);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    /**
     * 点按对焦
     */
    public void onSingleTapUp(MotionEvent e) {
        if (mCamera == null) return;
        try {
            // Runs one focus pass with no callback; failures are ignored.
            mCamera.autoFocus(null);
        } catch (Exception ignored) {
        }
    }

    /**
     * 双指缩放变焦
     */
    public void onScale(ScaleGestureDetector detector) {
        if (mCamera == null) return;
        try {
            Camera.Parameters parameters = mCamera.getParameters();
            if (!parameters.isZoomSupported()) return;
            int max = parameters.getMaxZoom();
            int zoom = parameters.getZoom();
            // Steps zoom by one unit per scale event, clamped to 0..max. For example, at zoom 30
            // with max 30, spreading the fingers leaves it at 30 and pinching lowers it to 29. A
            // factor of exactly 1 writes back the same zoom.
            if (detector.getScaleFactor() > 1f) {
                zoom = Math.min(max, zoom + 1);
            } else if (detector.getScaleFactor() < 1f) {
                zoom = Math.max(0, zoom - 1);
            }
            parameters.setZoom(zoom);
            mCamera.setParameters(parameters);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Marks the surface usable and tries to open the camera; this is the opening call when
        // onResume ran before the surface existed.
        mSurfaceReady = true;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared first so a later openCamera does not bind to the destroyed surface.
        mSurfaceReady = false;
        releaseCamera();
    }
}
