/*
 * Holds one process-wide scanner camera. init creates the instance and get returns it. Callers
 * then open the driver on a surface, start preview, and ask for single frames or focus passes
 * whose results come back as Handler messages. The previewing flag makes start and stop safe to
 * repeat and blocks frame and focus requests while preview is off.
 */
package com.talvifen.camera.scan;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * 扫码用的相机：打开/关闭、预览、单帧取数据、对焦，以及取景框位置
 */
@SuppressWarnings("deprecation")
public final class CameraManager {
    /**
     * Null until init is called, so get returns null before that.
     */
    private static CameraManager cameraManager;

    private final Context context;
    private Camera camera;
    private boolean previewing;
    private Rect framingRect;
    private Point previewSize;

    private CameraManager(Context context) {
        // Keeps the application context when one is available, so the long-lived instance does not
        // hold an activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void init(Context context) {
        if (cameraManager == null) {
            // Only the first init creates the instance; later calls with another context are
            // ignored.
            cameraManager = new CameraManager(context);
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    public Camera getCamera() {
        return camera;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        // Opens the camera only once; later calls just point the existing camera at a new surface.
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
            camera.setDisplayOrientation(90);
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = parameters.getPreviewSize();
            // The preview size is read once at open and sent with each frame as width and height.
            previewSize = size == null ? null : new Point(size.width, size.height);
        }
        camera.setPreviewDisplay(holder);
    }

    public void closeDriver() {
        if (camera != null) {
            // Stops preview first so the previewing flag is cleared before the camera is released.
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            // Clears a pending one-shot callback so no frame is delivered after preview stops.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * 下一帧预览数据以 message(what, width, height, data) 发给 handler
     */
    public void requestPreviewFrame(final Handler handler, final int message) {
        if (camera != null && previewing) {
            // One-shot: each request yields one frame, so the caller asks again for every frame it
            // wants.
            camera.setOneShotPreviewCallback((data, cam) -> {
                if (handler != null && previewSize != null) {
                    // arg1 is the width, arg2 the height and obj the raw preview bytes.
                    handler.obtainMessage(message, previewSize.x, previewSize.y, data).sendToTarget();
                }
            });
        }
    }

    /**
     * 对焦完成后发送 message 给 handler
     */
    public void requestAutoFocus(final Handler handler, final int message) {
        if (camera != null && previewing) {
            try {
                camera.autoFocus((success, cam) -> {
                    if (handler != null) {
                        // The result is posted 1.5 s later with the success Boolean as obj.
                        handler.sendMessageDelayed(handler.obtainMessage(message, success), 1500L);
                    }
                });
            } catch (RuntimeException ignored) {
            }
        }
    }

    /**
     * 屏幕中央的正方形，边长为屏幕宽的 5/8
     */
    public Rect getFramingRect() {
        if (framingRect == null) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Computed once and cached. For example, a 1080×1920 screen gives side 675, left 202
            // and top 415, so the rect is (202, 415, 877, 1090).
            int size = dm.widthPixels * 5 / 8;
            int left = (dm.widthPixels - size) / 2;
            // Dividing the spare height by 3 puts the square above the vertical centre.
            int top = (dm.heightPixels - size) / 3;
            framingRect = new Rect(left, top, left + size, top + size);
        }
        return framingRect;
    }

    /**
     * 用整帧构造亮度源（竖屏预览时取景框与帧的坐标不一致，整帧识别最稳妥）
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        // false leaves the image unmirrored horizontally.
        return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
    }
}
