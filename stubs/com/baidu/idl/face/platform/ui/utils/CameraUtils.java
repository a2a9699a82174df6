// Replacement for the Baidu face liveness SDK's CameraUtils (com.baidu.idl.face.platform.ui.utils),
// not served by any registry: releases a camera.
package com.baidu.idl.face.platform.ui.utils;

import android.hardware.Camera;

public class CameraUtils {

    public static void releaseCamera(Camera camera) {
        if (camera == null) {
            return;
        }
        try {
            camera.setErrorCallback(null);
            camera.setPreviewCallback(null);
            camera.stopPreview();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            camera.release();
        }
    }
}
