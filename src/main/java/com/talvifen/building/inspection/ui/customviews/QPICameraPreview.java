/*
 * Hosts one SurfaceView child and drives an android.hardware.Camera preview onto it. setCamera or
 * switchCamera stores the camera and reads its supported sizes. onMeasure then caches the camera's
 * current preview and picture sizes. onLayout uses those sizes to scale and center the child, and
 * surfaceChanged writes them back before starting the preview. The SurfaceHolder callbacks tie the
 * camera to the surface: creation attaches the display, change applies parameters and starts the
 * preview, and destruction stops it.
 */
package com.talvifen.building.inspection.ui.customviews;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;
import java.util.List;

public class QPICameraPreview extends ViewGroup implements SurfaceHolder.Callback {
    private final String TAG = "Preview";

    SurfaceView mSurfaceView; // SurfaceView类
    SurfaceHolder mHolder; // SurfaceHolder类
    /**
     * Read from the camera's current parameters in onMeasure; null until a measure pass runs with
     * a camera set, and onLayout does nothing while it is null.
     */
    Size mPreviewSize; // Size类
    Size mPictureSize; // Size类
    public List<Size> mSupportedPreviewSizes; // List<Size>类，有若干个Size对象
    public List<Size> mSupportedPictureSizes; // List<Size>类，有若干个Size对象

    Camera mCamera; // Camera类

    /**
     *
     * 构造函数
     * */
    public QPICameraPreview(Context context) {
        super(context);
        init(context);
    }

    public QPICameraPreview(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    public QPICameraPreview(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        init(context);
    }

    /**
     * Function:
     *  the init method of constructor
     * Parameters:
     *  Context
     * Description:
     *  实例化SurfaceView类和SurfaceHolder类，使用addView将SurfaceView加入到本类中。
     * */
    private void init(Context context) {
        mSurfaceView = new SurfaceView(context);
        // Becomes child index 0, the view onLayout fetches and positions.
        addView(mSurfaceView);

        mHolder = mSurfaceView.getHolder();
        // Registering this view as callback lets surface creation, change and destruction drive
        // the camera.
        mHolder.addCallback(this);
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * Function:
     *  setCamera
     * Parameters:
     *  Camera
     * Description:
     *  保存相机，并读取其支持的预览尺寸和图片尺寸。
     * */
    public void setCamera(Camera camera) {
        // Stored even when null, which makes onMeasure and the surface callbacks skip their camera
        // work.
        this.mCamera = camera;
        if (mCamera != null) {
            Camera.Parameters mParameters = mCamera.getParameters();
            mSupportedPreviewSizes = mParameters.getSupportedPreviewSizes();
            mSupportedPictureSizes = mParameters.getSupportedPictureSizes();
        }
    }

    public void setPreviewSize() {
        LayoutParams params = mSurfaceView.getLayoutParams();
        if (params != null) {
            params.width = 200;
            params.height = 200;
            mSurfaceView.setLayoutParams(params);
        }else{
            Log.i("tiger log","params is null");
        }
    }

    /**
     * Function:
     *  switch Camera
     * Parameters:
     *  camera
     * */
    public void switchCamera(Camera camera) {
        if (camera != null) {
            // Order: store the camera and its sizes, schedule a new measure so mPreviewSize is
            // re-read, attach the holder, then start the preview. requestLayout only schedules the
            // pass, so the sizes refresh after this method returns.
            setCamera(camera);
            requestLayout();
            try {
                camera.setPreviewDisplay(mHolder);
            } catch (IOException exception) {
                Log.e(TAG, "IOException caused by setPreviewDisplay()",
                        exception);
            }
            // Runs even when setPreviewDisplay failed and was only logged.
            camera.startPreview();
        }
    }

    /**
     * Function:
     *  onMeasure
     * Description:
     *  Measure the view and its content to determine the measured width and the
     *  measured height.获取宽高，以及在Log中打印输出。
     * */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize takes the spec size under EXACTLY and otherwise the suggested minimum,
        // capped by the spec size under AT_MOST.
        final int width = resolveSize(getSuggestedMinimumWidth(),
                widthMeasureSpec);
        final int height = resolveSize(getSuggestedMinimumHeight(),
                heightMeasureSpec);
        setMeasuredDimension(width, height);

        if (mCamera == null)
            return;

        // These are the sizes currently set on the camera, not picks from the supported lists.
        mPreviewSize = mCamera.getParameters().getPreviewSize();
        mPictureSize = mCamera.getParameters().getPictureSize();
        Log.i(TAG, "onMeasure : mPreviewSize width = " + mPreviewSize.width
                + " , height = " + mPreviewSize.height);
        Log.i(TAG, "onMeasure : mPictureSize width = " + mPictureSize.width
                + " , height = " + mPictureSize.height);
    }

    /**
     * Function:
     *  onLayout
     * Description:
     *  Lays out the SurfaceView child centered, scaled with the preview size
     *  (preview width and height taken as swapped).
     * */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mPreviewSize == null)
            return;

        final View child = getChildAt(0); // getChildAt的用法：返回由index位置指定的子视图。

        final int width = r - l;
        final int height = b - t;

        int previewWidth = width;
        int previewHeight = height;
        // Compares aspect ratios by cross-multiplying with preview width and height swapped, so no
        // division happens. View 1080x2000 with preview 1920x1080: 1080*2000 = 2,160,000 exceeds
        // 1920*1080 = 2,073,600, so the child spans full width with height 1080*1920/1080 = 1920,
        // placed from 40 to 1960.
        if (mPreviewSize.height * previewHeight > mPreviewSize.width
                * previewWidth) {
            final int scaledChildHeight = previewWidth * mPreviewSize.width
                    / mPreviewSize.height;
            child.layout(0, (height - scaledChildHeight) / 2, width,
                    (height + scaledChildHeight) / 2);
        } else {
            // View 1080x1800 with the same preview fails the test (1,944,000), so the child spans
            // full height with width 1800*1080/1920 = 1012 after integer division, placed from 34
            // to 1046.
            final int scaledChildWidth = previewHeight * mPreviewSize.height
                    / mPreviewSize.width;
            child.layout((width - scaledChildWidth) / 2, 0,
                    (width + scaledChildWidth) / 2, height);

        }

        Log.i(TAG, "onLayout : child layout width = " + child.getWidth()
                + " , height = " + child.getHeight());
    }

    /**
     * Function:
     *  implementation of interface SurfaceHolder.Callback
     * */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            if (mCamera != null) {
                // Attaches only a camera set before the surface exists; a later camera gets the
                // holder through switchCamera.
                mCamera.setPreviewDisplay(holder);
            }
        } catch (IOException exception) {
            Log.e(TAG, "IOException caused by setPreviewDisplay()", exception);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mCamera != null) {
            // The camera is only stopped here, not released.
            mCamera.stopPreview();
        }
    }

    /**
     * Function:
     *  getOptimalPreviewSize
     * Parameters:
     *  List<Size>(sizes)
     *  int
     *  int (w, h)
     * Description:
     *  getting the optimal preview size.
     * */
    private Size getOptimalPreviewSize(List<Size> sizes, int w, int h) {
        // Two passes: first only sizes whose width/height ratio is within 0.1 of w/h, keeping the
        // one whose height is nearest h; if none qualify, the nearest height among all sizes.
        // Strict less-than keeps the first of tied sizes. Target 1920x1080 with sizes 640x480 and
        // 1280x720 keeps 1280x720.
        final double ASPECT_TOLERANCE = 0.1;
        double targetRatio = (double) w / h;
        if (sizes == null)
            return null;

        Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;
        double minHeightDiff = Double.MAX_VALUE;

        int targetHeight = h;

        for (Size size : sizes) {
            double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE)
                continue;
            if (Math.abs(size.height - targetHeight) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - targetHeight);
            }
        }

        if (optimalSize == null) {
            for (Size size : sizes) {
                if (Math.abs(size.height - targetHeight) < minHeightDiff) {
                    optimalSize = size;
                    minHeightDiff = Math.abs(size.height - targetHeight);
                }
            }
        }
        return optimalSize;
    }

    /**
     * Function:
     *  surfaceChanged
     * Description:
     *  applies the measured preview and picture sizes, then starts the preview.
     * */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        if (mCamera != null) {
            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setPreviewSize(mPreviewSize.width, mPreviewSize.height);
            parameters.setPictureSize(mPictureSize.width, mPictureSize.height);
            requestLayout();

            mCamera.setParameters(parameters);
            mCamera.startPreview();
        }
    }
}
