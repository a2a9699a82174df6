// Replacement for BGAQRCode's ScanBoxView (cn.bingoogolapple.qrcode.core), not served by any
// registry: the scan frame over the camera preview. It dims the outside of a centred box (square
// for QR codes, wide for barcodes), draws its border, corners and a moving scan line, and writes
// the tip text under it.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

public class ScanBoxView extends View {
    static final float BOX_WIDTH_RATIO = 0.7f;
    static final float BARCODE_HEIGHT_RATIO = 0.4f;
    static final long LINE_FRAME_DELAY = 16L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final Rect box = new Rect();
    private int maskColor = 0x66000000;
    private int cornerColor = Color.WHITE;
    private int borderColor = Color.WHITE;
    private int scanLineColor = Color.WHITE;
    private String qrCodeTipText = "";
    private String barCodeTipText = "";
    private boolean isBarcode;
    private boolean autoZoom;
    private boolean scanning;
    private float lineOffset;

    public ScanBoxView(Context context) {
        this(context, null);
    }

    /**
     * Unlike the library, where the scanner's qrcv_ layout attributes configure the scan box, no
     * custom attributes are read here: colours, tips and mode come only from the setters and field
     * defaults, and the mask colour has no setter at all.
     */
    public ScanBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(14 * density);
    }

    public void setQRCodeTipText(String text) {
        qrCodeTipText = text == null ? "" : text;
        invalidate();
    }

    /** The tip of the current mode (QR code or barcode). */
    public String getTipText() {
        return isBarcode ? barCodeTipText : qrCodeTipText;
    }

    public void setTipText(String text) {
        if (isBarcode) {
            barCodeTipText = text == null ? "" : text;
        } else {
            qrCodeTipText = text == null ? "" : text;
        }
        invalidate();
    }

    public void setCornerColor(int color) {
        cornerColor = color;
        invalidate();
    }

    public void setBorderColor(int color) {
        borderColor = color;
        invalidate();
    }

    public void setScanLineColor(int color) {
        scanLineColor = color;
        invalidate();
    }

    public void setTipTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    public void setIsBarcode(boolean barcode) {
        isBarcode = barcode;
        requestLayout();
        invalidate();
    }

    /**
     * Whether the camera may zoom in on a small code. Kept only: this scanner decodes whole
     * preview frames at full resolution.
     */
    public void setAutoZoom(boolean zoom) {
        autoZoom = zoom;
    }

    /** Starts or stops the moving scan line. */
    void setScanning(boolean scanning) {
        this.scanning = scanning;
        invalidate();
    }

    /** The box in view pixels. */
    public Rect getFramingRect() {
        // Here the box is always centred in the view, its width 0.7 of the shorter side, whereas
        // the library sizes and places it from its rect width and top offset settings.
        int w = getWidth();
        int h = getHeight();
        int boxW = (int) (Math.min(w, h) * BOX_WIDTH_RATIO);
        int boxH = isBarcode ? (int) (boxW * BARCODE_HEIGHT_RATIO) : boxW;
        int left = (w - boxW) / 2;
        int top = (h - boxH) / 2;
        box.set(left, top, left + boxW, top + boxH);
        return box;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect r = getFramingRect();
        if (r.isEmpty()) {
            return;
        }
        int w = getWidth();
        int h = getHeight();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(maskColor);
        canvas.drawRect(0, 0, w, r.top, paint);
        canvas.drawRect(0, r.top, r.left, r.bottom, paint);
        canvas.drawRect(r.right, r.top, w, r.bottom, paint);
        canvas.drawRect(0, r.bottom, w, h, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density);
        paint.setColor(borderColor);
        canvas.drawRect(r, paint);

        float corner = 20 * density;
        paint.setStrokeWidth(3 * density);
        paint.setColor(cornerColor);
        canvas.drawLine(r.left, r.top, r.left + corner, r.top, paint);
        canvas.drawLine(r.left, r.top, r.left, r.top + corner, paint);
        canvas.drawLine(r.right, r.top, r.right - corner, r.top, paint);
        canvas.drawLine(r.right, r.top, r.right, r.top + corner, paint);
        canvas.drawLine(r.left, r.bottom, r.left + corner, r.bottom, paint);
        canvas.drawLine(r.left, r.bottom, r.left, r.bottom - corner, paint);
        canvas.drawLine(r.right, r.bottom, r.right - corner, r.bottom, paint);
        canvas.drawLine(r.right, r.bottom, r.right, r.bottom - corner, paint);

        if (scanning) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(scanLineColor);
            float lineY = r.top + lineOffset;
            canvas.drawRect(r.left + 4 * density, lineY, r.right - 4 * density, lineY + 2 * density, paint);
            lineOffset += 2 * density;
            if (lineOffset > r.height()) {
                lineOffset = 0;
            }
            postInvalidateDelayed(LINE_FRAME_DELAY, r.left, r.top, r.right, r.bottom);
        }

        String tip = getTipText();
        if (!TextUtils.isEmpty(tip)) {
            int textWidth = Math.max(1, r.width());
            StaticLayout layout = new StaticLayout(tip, textPaint, textWidth, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
            canvas.save();
            canvas.translate(r.left, r.bottom + 16 * density);
            layout.draw(canvas);
            canvas.restore();
        }
    }
}
