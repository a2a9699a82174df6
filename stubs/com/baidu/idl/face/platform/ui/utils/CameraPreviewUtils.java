// Replacement for the Baidu face liveness SDK's CameraPreviewUtils
// (com.baidu.idl.face.platform.ui.utils), not served by any registry: picks the camera preview
// size whose shape is closest to the screen's (portrait, so the preview's long side is matched to
// the screen height), preferring the larger of equally close sizes.
package com.baidu.idl.face.platform.ui.utils;

import android.graphics.Point;
import android.hardware.Camera;

import java.util.List;

public class CameraPreviewUtils {

    public static Point getBestPreview(Camera.Parameters parameters, Point screen) {
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes == null || sizes.isEmpty() || screen == null || screen.x <= 0 || screen.y <= 0) {
            Camera.Size size = parameters.getPreviewSize();
            return size != null ? new Point(size.width, size.height) : new Point(640, 480);
        }
        double screenRatio = (double) Math.max(screen.x, screen.y) / Math.min(screen.x, screen.y);
        Camera.Size best = null;
        double bestDiff = Double.MAX_VALUE;
        for (Camera.Size s : sizes) {
            double ratio = (double) Math.max(s.width, s.height) / Math.min(s.width, s.height);
            double diff = Math.abs(ratio - screenRatio);
            if (best == null || diff < bestDiff - 1e-6
                    || (Math.abs(diff - bestDiff) <= 1e-6 && s.width * s.height > best.width * best.height)) {
                best = s;
                bestDiff = diff;
            }
        }
        return new Point(best.width, best.height);
    }
}
