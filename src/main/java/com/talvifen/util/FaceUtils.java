/*
 * Picks a camera preview size that matches a target surface, either by exact size or by closest
 * aspect ratio. doStartPreview measures the display, uses the surface view's size once it has been
 * laid out and otherwise the screen size, and hands that to getCloselyPreSize in portrait mode;
 * the chosen width and height come back as a Point. getBestPreviewSize is a separate matcher that
 * compares long-to-short side ratios, so it ignores orientation and has no exact-size pass.
 */
package com.talvifen.util;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.talvifen.application.app.AppSetUtils;
import com.network.retrofit.utils.NetWorkLogUtil;

import java.util.List;

/**
 * @Description: 人脸相机预览工具类
 */

public class FaceUtils {

	private static final String TAG = "FaceUtils";


	/**
	 * 通过对比得到与宽高比最接近的尺寸（如果有相同尺寸，优先选择）
	 *
	 * @param surfaceWidth    需要被进行对比的原宽
	 * @param surfaceHeight   需要被进行对比的原高
	 * @param preSizeList     需要对比的预览尺寸列表
	 * @return 得到与原宽高比例最接近的尺寸
	 */
	public static Camera.Size getCloselyPreSize(boolean isPortrait, int surfaceWidth, int surfaceHeight, List<Camera.Size> preSizeList) {
		NetWorkLogUtil.logE(TAG, "surfaceWidth:" + surfaceWidth);
		NetWorkLogUtil.logE(TAG, "surfaceHeight:" + surfaceHeight);
		NetWorkLogUtil.logE(TAG, "preSizeList:" + AppSetUtils.getGsonStr(preSizeList));
		int reqTmpWidth;
		int reqTmpHeight;
		// 当屏幕为垂直的时候需要把宽高值进行调换，保证宽大于高
		if (isPortrait) {
			reqTmpWidth = surfaceHeight;
			reqTmpHeight = surfaceWidth;
		} else {
			reqTmpWidth = surfaceWidth;
			reqTmpHeight = surfaceHeight;
		}
		//先查找preview中是否存在与surfaceview相同宽高的尺寸
		for (Camera.Size size : preSizeList) {
			// An exact match wins before any ratio comparison, so a closest-ratio choice is made
			// only when none exists.
			if ((size.width == reqTmpWidth) && (size.height == reqTmpHeight)) {
				return size;
			}
		}


		// 得到与传入的宽高比最接近的size
		float reqRatio = ((float) reqTmpWidth) / reqTmpHeight;
		float curRatio, deltaRatio;
		float deltaRatioMin = Float.MAX_VALUE;
		Camera.Size retSize = null;
		for (Camera.Size size : preSizeList) {
			curRatio = ((float) size.width) / size.height;
			deltaRatio = Math.abs(reqRatio - curRatio);
			if (deltaRatio < deltaRatioMin) {
				deltaRatioMin = deltaRatio;
				retSize = size;
			}
		}
		if (retSize == null) {
			NetWorkLogUtil.logE(TAG, "崩溃");
		}

		return retSize;
	}


	/**
	 * Returns null when mCamera is null. Sizes are logged from mCamera's current parameters, but
	 * matching uses the supported sizes of the mCameraParam argument.
	 */
	public static Point doStartPreview(Context context, SurfaceView cameraSurfaceView, Camera mCamera, Camera.Parameters mCameraParam) {
		Point point = new Point();
		WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		Camera.Size preSize = null;
		if (null != mCamera) {
			Camera.Parameters parameters = mCamera.getParameters();
			List<Camera.Size> sizeList = parameters.getSupportedPreviewSizes();
			for (int i = 0; i < sizeList.size(); i++) {
				Camera.Size size = sizeList.get(i);
				NetWorkLogUtil.logE("FaceUtilsinitCamera", "PreviewSize," + "width: " + size.width + " height: " + size.height);
			}


			// A width of 0 means the view has not been measured yet, so the screen size is used
			// instead.
			if (cameraSurfaceView.getWidth() == 0) {
				preSize = getCloselyPreSize(true, screenWidth, screenHeight, mCameraParam.getSupportedPreviewSizes());
			} else {
				preSize = getCloselyPreSize(true, cameraSurfaceView.getWidth(), cameraSurfaceView.getHeight(), mCameraParam.getSupportedPreviewSizes());
			}
			NetWorkLogUtil.logE(TAG, "preSize.width:" + preSize.width);
			NetWorkLogUtil.logE(TAG, "preSize.height:" + preSize.height);
			point.x = preSize.width;
			point.y = preSize.height;
			return point;
		}
		return null;
	}


	public static Camera.Size getBestPreviewSize(Camera mCamera, int curWidth, int curHeight) {

		Camera.Parameters parameters = mCamera.getParameters();
		List<Camera.Size> sizes = parameters
				.getSupportedPreviewSizes();
		Camera.Size lastSize = null;
		// Both ratios divide the longer side by the shorter, so a 1080x2340 request (2.167) is
		// compared directly with a 1920x1080 size (1.778) whatever the orientation.
		float lastRatio = (float) Math.max(curWidth, curHeight) / (float) Math.min(curWidth, curHeight);
		float minRatio = -1;
		for (Camera.Size size : sizes) {
			float ratio = (float) Math.max(size.width, size.height) / (float) Math.min(size.width, size.height);
			float deltaRatio = Math.abs(ratio - lastRatio);
			// The first size seeds the minimum; later sizes replace it only when strictly closer,
			// so ties keep the earlier one and an empty list returns null.
			if (minRatio < 0) {
				minRatio = deltaRatio;
				lastSize = size;
			}
			if (deltaRatio < minRatio) {
				minRatio = deltaRatio;
				lastSize = size;
			}
		}

		return lastSize;
	}

}
