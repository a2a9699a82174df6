/*
 * Wraps one android.hardware.Camera behind a SurfaceView: the surface callbacks drive opening,
 * previewing and releasing, while the public methods let a screen focus, shoot or flip the lens.
 * The camera opens lazily in init, which startPreview calls, and preview only starts once
 * surfaceCreated has set mSurfaceReady. surfaceDestroyed and release free the camera, so the next
 * startPreview reopens it with the current facing.
 */
package client.special;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.List;

/**
 * 相机预览：SurfaceView 承载预览，可切换前后摄像头、对焦、拍照
 */
@SuppressWarnings("deprecation")
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "CameraPreview";
    private Camera mCamera;
    /**
     * Starts true, so the first open looks for a front camera; only init reads it, so a change
     * takes effect on the next open.
     */
    private boolean isFront = true;
    private boolean mSurfaceReady = false;

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public boolean isFront() {
        return isFront;
    }

    /**
     * 切换前后摄像头，需先 release 再 init
     */
    public void roate() {
        isFront = !isFront;
    }

    /**
     * 打开当前朝向的摄像头，没有该朝向时打开第一个
     */
    public void init() {
        // An already open camera is kept, so calling init twice never opens a second one.
        if (mCamera != null) {
            return;
        }
        try {
            int facing = isFront ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
            int id = -1;
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == facing) {
                    id = i;
                    break;
                }
            }
            // Camera.open() without an id returns the first back-facing camera, or null when the
            // device has none, which the check below handles.
            mCamera = id >= 0 ? Camera.open(id) : Camera.open();
            if (mCamera != null) {
                // Turns the on-screen preview a quarter turn for portrait display.
                mCamera.setDisplayOrientation(90);
                Camera.Parameters parameters = mCamera.getParameters();
                List<String> modes = parameters.getSupportedFocusModes();
                // Setting a mode the device lacks would make setParameters throw, so it is set
                // only when listed.
                if (modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                    mCamera.setParameters(parameters);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "open camera failed", e);
            // Clears a half-opened camera so a later init tries again.
            release();
        }
    }

    public void startPreview() {
        init();
        // Returns quietly before the surface exists; surfaceCreated calls back in later.
        if (mCamera == null || !mSurfaceReady) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(getHolder());
            mCamera.startPreview();
        } catch (Exception e) {
            Log.e(TAG, "startPreview failed", e);
        }
    }

    public void focus() {
        if (mCamera == null) return;
        try {
            mCamera.autoFocus(null);
        } catch (Exception e) {
            Log.e(TAG, "focus failed", e);
        }
    }

    public void takePhoto(Camera.PictureCallback callback) {
        if (mCamera == null) return;
        try {
            // Only the JPEG callback is given; shutter and raw are skipped.
            mCamera.takePicture(null, null, callback);
        } catch (Exception e) {
            Log.e(TAG, "takePicture failed", e);
        }
    }

    public void release() {
        if (mCamera != null) {
            try {
                // Errors from stopping are ignored so the camera is still released.
                mCamera.stopPreview();
            } catch (Exception ignored) {
            }
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (mCamera == null) return;
        try {
            // Preview is stopped before it restarts on the resized surface.
            mCamera.stopPreview();
        } catch (Exception ignored) {
        }
        startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceReady = false;
        release();
    }
}
