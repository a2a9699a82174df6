/*
 * Runs a scan loop between the main thread and a dedicated "decode" HandlerThread. The constructor
 * starts the preview and asks CameraManager for one frame, which is delivered to decodeHandler as
 * MSG_DECODE carrying the bytes and size. decode runs on that thread and posts success or failure
 * back to this main-thread handler. A failure asks for the next frame, and a success hands the
 * Result to the activity and restarts the cycle. The reader and its hints are shared across both
 * threads and guarded by this object's lock, and quitSynchronously ends the loop for good.
 */
package com.talvifen.camera.scan.decoding;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.talvifen.camera.CaptureActivity;
import com.talvifen.camera.scan.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Vector;

import torbetro.yongsheng.com.R;

/**
 * 扫码页的消息循环：取预览帧 -> 后台线程解码 -> 成功交给 CaptureActivity.handleDecode 后继续扫描。
 * 快递领取模式识别条码和二维码，凭证认证模式只识别二维码。
 */
public final class CaptureActivityHandler extends Handler {
    /**
     * Codes passed between the two handlers; auto-focus uses R.id.auto_focus instead, which
     * handleMessage checks first, so these values should differ from it.
     */
    private static final int MSG_DECODE = 1;
    private static final int MSG_DECODE_SUCCEEDED = 2;
    private static final int MSG_DECODE_FAILED = 3;

    private final CaptureActivity activity;
    private final Vector<BarcodeFormat> decodeFormats;
    private final String characterSet;
    private final HandlerThread decodeThread;
    private final Handler decodeHandler;
    /**
     * One reader is reused for every frame and is only touched inside synchronized methods, so a
     * hint change from setScanMode never interleaves with a decode in progress.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    private int scanMode = CaptureActivity.SCAN_MODE_DELIVERY;
    private boolean autoFocusEnabled = true;
    /**
     * Cleared by quitSynchronously, after which handleMessage ignores late results and focus
     * callbacks.
     */
    private boolean running = true;

    public CaptureActivityHandler(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        // Bound to the main looper so that results and focus callbacks run on the UI thread, where
        // the activity and viewfinder can be touched.
        super(Looper.getMainLooper());
        this.activity = activity;
        this.decodeFormats = decodeFormats;
        this.characterSet = characterSet;
        // Hints are set before the decode thread exists, so the first frame already decodes with
        // the right formats.
        updateHints();
        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        // Runs on the decode thread and handles only MSG_DECODE, with the frame bytes in obj and
        // width and height in arg1 and arg2.
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_DECODE) {
                    decode((byte[]) msg.obj, msg.arg1, msg.arg2);
                }
            }
        };
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    /**
     * Takes effect from the next decoded frame; when non-empty decodeFormats were given, the mode
     * does not change the formats.
     */
    public void setScanMode(int scanMode) {
        this.scanMode = scanMode;
        updateHints();
    }

    /**
     * Only gates future focus requests and does not cancel one already pending.
     */
    public void setAutoFocusEnabled(boolean enabled) {
        this.autoFocusEnabled = enabled;
    }

    /**
     * Rebuilds the whole hint map each time, with this precedence: explicit decodeFormats, else QR
     * only in authenticate mode, else QR plus the linear formats. For example, with empty
     * decodeFormats in authenticate mode, only QR_CODE is tried.
     */
    private synchronized void updateHints() {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        if (decodeFormats != null && !decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        } else if (scanMode == CaptureActivity.SCAN_MODE_AUTHENTICATE) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
        } else {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE,
                    BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8,
                    BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.ITF));
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        reader.setHints(hints);
    }

    /**
     * Runs on the decode thread, so it works alongside updateHints under the same lock.
     */
    private synchronized void decode(byte[] data, int width, int height) {
        Result result = null;
        // A ReaderException (nothing found) or an IllegalArgumentException from building the
        // luminance source both count as a failed frame rather than an error.
        try {
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
                    CameraManager.get().buildLuminanceSource(data, width, height)));
            result = reader.decodeWithState(bitmap);
        } catch (ReaderException | IllegalArgumentException ignored) {
        } finally {
            // Resetting after every attempt, successful or not, clears the state decodeWithState
            // carries between calls.
            reader.reset();
        }
        // Both outcomes are posted to this handler, so they are handled on the main thread.
        if (result != null) {
            obtainMessage(MSG_DECODE_SUCCEEDED, result).sendToTarget();
        } else {
            obtainMessage(MSG_DECODE_FAILED).sendToTarget();
        }
    }

    @Override
    public void handleMessage(Message message) {
        // Drops everything after quitSynchronously, including decodes that finish while the thread
        // is shutting down.
        if (!running) return;
        if (message.what == R.id.auto_focus) {
            if (autoFocusEnabled) {
                // This handler and the same id are passed along, so each focus message that
                // returns here requests the next one for as long as focusing stays enabled.
                CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
            }
        } else if (message.what == MSG_DECODE_SUCCEEDED) {
            activity.handleDecode((Result) message.obj, null);
            // A success does not stop scanning: a new frame and a focus request follow unless
            // quitSynchronously has been called.
            restartPreviewAndDecode();
        } else if (message.what == MSG_DECODE_FAILED) {
            // A failed frame simply asks for another, without refocusing or redrawing.
            CameraManager.get().requestPreviewFrame(decodeHandler, MSG_DECODE);
        }
    }

    /**
     * Used at start-up and after each success; it also redraws the viewfinder.
     */
    private void restartPreviewAndDecode() {
        CameraManager.get().requestPreviewFrame(decodeHandler, MSG_DECODE);
        if (autoFocusEnabled) {
            CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
        }
        activity.drawViewfinder();
    }

    public void quitSynchronously() {
        // The flag goes first so that anything arriving during shutdown is ignored. Then the
        // preview stops and the decode looper quits, and join waits at most 500 ms.
        running = false;
        CameraManager.get().stopPreview();
        decodeThread.quit();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // Restores the interrupt status so the caller can still see it.
            Thread.currentThread().interrupt();
        }
        // Clears queued results and focus messages so nothing runs after shutdown.
        removeCallbacksAndMessages(null);
    }
}
