// Replacement for BGAQRCode's QRCodeView (cn.bingoogolapple.qrcode.core), not served by any
// registry: a camera preview with a scan box over it. While spotting, preview frames are decoded
// with zxing core off the main thread; the first code found goes to the delegate and spotting
// stops. It also reports dark surroundings, switches the torch, and decodes picture files.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Unlike the library's abstract QRCodeView, whose decoding lives in its ZXing and ZBar subclasses,
 * this class is concrete and decodes preview frames and pictures itself with zxing core, so it can
 * be placed in a layout directly.
 */
@SuppressWarnings("deprecation")
public class QRCodeView extends RelativeLayout implements SurfaceHolder.Callback, Camera.PreviewCallback {
    /** Average frame luminance below which the surroundings count as dark. */
    static final int DARK_LUMINANCE = 60;
    /** Largest picture side decoded from a file. */
    static final int MAX_DECODE_SIZE = 1080;

    public interface Delegate {
        /** A code was read (null when a picture held none). */
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    private final SurfaceView surfaceView;
    private final ScanBoxView scanBoxView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService decoder = Executors.newSingleThreadExecutor();
    private Delegate delegate;
    private Camera camera;
    private int cameraOrientation;
    private boolean surfaceReady;
    private boolean spotting;
    private boolean decoding;
    private Boolean lastDark;

    public QRCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        scanBoxView = new ScanBoxView(context);
        scanBoxView.setVisibility(GONE);
        addView(scanBoxView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public ScanBoxView getScanBoxView() {
        return scanBoxView;
    }

    /** Opens the back camera and shows its preview; tells the delegate if it cannot. */
    public void startCamera() {
        if (camera != null) {
            return;
        }
        try {
            int id = backCameraId();
            camera = Camera.open(id);
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(id, info);
            cameraOrientation = (info.orientation - displayRotation() + 360) % 360;
            camera.setDisplayOrientation(cameraOrientation);
            Camera.Parameters params = camera.getParameters();
            List<String> focusModes = params.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(params);
            }
        } catch (RuntimeException e) {
            releaseCamera();
            if (delegate != null) {
                delegate.onScanQRCodeOpenCameraError();
            }
            return;
        }
        startPreview();
    }

    /** Stops spotting and the preview, and releases the camera. */
    public void stopCamera() {
        stopSpotAndHiddenRect();
        releaseCamera();
    }

    /** Shows the scan box and starts decoding preview frames. */
    public void startSpotAndShowRect() {
        scanBoxView.setVisibility(VISIBLE);
        scanBoxView.setScanning(true);
        spotting = true;
        requestFrame();
    }

    /** Stops decoding and hides the scan box. */
    public void stopSpotAndHiddenRect() {
        spotting = false;
        scanBoxView.setScanning(false);
        scanBoxView.setVisibility(GONE);
        if (camera != null) {
            camera.setOneShotPreviewCallback(null);
        }
    }

    public void openFlashlight() {
        setTorch(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void closeFlashlight() {
        setTorch(Camera.Parameters.FLASH_MODE_OFF);
    }

    public void onDestroy() {
        stopCamera();
        decoder.shutdownNow();
        delegate = null;
    }

    /** Reads a code from a picture file; the delegate gets its text, or null if there is none. */
    public void decodeQRCode(final String picturePath) {
        decoder.execute(new Runnable() {
            @Override
            public void run() {
                final String text = decodeFile(picturePath);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (delegate != null) {
                            delegate.onScanQRCodeSuccess(text);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        if (camera != null) {
            camera.stopPreview();
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        if (!spotting || decoding || data == null || camera == null) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        final int width = size.width;
        final int height = size.height;
        final int rotation = cameraOrientation;
        decoding = true;
        decoder.execute(new Runnable() {
            @Override
            public void run() {
                final boolean dark = averageLuminance(data, width, height) < DARK_LUMINANCE;
                final String text = decodeFrame(data, width, height, rotation);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        decoding = false;
                        if (delegate != null && (lastDark == null || lastDark != dark)) {
                            lastDark = dark;
                            delegate.onCameraAmbientBrightnessChanged(dark);
                        }
                        if (!spotting) {
                            return;
                        }
                        if (text != null) {
                            stopSpotAndHiddenRect();
                            if (delegate != null) {
                                delegate.onScanQRCodeSuccess(text);
                            }
                        } else {
                            requestFrame();
                        }
                    }
                });
            }
        });
    }

    private void startPreview() {
        if (camera == null || !surfaceReady) {
            return;
        }
        try {
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.startPreview();
            requestFrame();
        } catch (IOException | RuntimeException e) {
            BGAQRCodeUtil.d("preview failed: " + e);
        }
    }

    private void requestFrame() {
        if (camera != null && spotting && !decoding) {
            camera.setOneShotPreviewCallback(this);
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            try {
                camera.setOneShotPreviewCallback(null);
                camera.stopPreview();
            } catch (RuntimeException e) {
                BGAQRCodeUtil.d("stop preview failed: " + e);
            }
            camera.release();
            camera = null;
        }
    }

    private void setTorch(String mode) {
        if (camera == null) {
            return;
        }
        Camera.Parameters params = camera.getParameters();
        List<String> modes = params.getSupportedFlashModes();
        if (modes != null && modes.contains(mode)) {
            params.setFlashMode(mode);
            camera.setParameters(params);
        }
    }

    private static int backCameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return i;
            }
        }
        return 0;
    }

    private int displayRotation() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int rotation = wm == null ? Surface.ROTATION_0 : wm.getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    static int averageLuminance(byte[] yuv, int width, int height) {
        long sum = 0;
        int count = 0;
        int step = 10;
        for (int i = 0; i < width * height; i += step) {
            sum += yuv[i] & 0xff;
            count++;
        }
        return count == 0 ? 0 : (int) (sum / count);
    }

    /** Decodes an NV21 frame, turned upright first when the camera is mounted sideways. */
    static String decodeFrame(byte[] yuv, int width, int height, int rotation) {
        byte[] data = yuv;
        int w = width;
        int h = height;
        if (rotation == 90 || rotation == 270) {
            data = new byte[width * height];
            for (int yy = 0; yy < height; yy++) {
                for (int xx = 0; xx < width; xx++) {
                    data[xx * height + height - yy - 1] = yuv[yy * width + xx];
                }
            }
            w = height;
            h = width;
        }
        return decode(new PlanarYUVLuminanceSource(data, w, h, 0, 0, w, h, false));
    }

    static String decodeFile(String path) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int sample = 1;
            while (options.outWidth / sample > MAX_DECODE_SIZE || options.outHeight / sample > MAX_DECODE_SIZE) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) {
                return null;
            }
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            int[] pixels = new int[w * h];
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
            return decode(new RGBLuminanceSource(w, h, pixels));
        } catch (RuntimeException e) {
            return null;
        }
    }

    static String decode(LuminanceSource source) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        MultiFormatReader reader = new MultiFormatReader();
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
            return result.getText();
        } catch (NotFoundException e) {
            return null;
        } finally {
            reader.reset();
        }
    }
}
