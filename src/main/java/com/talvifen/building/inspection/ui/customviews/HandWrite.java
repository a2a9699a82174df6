/*
 * Lets the user draw freehand strokes over a photo loaded from a file path, then exports the
 * result with a text stamp. setBitmapPath starts LoadBitmapTask, which decodes the file into
 * originalBitmap and a mutable copy newBitmap, then sizes the view to fit the screen while keeping
 * the aspect ratio. Touch events record points and invalidate; onDraw calls HandWriting, which
 * draws one segment from the previous point to the current one onto newBitmap, and then draws
 * newBitmap into viewRect. doModified records that a stroke was drawn and decides whether
 * saveBitmap writes a new file. saveBitmap recycles both bitmaps, so the view shows nothing until
 * setBitmapPath is called again.
 */
package com.talvifen.building.inspection.ui.customviews;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.sp.MySPUtilsName;
import com.network.retrofit.utils.NetWorkLogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import torbetro.yongsheng.com.R;

public class HandWrite extends View {

    Paint paint = null;
    private Bitmap originalBitmap = null;
    private Bitmap newBitmap = null;
    private float clickX = 0f;
    private float clickY = 0f;
    /**
     * -1 marks "no previous point", so HandWriting skips drawing the segment.
     */
    private float startX = -1f;
    private float startY = -1f;
    private boolean isMove = false;
    private int color = Color.RED;
    private float strokeWidth = 4f;
    private String picPath = null;
    private Rect viewRect = null;
    /**
     * Source area inside newBitmap. It stays null until loading finishes, which makes onDraw skip
     * drawing entirely.
     */
    private Rect imageRect = null;
    Paint photoPaint = null;
    private OnModifyListener mModifyListener;
    private boolean doModified = false;
    private ProgressDialog progressDialog = null;
    private int screenWidth;
    private int screenHeight;
    /**
     * Set by clear and consumed by onDraw, so onClear fires after the reset frame has been drawn.
     */
    private boolean isClear;

    public HandWrite(final Context context, AttributeSet attrs) {
        super(context, attrs);
        viewRect = new Rect();
        photoPaint = new Paint();
        photoPaint.setDither(true);
        photoPaint.setFilterBitmap(true);
        // The context is cast to Activity, so inflating this view with any other kind of Context
        // throws ClassCastException.
        screenWidth = PublicFunctions.getScreenSize((Activity) context).width;
        screenHeight = PublicFunctions.getScreenSize((Activity) context).height;
    }

    public interface OnModifyListener {
        void onModify();
        void onClear();
    }

    public void setOnModifyListener(OnModifyListener listener) {
        mModifyListener = listener;
    }

    /**
     * Reads originalBitmap, which is null before loading finishes and after saveBitmap, so calling
     * this then throws NullPointerException.
     */
    public int getPictureWidth() {
        return originalBitmap.getWidth();
    }

    public int getPictureHeight() {
        return originalBitmap.getHeight();
    }

    public void setBitmapPath(String path) {
        picPath = path;
        new LoadBitmapTask().execute();
    }

    public void clear() {
        // The flag is set even when nothing was drawn, so onClear still fires on the next
        // completed draw.
        isClear = true;
        if (doModified) {
            // Restores a full-resolution copy of the original. If its size differs from viewRect,
            // the next onDraw rescales it to view size.
            newBitmap = Bitmap.createBitmap(originalBitmap).copy(Bitmap.Config.ARGB_8888, true);
            int w = newBitmap.getWidth();
            int h = newBitmap.getHeight();
            imageRect = new Rect(0, 0, w, h);
            invalidate();
            doModified = false;
        }
    }

    public void setstyle(float size) {
        this.strokeWidth = size;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (imageRect == null) {
            return;
        }
        // Strokes are painted before the size check below, in newBitmap's pixel coordinates.
        HandWriting();
        if (null == originalBitmap) {
            return;
        }
        int viewWidth = viewRect.width();
        int viewHeight = viewRect.height();
        int bitmapWidth = originalBitmap.getWidth();
        int bitmapHeight = originalBitmap.getHeight();

        // Touch coordinates map one-to-one onto newBitmap only when it matches the view size. For
        // example, a 4000x3000 photo in a 1080x810 view is rebuilt here as a 1080x810 bitmap and
        // imageRect becomes (0,0,1080,810). Any strokes already in newBitmap are discarded,
        // because the rebuild starts from originalBitmap.
        if(newBitmap == null
                || viewRect.height() != imageRect.height()
                || viewRect.width() != imageRect.width()){
            newBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888,true);

            Canvas bitmapCanvas = new Canvas(newBitmap);
            Rect originalRect = new Rect(0, 0, bitmapWidth, bitmapHeight);
            Rect newRect = new Rect(0, 0, viewWidth, viewHeight);
            bitmapCanvas.drawBitmap(originalBitmap, originalRect, newRect, photoPaint);

            imageRect.top = 0;
            imageRect.bottom = imageRect.top + newBitmap.getHeight();
            imageRect.left = 0;
            imageRect.right = imageRect.left + newBitmap.getWidth();
        }
        canvas.drawBitmap(newBitmap, imageRect, viewRect, null);
        if (isClear && null != mModifyListener) {
            mModifyListener.onClear();
            isClear = false;
        }
    }

    /**
     * A new Paint is built on every call, so later changes from setColor or setStrokeWidth apply
     * to the next segment and do not alter earlier ones.
     */
    public void HandWriting() {
        if (newBitmap == null) {
            return;
        }
        Canvas canvas = new Canvas(newBitmap);
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);

        // A segment is drawn only while moving and with a real previous point. After ACTION_DOWN
        // this call just moves the anchor.
        if (isMove) {
            if (-1f != startX && -1f != startY) {
                canvas.drawLine(startX, startY, clickX, clickY, paint);
                if (!doModified) {
                    doModified = true;
                }
                if (doModified) {
                    if (null != mModifyListener) {
                        // The listener is notified for every drawn segment, not only the first
                        // one.
                        mModifyListener.onModify();
                    }
                }
            }
        }
        // Advancing the anchor makes the next segment continue from here. Move events merged into
        // one redraw become a single straight segment.
        startX = clickX;
        startY = clickY;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        clickX = event.getX();
        clickY = event.getY();
        int action = event.getAction();
        // Anchoring on the touch-down point with isMove false means the triggered redraw draws
        // nothing, so no line is drawn from the end of the previous stroke.
        if (action == MotionEvent.ACTION_DOWN) {
            startX = clickX;
            startY = clickY;
            isMove = false;
            invalidate();
            return true;
        }
        if (action == MotionEvent.ACTION_MOVE) {
            isMove = true;
            invalidate();
            return true;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            isMove = false;
            startX = -1f;
            startY = -1f;
            clickX = -1f;
            clickY = -1f;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Returns the written file path, or null if storage is unavailable, no path is set, or writing
     * fails.
     */
    public String saveBitmap() {
        NetWorkLogUtil.logE("HandWrite", "saveBitmap");
        if (!PublicFunctions.isSdcardAvailable()) {
            ToastUtils.showToast(R.string.sdcard_error);
            return null;
        }
        if (PublicFunctions.isStringNullOrEmpty(picPath)) {
            ToastUtils.showToast(R.string.error_hanppen);
            return null;
        }
        if (newBitmap == null) {
            newBitmap = Bitmap.createBitmap(originalBitmap).copy(Bitmap.Config.ARGB_8888, true);
        }
        int w = originalBitmap.getWidth();
        int h = originalBitmap.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Rect dstRect = new Rect(0, 0, w, h);
        // The view-sized edited bitmap is scaled back up to the original resolution. For example,
        // 1080x810 is scaled back to 4000x3000, so the stamp text below is sized in original-image
        // pixels.
        canvas.drawBitmap(newBitmap, null, dstRect, photoPaint);

        String timeText = PublicFunctions.milMillis2String(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
        Paint time = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        time.setTextSize(30);
        time.setTypeface(Typeface.DEFAULT_BOLD);
        time.setColor(Color.RED);
        Paint.FontMetrics fontMetrics = time.getFontMetrics();
        float textWidth = time.measureText(timeText);
        // fontHeight is descent minus ascent. If it were 36 on a 3000-pixel-high image, the
        // timestamp and name baseline would sit at 2982 and the second line at 2928.
        float fontHeight = fontMetrics.descent - fontMetrics.ascent;
        float tmp = h - (fontHeight / 2);
        // The timestamp is placed so that its right end lies 50 pixels from the right edge.
        canvas.drawText(timeText, w - textWidth - 50, tmp, time);
        // The stored "userName" and "logo" values go on the left, with the name on the bottom line
        // and the other value one line above it.
        String name = MySPUtilsName.getSP("userName", "");
        String company = MySPUtilsName.getSP("logo", "");
        canvas.drawText(name, 20, tmp, time);
        canvas.drawText(company, 20, h - (fontHeight * 2), time);
        canvas.save();
        canvas.restore();

        // newBitmap is released here, so after saving, HandWriting and onDraw return early until a
        // new image is loaded.
        if (newBitmap != bitmap && !newBitmap.isRecycled()) {
            newBitmap.recycle();
            newBitmap = null;
        }

        String oldPath = null;
        // Edited images go to a new timestamped file under the app file directory. The old file is
        // deleted only after the write completes. Unedited images overwrite picPath in place.
        if (doModified) {
            oldPath = picPath;
            picPath = QPIConstants.getFileDir() + "/self_modified_" + System.currentTimeMillis() + ".jpeg";
        }

        File f = new File(picPath);
        try {
            if (!f.exists()) {
                f.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(f);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            if (!PublicFunctions.isStringNullOrEmpty(oldPath)) {
                File old = new File(oldPath);
                if (old.exists()) {
                    old.delete();
                }
            }
            // These recycles run only on success. On an exception the composite and the original
            // are left as they are.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
            }
            if (originalBitmap != null && !originalBitmap.isRecycled()) {
                originalBitmap.recycle();
                originalBitmap = null;
            }
            return picPath;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Builds the same full-resolution composite as saveBitmap, with only the timestamp placed at
     * fixed pixel offsets from the bottom-right corner. It writes nothing and recycles nothing;
     * the caller owns the returned bitmap.
     */
    public Bitmap getCurrentBitmap() {
        if (!PublicFunctions.isSdcardAvailable()) {
            ToastUtils.showToast(R.string.sdcard_error);
            return null;
        }
        if (PublicFunctions.isStringNullOrEmpty(picPath)) {
            ToastUtils.showToast(R.string.error_hanppen);
            return null;
        }
        if (newBitmap == null) {
            newBitmap = Bitmap.createBitmap(originalBitmap).copy(Bitmap.Config.ARGB_8888, true);
        }
        int w = originalBitmap.getWidth();
        int h = originalBitmap.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Rect dstRect = new Rect(0, 0, w, h);
        canvas.drawBitmap(newBitmap, null, dstRect, photoPaint);
        String timeText = PublicFunctions.milMillis2String(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
        Paint time = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        time.setTextSize(30);
        time.setTypeface(Typeface.DEFAULT_BOLD);
        time.setColor(Color.RED);
        canvas.drawText(timeText, w - 306, h - 39, time);
        canvas.save();
        canvas.restore();
        return bitmap;
    }

    public int getColor() {
        return this.color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public float getStrokeWidth() {
        return this.strokeWidth;
    }

    /**
     * Decoding runs off the UI thread, while dialog handling and layout sizing run on it. The
     * background step writes originalBitmap and newBitmap directly.
     */
    private class LoadBitmapTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = PublicFunctions.showProgressDialog(getContext(), -1, R.string.please_wait_for_a_sec, false, false, progressDialog);
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (!PublicFunctions.isStringNullOrEmpty(picPath)) {
                originalBitmap = BitmapFactory.decodeFile(picPath);
                if (originalBitmap != null) {
                    // The copy is mutable ARGB_8888, so HandWriting can draw on it. The original
                    // stays untouched for clear and for saving.
                    newBitmap = Bitmap.createBitmap(originalBitmap).copy(Bitmap.Config.ARGB_8888, true);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            PublicFunctions.dismissDialog(progressDialog);
            if (newBitmap != null) {
                int width = newBitmap.getWidth();
                int height = newBitmap.getHeight();
                imageRect = new Rect(0, 0, width, height);
            } else {
                Log.i("tiger log", "" + picPath);
                Activity visibleActivity = (Activity) getContext();
                ToastUtils.showToast(R.string.error_happen);
                visibleActivity.finish();
                return;
            }
            int bitmapWidth = originalBitmap.getWidth();
            int bitmapHeight = originalBitmap.getHeight();
            // The parent must be a RelativeLayout, otherwise this cast throws ClassCastException.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) HandWrite.this.getLayoutParams();
            // The aspect ratios are compared by cross-multiplying. For example, a 1080x1920 screen
            // and a 4000x3000 photo give 3,240,000 against 7,680,000, so the else branch fits the
            // width: 1080x810, with integer division truncating the height.
            if (screenWidth * bitmapHeight > screenHeight * bitmapWidth) {
                layoutParams.width = screenHeight * bitmapWidth / bitmapHeight;
                layoutParams.height = screenHeight;
            } else {
                layoutParams.width = screenWidth;
                layoutParams.height = screenWidth * bitmapHeight / bitmapWidth;
            }
            viewRect.left = 0;
            viewRect.top = 0;
            viewRect.right = layoutParams.width;
            viewRect.bottom = layoutParams.height;
            setLayoutParams(layoutParams);
            invalidate();
        }
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The real laid-out size may differ from the requested layout params. Updating viewRect
        // lets onDraw detect the mismatch and rebuild newBitmap.
        if (changed) {
            viewRect.left = 0;
            viewRect.top = 0;
            viewRect.right = right - left;
            viewRect.bottom = bottom - top;
            invalidate();
        }
    }
}
