/*
 * Measures itself to fit one row of fixed cells, draws each item as an optional coloured circle
 * with its icon inset, and maps a finger lift to the cell under it. itemRect is the single layout
 * formula used by both drawing and hit testing, so the two always agree.
 */
package com.talvifen.client.floatview.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

/**
 * 悬浮菜单的展开部分：一行圆形按钮，每个按钮画底色与图标，点按时回调位置与标题
 */
public class FloatMenuView extends View {

    public interface OnMenuClickListener {
        void onItemClick(int position, String title);

        void dismiss();
    }

    private final List<FloatItem> mItems;
    private final OnMenuClickListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mItemSize;
    private final int mPadding;
    private boolean mDrawCircleBg = true;

    public FloatMenuView(Context context, List<FloatItem> items, OnMenuClickListener listener) {
        super(context);
        mItems = items;
        mListener = listener;
        float density = context.getResources().getDisplayMetrics().density;
        // Fixed at construction from density: for example, 80 px cells and 12 px padding at
        // density 2.
        mItemSize = (int) (40 * density);
        mPadding = (int) (6 * density);
    }

    public void setDrawCircleBg(boolean drawCircleBg) {
        mDrawCircleBg = drawCircleBg;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = mItems == null ? 0 : mItems.size();
        // Ignores the parent's measure specs. For example, 3 items at density 2 give a width of 3
        // × 92 + 12 = 288 px and a height of 80 + 24 = 104 px.
        setMeasuredDimension(count * (mItemSize + mPadding) + mPadding, mItemSize + mPadding * 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mItems == null) return;
        for (int i = 0; i < mItems.size(); i++) {
            FloatItem item = mItems.get(i);
            RectF rect = itemRect(i);
            if (mDrawCircleBg) {
                mPaint.setColor(item.getBgColor());
                canvas.drawOval(rect, mPaint);
            }
            Bitmap icon = item.getShowIcon();
            if (icon != null && !icon.isRecycled()) {
                // The icon is inset by a fifth of the cell on each side, so an 80 px cell leaves a
                // 48 px icon square.
                float inset = mItemSize / 5f;
                RectF dst = new RectF(rect.left + inset, rect.top + inset, rect.right - inset, rect.bottom - inset);
                // A null source rect draws the whole bitmap scaled into dst.
                canvas.drawBitmap(icon, null, dst, null);
            }
        }
    }

    private RectF itemRect(int index) {
        // For example, index 2 at density 2 gives left = 12 + 2 × 92 = 196, right 276, top 12 and
        // bottom 92.
        float left = mPadding + index * (mItemSize + mPadding);
        return new RectF(left, mPadding, left + mItemSize, mPadding + mItemSize);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the lift is hit-tested. Returning true for every event keeps the whole gesture
        // coming here and also consumes taps that land between cells.
        if (event.getAction() == MotionEvent.ACTION_UP && mItems != null) {
            for (int i = 0; i < mItems.size(); i++) {
                if (itemRect(i).contains(event.getX(), event.getY())) {
                    if (mListener != null) {
                        mListener.onItemClick(i, mItems.get(i).getTitle());
                    }
                    return true;
                }
            }
        }
        return true;
    }
}
