/*
 * Draws a dimmed overlay with a clear horizontal frame, corner marks and a moving scan line, and
 * redraws itself every 30 ms. The corner and line colors are read from OcrClient once, in the
 * constructor, so later changes there don't reach an existing view. mLineOffset carries the line's
 * position from one onDraw to the next.
 */
package com.altato.ocr;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

/**
 * 车牌取景框：半透明遮罩中留出车牌比例的框，四角与扫描线用 OcrClient 设置的颜色
 */
public class ViewFinder extends View {
    private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private float mLineOffset = 0f;

    public ViewFinder(Context context) {
        super(context);
        mMaskPaint.setColor(Color.parseColor("#60000000"));
        mCornerPaint.setColor(OcrClient.getClient().getScanCornerColor());
        mCornerPaint.setStyle(Paint.Style.STROKE);
        mCornerPaint.setStrokeWidth(6);
        mLinePaint.setColor(OcrClient.getClient().getScanLineColor());
        mLinePaint.setStrokeWidth(3);
    }

    /**
     * 框宽为控件宽的 80%，高为宽的 1/3，位于中间偏上
     */
    public RectF getFrameRect() {
        // In a 1000 by 1800 view the frame is 800 wide and about 266.7 high, with left 100 and top
        // about 511.1.
        float w = getWidth() * 0.8f;
        float h = w / 3f;
        float left = (getWidth() - w) / 2f;
        float top = (getHeight() - h) / 3f;
        return new RectF(left, top, left + w, top + h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF frame = getFrameRect();
        mPath.reset();
        // With even-odd fill the frame area lies inside both rectangles and stays unpainted,
        // leaving a hole in the mask.
        mPath.setFillType(Path.FillType.EVEN_ODD);
        mPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        mPath.addRect(frame, Path.Direction.CW);
        canvas.drawPath(mPath, mMaskPaint);
        // Each corner arm is a quarter of the frame height.
        float c = frame.height() / 4f;
        canvas.drawLine(frame.left, frame.top, frame.left + c, frame.top, mCornerPaint);
        canvas.drawLine(frame.left, frame.top, frame.left, frame.top + c, mCornerPaint);
        canvas.drawLine(frame.right, frame.top, frame.right - c, frame.top, mCornerPaint);
        canvas.drawLine(frame.right, frame.top, frame.right, frame.top + c, mCornerPaint);
        canvas.drawLine(frame.left, frame.bottom, frame.left + c, frame.bottom, mCornerPaint);
        canvas.drawLine(frame.left, frame.bottom, frame.left, frame.bottom - c, mCornerPaint);
        canvas.drawLine(frame.right, frame.bottom, frame.right - c, frame.bottom, mCornerPaint);
        canvas.drawLine(frame.right, frame.bottom, frame.right, frame.bottom - c, mCornerPaint);
        float y = frame.top + mLineOffset;
        canvas.drawLine(frame.left + 8, y, frame.right - 8, y, mLinePaint);
        // The line moves 6 pixels per draw and wraps to the top once past the frame's bottom.
        mLineOffset += 6;
        if (mLineOffset > frame.height()) {
            mLineOffset = 0;
        }
        // Scheduling the next draw from onDraw keeps the animation going.
        postInvalidateDelayed(30);
    }
}
