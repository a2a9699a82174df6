// Replacement for GestureImageView (com.polites.android), not served by any registry: an image view
// that fits its image to the view and lets the user pan and zoom it. The image's centre lies at
// (x, y) in view pixels and is drawn at scale * scaleAdjust; startScale is the zoom that fits.
package com.polites.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GestureImageView extends ImageView {
    /** Largest zoom, as a multiple of the fitting zoom. */
    static final float MAX_ZOOM = 5f;
    static final float DOUBLE_TAP_ZOOM = 2.5f;
    /** Largest image side decoded from a file. */
    static final int MAX_DECODE = 2048;

    /** Base scale (always 1 here; the zoom lives in scaleAdjust). */
    public float scale = 1f;
    /** The current zoom. */
    public float scaleAdjust = 1f;
    /** The zoom at which the whole image fits the view. */
    public float startScale = 1f;
    /** The image centre, in view pixels. */
    protected float x;
    protected float y;

    private final GestureImageViewTouchListener touchListener;
    private boolean layedOut;

    public GestureImageView(Context context) {
        this(context, null);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GestureImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchListener = new GestureImageViewTouchListener(this);
        setOnTouchListener(touchListener);
    }

    public void setOnGestureClickListener(GestureImageViewTouchListener.GestureClickListener listener) {
        touchListener.setGestureClickListener(listener);
    }

    /** Shows the image file at this path (scaled down when large). */
    public void setImagePath(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / sample > MAX_DECODE || options.outHeight / sample > MAX_DECODE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap != null) {
            setImageBitmap(bitmap);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetView();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        resetView();
    }

    /** The picture's own width in pixels (a bitmap's, not scaled by density), as callers' coordinates use. */
    public int getImageWidth() {
        Drawable d = getDrawable();
        if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null) {
            return ((BitmapDrawable) d).getBitmap().getWidth();
        }
        return d == null ? 0 : Math.max(0, d.getIntrinsicWidth());
    }

    public int getImageHeight() {
        Drawable d = getDrawable();
        if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null) {
            return ((BitmapDrawable) d).getBitmap().getHeight();
        }
        return d == null ? 0 : Math.max(0, d.getIntrinsicHeight());
    }

    /** The current zoom. */
    public float getScale() {
        return scaleAdjust;
    }

    public int getScaledWidth() {
        return Math.round(getImageWidth() * scale * scaleAdjust);
    }

    public int getScaledHeight() {
        return Math.round(getImageHeight() * scale * scaleAdjust);
    }

    /** Fits the whole image to the view, centred. */
    public void resetView() {
        int w = getWidth();
        int h = getHeight();
        int iw = getImageWidth();
        int ih = getImageHeight();
        if (w > 0 && h > 0 && iw > 0 && ih > 0) {
            startScale = Math.min((float) w / iw, (float) h / ih) / scale;
        } else {
            startScale = 1f;
        }
        scaleAdjust = startScale;
        x = w / 2f;
        y = h / 2f;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layedOut = true;
        resetView();
    }

    /** Zooms to this zoom (kept between the fitting zoom and MAX_ZOOM times it) about a point. */
    void zoomTo(float newScale, float focusX, float focusY) {
        float clamped = Math.max(startScale, Math.min(newScale, startScale * MAX_ZOOM));
        float ratio = clamped / scaleAdjust;
        x = focusX + (x - focusX) * ratio;
        y = focusY + (y - focusY) * ratio;
        scaleAdjust = clamped;
        clampCentre();
        invalidate();
    }

    void panBy(float dx, float dy) {
        x += dx;
        y += dy;
        clampCentre();
        invalidate();
    }

    /** Keeps the image over the view: centred on an axis where it is smaller than the view. */
    private void clampCentre() {
        float halfW = getScaledWidth() / 2f;
        float halfH = getScaledHeight() / 2f;
        int w = getWidth();
        int h = getHeight();
        x = halfW * 2 <= w ? w / 2f : Math.max(w - halfW, Math.min(x, halfW));
        y = halfH * 2 <= h ? h / 2f : Math.max(h - halfH, Math.min(y, halfH));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable d = getDrawable();
        if (d == null || !layedOut) {
            return;
        }
        int iw = getImageWidth();
        int ih = getImageHeight();
        if (iw == 0 || ih == 0) {
            d.setBounds(0, 0, getWidth(), getHeight());
            d.draw(canvas);
            return;
        }
        canvas.save();
        canvas.translate(x, y);
        float s = scale * scaleAdjust;
        canvas.scale(s, s);
        d.setBounds(-iw / 2, -ih / 2, iw - iw / 2, ih - ih / 2);
        d.draw(canvas);
        canvas.restore();
    }
}
