/*
 * Draws a white mask with an oval hole, outlined in blue, over a camera preview and crops a
 * captured bitmap to that hole. getCameraLensRect computes the hole from the optional size setters
 * and the view size. onDraw and cropCameraLensRectBitmap both call it, so the drawn window and the
 * crop stay aligned.
 */
package client.face.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 拍脸取景框：在预览上盖一层半透明遮罩，中间留出圆形取景区
 */
public class CameraLensView extends View {
    /**
     * 0 means unset. getCameraLensRect then defaults the width to three quarters of the view and
     * the height to equal the width, which gives a circle.
     */
    private int mCameraLensWidth;
    private int mCameraLensHeight;
    private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    public CameraLensView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMaskPaint.setColor(Color.WHITE);
        mBorderPaint.setColor(Color.parseColor("#2F7BF6"));
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(4);
    }

    /**
     * Does not invalidate, so a new size shows on the next redraw.
     */
    public void setCameraLensWidth(int width) {
        mCameraLensWidth = width;
    }

    public void setCameraLensHeight(int height) {
        mCameraLensHeight = height;
    }

    /**
     * 取景区在本控件中的位置：水平居中，垂直方向位于上三分之一处
     */
    public RectF getCameraLensRect() {
        // With a 1080x1920 view and no sizes set: w = 810, h = 810, left = 135, top = (1920 - 810)
        // / 3 = 370.
        int w = mCameraLensWidth > 0 ? Math.min(mCameraLensWidth, getWidth()) : getWidth() * 3 / 4;
        int h = mCameraLensHeight > 0 ? Math.min(mCameraLensHeight, getHeight()) : w;
        float left = (getWidth() - w) / 2f;
        float top = Math.max(0, (getHeight() - h) / 3f);
        return new RectF(left, top, left + w, top + h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF rect = getCameraLensRect();
        mPath.reset();
        // EVEN_ODD leaves the oval, which lies inside the full rectangle, unfilled, so the preview
        // shows through.
        mPath.setFillType(Path.FillType.EVEN_ODD);
        mPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        mPath.addOval(rect, Path.Direction.CW);
        canvas.drawPath(mPath, mMaskPaint);
        canvas.drawOval(rect, mBorderPaint);
    }

    /**
     * 从照片中裁出取景区对应的部分
     *
     * @param bitmap  与预览同向的照片
     * @param isScale true 时按照片与控件的尺寸比例换算取景区；false 时按控件坐标直接裁
     */
    public Bitmap cropCameraLensRectBitmap(Bitmap bitmap, boolean isScale) {
        RectF rect = getCameraLensRect();
        float sx = 1f;
        float sy = 1f;
        // Scaling maps view coordinates to bitmap pixels; a 2160-wide bitmap under a 1080-wide
        // view turns rect.left 135 into 270.
        if (isScale && getWidth() > 0 && getHeight() > 0) {
            sx = bitmap.getWidth() / (float) getWidth();
            sy = bitmap.getHeight() / (float) getHeight();
        }
        // Clamping keeps the origin inside the bitmap and the size within what remains.
        // Math.max(1, ...) keeps createBitmap from receiving a zero width or height, which it
        // rejects.
        int left = clamp((int) (rect.left * sx), bitmap.getWidth() - 1);
        int top = clamp((int) (rect.top * sy), bitmap.getHeight() - 1);
        int width = clamp((int) (rect.width() * sx), bitmap.getWidth() - left);
        int height = clamp((int) (rect.height() * sy), bitmap.getHeight() - top);
        return Bitmap.createBitmap(bitmap, left, top, Math.max(1, width), Math.max(1, height));
    }

    private static int clamp(int value, int max) {
        return Math.max(0, Math.min(value, max));
    }
}
