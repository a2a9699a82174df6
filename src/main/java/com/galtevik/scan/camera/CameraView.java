/*
 * Drives the back camera through the legacy Camera API and shows its preview on this surface.
 * startCamera can be called before or after the surface exists: mStarted remembers the request,
 * and surfaceCreated completes it. surfaceDestroyed only stops the preview and keeps the camera
 * open. takePicture hands the JPEG bytes to a worker thread, which turns landscape frames upright,
 * draws the optional watermark and saves a file in app storage. The path, or null on failure, is
 * then posted back to the main thread.
 */
package com.galtevik.scan.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 拍照取景：后置摄像头预览，拍下的照片转正后可加水印文字，存为 jpg 并回调路径
 */
@SuppressWarnings("deprecation")
public class CameraView extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "CameraView";

    public interface PictureCallback {
        /**
         * @param path 照片路径，失败时为 null
         */
        void onPicture(String path);
    }

    private Camera mCamera;
    /**
     * True between surfaceCreated and surfaceDestroyed; the preview can only be attached while it
     * is true.
     */
    private boolean mSurfaceReady = false;
    /**
     * Whether the owner wants the camera running; lets surfaceCreated start it when the surface
     * appears later.
     */
    private boolean mStarted = false;
    /**
     * The background save posts its result here, so callbacks run on the main thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void startCamera() {
        mStarted = true;
        if (mCamera == null) {
            try {
                // Camera.open with no id opens the first back-facing camera, or returns null when
                // the device has none.
                mCamera = Camera.open();
                if (mCamera != null) {
                    // The preview is rotated a fixed 90 degrees for portrait display; this does
                    // not change the captured JPEG, which savePicture turns itself.
                    mCamera.setDisplayOrientation(90);
                    Camera.Parameters parameters = mCamera.getParameters();
                    List<String> modes = parameters.getSupportedFocusModes();
                    // Continuous picture focus is set only when supported; otherwise the default
                    // focus mode stays.
                    if (modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                        mCamera.setParameters(parameters);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "open camera failed", e);
                // On failure the partly opened camera is released and the field reset, so the next
                // start tries again from scratch.
                if (mCamera != null) {
                    mCamera.release();
                }
                mCamera = null;
                return;
            }
        }
        // Without a surface the preview waits; surfaceCreated calls startCamera again once the
        // surface exists.
        if (mSurfaceReady && mCamera != null) {
            try {
                mCamera.setPreviewDisplay(getHolder());
                mCamera.startPreview();
            } catch (Exception e) {
                Log.e(TAG, "startPreview failed", e);
            }
        }
    }

    public void stopCamera() {
        // Clearing the flag stops a later surfaceCreated from reopening the camera.
        mStarted = false;
        if (mCamera != null) {
            try {
                // A failing stopPreview is ignored so that release still runs.
                mCamera.stopPreview();
            } catch (Exception ignored) {
            }
            mCamera.release();
            mCamera = null;
        }
    }

    public void setFlash(boolean on) {
        if (mCamera == null) return;
        try {
            Camera.Parameters parameters = mCamera.getParameters();
            // Torch keeps the light on continuously; if the device rejects the mode, the failure
            // is only logged.
            parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            mCamera.setParameters(parameters);
        } catch (Exception e) {
            Log.e(TAG, "flash failed", e);
        }
    }

    /**
     * 拍照，照片在后台线程转正、加水印、保存，结果在主线程回调
     */
    public void takePicture(final String waterMark, final PictureCallback callback) {
        if (mCamera == null) {
            // With no open camera the callback runs at once, on the caller's thread, with null.
            callback.onPicture(null);
            return;
        }
        try {
            // The JPEG callback hands off to a new thread, so decoding, rotating and writing stay
            // off the main thread.
            mCamera.takePicture(null, null, (data, camera) -> new Thread(() -> {
                String path = savePicture(getContext(), data, waterMark);
                mMainHandler.post(() -> callback.onPicture(path));
            }).start());
        } catch (Exception e) {
            Log.e(TAG, "takePicture failed", e);
            // If starting the capture fails, the caller still gets a callback with null.
            callback.onPicture(null);
        }
    }

    /**
     * 竖屏拍摄的数据要转 90 度；水印写在左下角
     */
    public static String savePicture(Context context, byte[] data, String waterMark) {
        try {
            Bitmap source = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (source == null) {
                return null;
            }
            Bitmap bitmap = source;
            // A landscape-shaped frame is turned 90 degrees clockwise, e.g. 4000x3000 becomes
            // 3000x4000; portrait-shaped data is kept as is.
            if (source.getWidth() > source.getHeight()) {
                Matrix matrix = new Matrix();
                matrix.postRotate(90);
                bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
            }
            // The watermark is drawn after rotation, so it sits at the bottom left of the upright
            // image.
            bitmap = drawWaterMark(bitmap, waterMark);
            // Uses the app-specific pictures directory, falling back to internal files when
            // external storage is unavailable.
            File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (dir == null) {
                dir = context.getFilesDir();
            }
            dir.mkdirs();
            File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            return file.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "save picture failed", e);
            return null;
        }
    }

    public static Bitmap drawWaterMark(Bitmap bitmap, String waterMark) {
        if (TextUtils.isEmpty(waterMark)) {
            return bitmap;
        }
        // Canvas needs a mutable bitmap, so an immutable one is copied as ARGB_8888; the returned
        // bitmap may be a new object.
        Bitmap result = bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        // Text size is 1/24 of the width with a floor of 24 px, e.g. 3000 px wide gives 125 px
        // text; below 576 px wide the floor applies.
        paint.setTextSize(Math.max(24, result.getWidth() / 24f));
        paint.setShadowLayer(2, 1, 1, Color.BLACK);
        // The gap from the left and bottom edges equals one text height.
        float margin = paint.getTextSize();
        // Each newline in the watermark starts a separate line.
        String[] lines = waterMark.split("\n");
        float y = result.getHeight() - margin - (lines.length - 1) * paint.getTextSize() * 1.3f;
        for (String line : lines) {
            canvas.drawText(line, margin, y, paint);
            y += paint.getTextSize() * 1.3f;
        }
        return result;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        if (mStarted) {
            startCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the preview stops; the camera stays open, and a new surface resumes it through
        // startCamera while mStarted is set.
        mSurfaceReady = false;
        if (mCamera != null) {
            try {
                mCamera.stopPreview();
            } catch (Exception ignored) {
            }
        }
    }
}
