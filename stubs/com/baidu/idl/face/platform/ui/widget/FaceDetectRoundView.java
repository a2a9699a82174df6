// Replacement for the Baidu face liveness SDK's FaceDetectRoundView
// (com.baidu.idl.face.platform.ui.widget), not served by any registry: the round face frame over
// the camera preview. It dims the view outside a centred circle, rings the circle with the action
// progress, and writes the second tip line under it.
package com.baidu.idl.face.platform.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

public class FaceDetectRoundView extends View {
    /** The circle's radius as a share of the view width. */
    static final float RADIUS_RATIO = 0.33f;
    /** The circle centre's height as a share of the view height. */
    static final float CENTER_Y_RATIO = 0.4f;

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private Rect faceRoundRect;
    private String tipSecondText = "";
    private int processCount;
    private int processTotal = 1;

    public FaceDetectRoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        maskPaint.setColor(Color.WHITE);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(4 * density);
        ringPaint.setColor(Color.LTGRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(4 * density);
        progressPaint.setColor(Color.rgb(0x00, 0xBA, 0xF2));
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(16 * density);
    }

    /** The detection area in preview pixels that matches the circle on a screen of displayWidth. */
    public static Rect getPreviewDetectRect(int displayWidth, int previewHeight, int previewWidth) {
        float radius = displayWidth * RADIUS_RATIO;
        float scale = displayWidth > 0 ? (float) previewHeight / displayWidth : 1f;
        float r = radius * scale;
        float cx = previewHeight / 2f;
        float cy = previewWidth * CENTER_Y_RATIO;
        return new Rect((int) (cx - r), (int) (cy - r), (int) (cx + r), (int) (cy + r));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        faceRoundRect = roundRect(w, h);
    }

    private static Rect roundRect(int w, int h) {
        int radius = (int) (w * RADIUS_RATIO);
        int cx = w / 2;
        int cy = (int) (h * CENTER_Y_RATIO);
        return new Rect(cx - radius, cy - radius, cx + radius, cy + radius);
    }

    /** The circle's bounds in view pixels (empty before the view is laid out). */
    public Rect getFaceRoundRect() {
        if (faceRoundRect == null) {
            return roundRect(getWidth(), getHeight());
        }
        return faceRoundRect;
    }

    public void setTipSecondText(String text) {
        tipSecondText = text == null ? "" : text;
        invalidate();
    }

    public void setProcessCount(int count, int total) {
        processCount = count;
        processTotal = total <= 0 ? 1 : total;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (faceRoundRect == null) {
            return;
        }
        float cx = faceRoundRect.exactCenterX();
        float cy = faceRoundRect.exactCenterY();
        float r = faceRoundRect.width() / 2f;
        path.reset();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        path.addCircle(cx, cy, r, Path.Direction.CW);
        canvas.drawPath(path, maskPaint);
        canvas.drawCircle(cx, cy, r, ringPaint);
        float sweep = 360f * Math.min(processCount, processTotal) / processTotal;
        if (sweep > 0) {
            canvas.drawArc(new RectF(faceRoundRect), -90, sweep, false, progressPaint);
        }
        if (!TextUtils.isEmpty(tipSecondText)) {
            canvas.drawText(tipSecondText, cx, faceRoundRect.bottom + textPaint.getTextSize() * 2, textPaint);
        }
    }
}
