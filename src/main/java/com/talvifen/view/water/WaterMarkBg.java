package com.talvifen.view.water;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import java.util.List;

/**
 * Background that tiles the given lines of text over the whole area, turned by the given angle,
 * as a watermark.
 */
public class WaterMarkBg extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<String> labels;
    private final int degrees;
    private final float fontSize;

    /**
     * @param labels   lines of the watermark
     * @param degrees  rotation of the text, e.g. -30
     * @param fontSize text size in sp
     */
    public WaterMarkBg(Context context, List<String> labels, int degrees, int fontSize) {
        this.labels = labels;
        this.degrees = degrees;
        this.fontSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSize,
                context.getResources().getDisplayMetrics());
        paint.setColor(0x33999999);
        paint.setTextSize(this.fontSize);
    }

    @Override
    public void draw(Canvas canvas) {
        if (labels == null || labels.isEmpty()) {
            return;
        }
        int width = getBounds().width();
        int height = getBounds().height();
        float textWidth = 0;
        for (String label : labels) {
            textWidth = Math.max(textWidth, paint.measureText(label == null ? "" : label));
        }
        float lineHeight = fontSize * 1.5f;
        float stepX = textWidth + fontSize * 4;
        float stepY = lineHeight * labels.size() + fontSize * 4;
        canvas.save();
        canvas.rotate(degrees, width / 2f, height / 2f);
        // The rotated grid must still cover the corners, so it reaches beyond the bounds.
        int diagonal = (int) Math.sqrt(width * (double) width + height * (double) height);
        int row = 0;
        for (float y = -diagonal / 2f; y < height + diagonal / 2f; y += stepY, row++) {
            // Every other row is shifted by half a step.
            float offset = (row % 2) * stepX / 2;
            for (float x = -diagonal / 2f - offset; x < width + diagonal / 2f; x += stepX) {
                for (int i = 0; i < labels.size(); i++) {
                    String label = labels.get(i);
                    canvas.drawText(label == null ? "" : label, x, y + i * lineHeight, paint);
                }
            }
        }
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
