/*
 * Freehand drawing view. Each touch gesture becomes one Path in mStrokes. drawContent paints an
 * optional stretched background, then the watermark, then the strokes; onDraw uses it for the
 * screen and getCanvasSnapshot uses it for a bitmap on a white background. Strokes stay until
 * cleanAll is called. The setters and each touch event call invalidate so the next frame shows the
 * change.
 */
package com.talvifen.sign;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 手写签名板：手指轨迹画成黑色笔画，可带背景图与水印文字，可清空，可导出为白底图片
 */
public class SketchPadView extends View {
    /**
     * Smallest move in pixels on either axis that extends the stroke; smaller moves are skipped
     * without updating mLastX and mLastY, so they add up until one axis reaches 2 px.
     */
    private static final float TOUCH_TOLERANCE = 2f;

    /**
     * The path is added on DOWN, before it is finished, so a stroke shows on screen while it is
     * being drawn.
     */
    private final List<Path> mStrokes = new ArrayList<>();
    private Path mCurrentPath;
    private float mLastX;
    private float mLastY;
    private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private final Paint mWatermarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap mBkBitmap;
    private String mWatermarkText;
    private ISketchPadCallback mCallback;
    /**
     * Keeps the latest snapshot so that cleanDrawingCache can drop the view's reference to it.
     */
    private Bitmap mDrawingCache;

    public SketchPadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mStrokePaint.setColor(Color.BLACK);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeJoin(Paint.Join.ROUND);
        mStrokePaint.setStrokeCap(Paint.Cap.ROUND);
        // A 3 dp line, for example 9 px on a screen with density 3.
        mStrokePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density * 3);
        // Black at alpha 0x33, which is about 20% opacity.
        mWatermarkPaint.setColor(Color.parseColor("#33000000"));
        mWatermarkPaint.setTextAlign(Paint.Align.CENTER);
        mWatermarkPaint.setTextSize(context.getResources().getDisplayMetrics().density * 18);
    }

    public void setCallback(ISketchPadCallback callback) {
        mCallback = callback;
    }

    public void setWatermarkText(String text) {
        mWatermarkText = text;
        invalidate();
    }

    public void setBkBitmap(Bitmap bitmap) {
        mBkBitmap = bitmap;
        invalidate();
    }

    public void cleanAll() {
        mStrokes.clear();
        mCurrentPath = null;
        invalidate();
    }

    public void cleanDrawingCache() {
        if (mDrawingCache != null) {
            mDrawingCache = null;
        }
        destroyDrawingCache();
    }

    /**
     * 以白底导出当前画面（背景图、水印与笔画）
     */
    public Bitmap getCanvasSnapshot() {
        // A view that has not been laid out has size 0, which createBitmap rejects; the minimum of
        // 1 keeps the call valid.
        int w = Math.max(1, getWidth());
        int h = Math.max(1, getHeight());
        // Each call allocates a new bitmap and replaces the field; a bitmap returned earlier is
        // not touched.
        mDrawingCache = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mDrawingCache);
        canvas.drawColor(Color.WHITE);
        drawContent(canvas);
        return mDrawingCache;
    }

    private void drawContent(Canvas canvas) {
        if (mBkBitmap != null && !mBkBitmap.isRecycled()) {
            // The background is stretched to the whole view and its aspect ratio is not kept.
            canvas.drawBitmap(mBkBitmap, null, new Rect(0, 0, getWidth(), getHeight()), null);
        }
        if (!TextUtils.isEmpty(mWatermarkText)) {
            float y = getHeight() / 2f;
            for (String line : mWatermarkText.split("\n")) {
                canvas.drawText(line, getWidth() / 2f, y, mWatermarkPaint);
                y += mWatermarkPaint.getTextSize() * 1.4f;
            }
        }
        for (Path path : mStrokes) {
            canvas.drawPath(path, mStrokePaint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawContent(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // A disabled view does not consume the touch, so it receives no more events from that
            // gesture.
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mCurrentPath = new Path();
                mCurrentPath.moveTo(x, y);
                // 只点一下也留下一个点
                mCurrentPath.lineTo(x + 0.1f, y + 0.1f);
                mStrokes.add(mCurrentPath);
                mLastX = x;
                mLastY = y;
                if (mCallback != null) {
                    mCallback.onTouchDown(this, event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mCurrentPath != null && (Math.abs(x - mLastX) >= TOUCH_TOLERANCE || Math.abs(y - mLastY) >= TOUCH_TOLERANCE)) {
                    // Midpoint smoothing: the control point is the previous touch and the curve
                    // ends halfway to the new one. For example, a last point of (10,10) and a
                    // touch at (14,10) draw a curve to (12,10). The rest of the distance is
                    // covered by the next move or by the lineTo on UP.
                    mCurrentPath.quadTo(mLastX, mLastY, (x + mLastX) / 2, (y + mLastY) / 2);
                    mLastX = x;
                    mLastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mCurrentPath != null) {
                    // Draws the rest of the line to where the finger lifted, which the midpoint
                    // curves stop short of.
                    mCurrentPath.lineTo(x, y);
                }
                mCurrentPath = null;
                if (mCallback != null) {
                    mCallback.onTouchUp(this, event);
                }
                break;
            default:
                break;
        }
        // Returning true for every event, even the ones not handled here, keeps MOVE and UP events
        // coming for the same gesture.
        invalidate();
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Runs on every detach, even if the view is attached again later.
        if (mCallback != null) {
            mCallback.onDestroy(this);
        }
    }
}
