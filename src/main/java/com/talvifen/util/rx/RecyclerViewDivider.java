/*
 * Draws divider lines between the items of a vertical or horizontal LinearLayoutManager list.
 * getItemOffsets reserves mDividerHeight pixels after each item, and onDraw paints over that gap
 * through drawVertical or drawHorizontal. The divider comes from the theme's listDivider drawable,
 * a drawable resource, or a solid Paint color, and the drawable and the paint can both draw. The
 * first startSize attached children can be painted in startDividerColor, the last subSize get
 * none, and vertical dividers can be inset by mLeft and mRight.
 */
package com.talvifen.util.rx;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 自定义实现RecyclerView的横向或纵向间隔线
 */
public class RecyclerViewDivider extends RecyclerView.ItemDecoration {
    /**
     * The theme attribute read by the base constructor to get the default divider drawable.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};
    private int mOrientation; //列表的方向：LinearLayoutManager.VERTICAL或LinearLayoutManager.HORIZONTAL
    private Drawable mDivider; //系统自带的Drawable,作为RecyclerView的Item的分割线
    /**
     * Thickness in pixels: height of a vertical list's divider, width of a horizontal one.
     */
    private int mDividerHeight = 2; //分割线高度，默认为2px

    /**
     * Pixel insets from the parent's padded left and right edges, used only for vertical lists.
     */
    private int mLeft = 0, mRight = 0;
    //因一些分割线比较特殊需要去除尾部的分割线
    private int subSize = 0;
    /**
     * Count of leading attached children whose dividers use startDividerColor; it only takes
     * effect when startDividerColor is also non-zero.
     */
    private int startSize = 0;
    /**
     * Set only by the color constructor; while it stays null, the main drawing loops draw just the
     * drawable.
     */
    private Paint mPaint;

    public void setmLeft(int mLeft) {
        this.mLeft = mLeft;
    }

    public void setmRight(int mRight) {
        this.mRight = mRight;
    }

    public void setSubSize(int subSize) {
        this.subSize = subSize;
    }

    public void setStartSize(int startSize) {
        this.startSize = startSize;
    }

    public int getStartDividerColor() {
        return startDividerColor;
    }

    public void setStartDividerColor(int startDividerColor) {
        this.startDividerColor = startDividerColor;
    }

    public int getEndDividerColor() {
        return endDividerColor;
    }

    public void setEndDividerColor(int endDividerColor) {
        this.endDividerColor = endDividerColor;
    }

    private int startDividerColor = 0;
    private int endDividerColor = 0;

    /**
     * Any orientation but VERTICAL or HORIZONTAL throws. The theme drawable is loaded here and may
     * be null if the theme defines none.
     */
    public RecyclerViewDivider(Context context, int orientation) {
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL)
            throw new IllegalArgumentException("请输入正确的参数！");
        mOrientation = orientation;
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        a.recycle();
    }

    /**
     * Replaces the theme drawable with the resource and takes its intrinsic height as the
     * thickness, which is -1 for a drawable with no intrinsic size.
     */
    public RecyclerViewDivider(Context context, int orientation, int drawableId) {
        this(context, orientation);
        mDivider = ContextCompat.getDrawable(context, drawableId);
        mDividerHeight = mDivider.getIntrinsicHeight();
    }

    /**
     * Keeps the theme drawable from the base constructor, so both that drawable and the painted
     * rectangle are drawn.
     */
    public RecyclerViewDivider(Context context, int orientation, int dividerHeight, int dividerColor) {
        this(context, orientation);
        mDividerHeight = dividerHeight;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(dividerColor);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Vertical lists reserve space under every item, the last one included; horizontal lists
        // reserve space on the right of all but the last adapter item, which needs a non-null
        // adapter.
        if (mOrientation == LinearLayoutManager.VERTICAL)
            outRect.set(0, 0, 0, mDividerHeight);//outRect：分割线矩形，mDividerHeight:每条分割线的高度
        else {
            //当前显示的不是该RecyclerView的最后一条，需要将其矩形右侧赋值给分割线高度
            if (parent.getChildAdapterPosition(view) != parent.getAdapter().getItemCount() - 1)
                outRect.right = mDividerHeight;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (mOrientation == LinearLayoutManager.VERTICAL)
            drawVertical(c, parent);
        else
            drawHorizontal(c, parent);
    }

    //List横向，给分割线填充颜色分两步：1、计算出分割线的矩形，这样才知道高度和宽；2、利用系统自带的drawable或者画笔，画分割线
    private void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();//去除预留位置（当RecyclerView设置padding后，预留位置将不绘制任何内容），以便在适应屏幕前提下尽可能多的显示item
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        // Counts attached, visible children, not adapter items, so startSize and subSize are
        // indices among the children on screen, not adapter positions.
        final int childCount = parent.getChildCount();
        if (this.startSize != 0 && startDividerColor != 0) {
            Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setColor(startDividerColor);
            mPaint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < this.startSize; i++) {
                View child = parent.getChildAt(i);
                if (child == null) continue;
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // Children with zero width are skipped, so no divider is drawn beside an empty
                // item.
                if (child.getWidth() == 0) continue;
                // The divider begins after the child's right margin. Example: right 300,
                // rightMargin 10 and thickness 2 give a strip from x 310 to 312.
                final int left = child.getRight() + params.rightMargin;
                final int right = left + mDividerHeight;
                if (mDivider != null) {
                    mDivider.setBounds(left, top, right, bottom);
                    mDivider.draw(c);
                }
                // Uses the local paint in startDividerColor, which shadows the field, so this
                // rectangle is drawn even when the field paint is null.
                c.drawRect(left, top, right, bottom, mPaint);
            }
        }
        // Example: 8 children with startSize 1 and subSize 2 give indices 1 to 5. If startSize is
        // set but startDividerColor is 0, the first startSize children get no divider.
        for (int i = this.startSize; i < childCount - subSize; i++) {
            View child = parent.getChildAt(i);
            if (child == null) continue;
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (child.getWidth() == 0) continue;
            final int left = child.getRight() + params.rightMargin;
            final int right = left + mDividerHeight;
            if (mDivider != null) {
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
            if (mPaint != null) {
                c.drawRect(left, top, right, bottom, mPaint);
            }
        }
    }

    //List纵向
    private void drawVertical(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        if (this.startSize != 0 && startDividerColor != 0) {
            Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setColor(startDividerColor);
            mPaint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < this.startSize; i++) {
                View child = parent.getChildAt(i);
                if (child == null) continue;
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                if (child.getHeight() == 0) continue;
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + mDividerHeight;
                // The locals shadow the inset fields. Example: padding-left 16 with mLeft 20
                // starts the divider at x 36.
                final int mLeft = left + this.mLeft;
                final int mRight = right - this.mRight;
                if (mDivider != null) {
                    mDivider.setBounds(mLeft, top, mRight, bottom);
                    mDivider.draw(c);
                }
                c.drawRect(mLeft, top, mRight, bottom, mPaint);
            }
        }
        for (int i = this.startSize; i < childCount - subSize; i++) {
            View child = parent.getChildAt(i);
            if (child == null) continue;
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if ((child.getHeight() == 0)) continue;
            // The divider sits below the child's bottom margin and is mDividerHeight tall.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + mDividerHeight;
            final int mLeft = left + this.mLeft;
            final int mRight = right - this.mRight;
            if (mDivider != null) {
                mDivider.setBounds(mLeft, top, mRight, bottom);
                mDivider.draw(c);
            }
            if (mPaint != null) {
                c.drawRect(mLeft, top, mRight, bottom, mPaint);
            }
        }
    }
}
