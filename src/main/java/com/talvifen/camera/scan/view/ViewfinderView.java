/*
 * Draws the scan overlay from CameraManager's framing rect on every pass: four mask rectangles
 * around the frame, eight corner bars, then a moving line. Each draw schedules a redraw of the
 * frame area 30 ms later, so the animation keeps itself going while the view is visible;
 * drawViewfinder forces a full redraw.
 */
package com.talvifen.camera.scan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.talvifen.camera.scan.CameraManager;

/**
 * 取景框：框外半透明遮罩，四角标记，框内一条移动的扫描线
 */
public final class ViewfinderView extends View {
    private static final long ANIMATION_DELAY = 30L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int maskColor = Color.parseColor("#60000000");
    private final int cornerColor = Color.parseColor("#2F7BF6");
    private int laserOffset = 0;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (CameraManager.get() == null) {
            return;
        }
        Rect frame = CameraManager.get().getFramingRect();
        int width = getWidth();
        int height = getHeight();
        paint.setColor(maskColor);
        // The four rectangles tile everything outside the frame: a full-width top band, left and
        // right strips at frame height, and a full-width bottom band.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        paint.setColor(cornerColor);
        // Corner bars are a tenth of the frame width, for example 60 px bars 8 px thick for a 600
        // px frame.
        int len = frame.width() / 10;
        int thick = 8;
        canvas.drawRect(frame.left, frame.top, frame.left + len, frame.top + thick, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + thick, frame.top + len, paint);
        canvas.drawRect(frame.right - len, frame.top, frame.right, frame.top + thick, paint);
        canvas.drawRect(frame.right - thick, frame.top, frame.right, frame.top + len, paint);
        canvas.drawRect(frame.left, frame.bottom - thick, frame.left + len, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - len, frame.left + thick, frame.bottom, paint);
        canvas.drawRect(frame.right - len, frame.bottom - thick, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - thick, frame.bottom - len, frame.right, frame.bottom, paint);

        // Advances 6 px per draw and wraps at frame height; max(1, …) avoids a modulo by zero for
        // an empty frame. For example, with height 300 the offsets run 6, 12, …, 294, 0.
        laserOffset = (laserOffset + 6) % Math.max(1, frame.height());
        // The line is 3 px tall, inset by the corner thickness on both sides, and drawn with the
        // corner colour still set on paint.
        canvas.drawRect(frame.left + thick, frame.top + laserOffset, frame.right - thick, frame.top + laserOffset + 3, paint);
        // Limits the scheduled redraw to the frame rectangle rather than the whole view.
        postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
    }

    public void drawViewfinder() {
        invalidate();
    }
}
