// Stand-in for the licence-plate recognition engine behind the scanner (com.bradero.scanner), as no
// OCR engine can be had here: it reads no plate from the picture. It decodes a barcode or QR code in
// each preview frame with zxing and, in plate mode, takes the code's text only when it has the form
// of a plate number.
package com.bradero.scanner;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 扫描控件：后置摄像头预览，逐帧用 zxing 解码，取景框叠在预览之上。
 * 开启车牌模式后只接受符合车牌格式的文本（省份简称 + 字母 + 5 或 6 位字母数字）。
 */
@SuppressWarnings("deprecation")
public class ScannerView extends FrameLayout implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final String TAG = "ScannerView";
    private static final Pattern PLATE = Pattern.compile(
            "^[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼使领][A-HJ-NP-Z][A-HJ-NP-Z0-9]{4,5}[A-HJ-NP-Z0-9挂学警港澳]$");

    private final SurfaceView mSurfaceView;
    private View mViewFinder;
    private Camera mCamera;
    private Callback mCallback;
    private boolean mEnableLicensePlate = false;
    private boolean mFlashOn = false;
    private boolean mSurfaceReady = false;
    /**
     * The camera opens only while both mResumed and mSurfaceReady are true, so whichever of
     * onResume and surfaceCreated comes second does the opening.
     */
    private boolean mResumed = false;
    /**
     * Set while one frame is decoded on a worker thread and cleared there; frames arriving
     * meanwhile are dropped rather than queued.
     */
    private volatile boolean mDecoding = false;
    private final MultiFormatReader mReader = new MultiFormatReader();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public ScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSurfaceView = new SurfaceView(context);
        addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mSurfaceView.getHolder().addCallback(this);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // TRY_HARDER spends more time per frame for accuracy; the character set applies to
        // byte-encoded text.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        mReader.setHints(hints);
    }

    public void setViewFinder(View viewFinder) {
        // Replaces any earlier overlay instead of stacking a second one.
        if (mViewFinder != null) {
            removeView(mViewFinder);
        }
        mViewFinder = viewFinder;
        // Added after the surface view, so it draws over the preview.
        addView(viewFinder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setEnableLicensePlate(boolean enable) {
        mEnableLicensePlate = enable;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public void onResume() {
        mResumed = true;
        openCamera();
    }

    public void onPause() {
        mResumed = false;
        releaseCamera();
    }

    public boolean isFlashOn() {
        return mFlashOn;
    }

    public void setFlash(boolean on) {
        // Stored even with no camera, so openCamera applies it on the next open.
        mFlashOn = on;
        if (mCamera == null) return;
        try {
            Camera.Parameters parameters = mCamera.getParameters();
            // Torch keeps the light on continuously rather than firing with a picture.
            parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            mCamera.setParameters(parameters);
        } catch (Exception e) {
            Log.e(TAG, "flash failed", e);
        }
    }

    private void openCamera() {
        if (!mResumed || !mSurfaceReady) return;
        try {
            if (mCamera == null) {
                // Camera.open() gives the first back-facing camera, or null when there is none.
                mCamera = Camera.open();
            }
            if (mCamera == null) return;
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(mSurfaceView.getHolder());
            mCamera.setPreviewCallback(this);
            mCamera.startPreview();
            if (mFlashOn) {
                // A newly opened camera starts with default parameters, so the stored torch state
                // is applied again.
                setFlash(true);
            }
        } catch (Exception e) {
            Log.e(TAG, "open camera failed", e);
            releaseCamera();
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            try {
                // Removed before stopping so no further frames are delivered to this view.
                mCamera.setPreviewCallback(null);
                mCamera.stopPreview();
            } catch (Exception ignored) {
            }
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        // Skips the frame while a decode is running, when there is no listener, or when there is
        // no data.
        if (mDecoding || mCallback == null || data == null) return;
        Camera.Size size;
        try {
            size = camera.getParameters().getPreviewSize();
        } catch (Exception e) {
            return;
        }
        final int width = size.width;
        final int height = size.height;
        mDecoding = true;
        new Thread(() -> {
            String text = decode(data, width, height);
            mDecoding = false;
            if (text != null) {
                // The type follows the plate flag as it is when decoding ends; every decoded frame
                // yields its own result, so a code held in view is reported again and again.
                final Result result = new Result(text, mEnableLicensePlate ? "LICENSE_PLATE" : "CODE");
                mMainHandler.post(() -> {
                    // Checked again at delivery, since the listener may have been cleared after
                    // the frame arrived.
                    if (mCallback != null) {
                        mCallback.result(result);
                    }
                });
            }
        }).start();
    }

    /**
     * 解码一帧 NV21 数据；车牌模式下不符合车牌格式的文本视为未识别
     */
    public String decode(byte[] data, int width, int height) {
        try {
            // Uses the frame's first width × height bytes, the luminance plane of NV21, uncropped
            // and unrotated; setDisplayOrientation does not turn these bytes.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            String text = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
            // The trimmed text is returned, but only the plate check upper-cases it, so "京a12345"
            // passes and comes back in lower case.
            return accept(text) ? text.trim() : null;
        } catch (ReaderException | IllegalArgumentException e) {
            // No code found, or dimensions that don't fit the data, count as nothing recognized.
            return null;
        } finally {
            // Reset after every attempt so no state from this frame carries into the next
            // decodeWithState.
            mReader.reset();
        }
    }

    private boolean accept(String text) {
        if (text == null) return false;
        return !mEnableLicensePlate || PLATE.matcher(text.trim().toUpperCase()).matches();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceReady = false;
        // The camera can't preview without a surface, so it is released, and the next
        // surfaceCreated reopens it while resumed.
        releaseCamera();
    }
}
