/*
 * Holds a list row's content view and a LinearLayout of menu buttons. onLayout puts the menu just
 * past the row's right edge, outside the measured width, so it shows only when the row's scrollX
 * is between 0 and the menu width. swipeTo follows a drag directly, while smoothOpen and
 * smoothClose start a Scroller animation that computeScroll applies frame by frame.
 * SwipeMenuListView calls setContentView, setMenuItems and the scroll methods and reads
 * getMenuWidth to decide whether to open.
 */
package com.talvifen.ui.customviews.swipemenulistview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import java.util.List;

/**
 * A list row: the adapter's own view, with the row's menu buttons beyond its right edge. Scrolling
 * the row to the left uncovers the menu.
 */
public class SwipeMenuLayout extends ViewGroup {
    private View contentView;
    private final LinearLayout menuView;
    private final Scroller scroller;
    /**
     * Adapter position this row was last bound to; it is passed back with clicks and compared when
     * the row is recycled.
     */
    private int position;
    private boolean swipeEnable = true;

    public SwipeMenuLayout(Context context, View contentView) {
        super(context);
        scroller = new Scroller(context);
        menuView = new LinearLayout(context);
        menuView.setOrientation(LinearLayout.HORIZONTAL);
        // The menu is added first and the content is inserted at index 0, so the content is always
        // child 0.
        addView(menuView);
        setContentView(contentView);
    }

    public View getContentView() {
        return contentView;
    }

    public void setContentView(View view) {
        // A recycled row often gets back the same content view, which then stays in place.
        if (contentView == view) {
            return;
        }
        if (contentView != null) {
            removeView(contentView);
        }
        contentView = view;
        // A view can have only one parent, so it leaves any previous one first.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        addView(view, 0);
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isSwipeEnable() {
        // A row without buttons cannot be swiped, whatever the flag says.
        return swipeEnable && menuView.getChildCount() > 0;
    }

    public void setSwipeEnable(boolean swipeEnable) {
        this.swipeEnable = swipeEnable;
    }

    /** Rebuilds the buttons; each click reports the button's index. */
    public void setMenuItems(List<SwipeMenuItem> items, final OnMenuButtonClickListener listener) {
        // Buttons are rebuilt on every bind; a null list leaves no buttons, which also turns
        // swiping off.
        menuView.removeAllViews();
        if (items == null) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            SwipeMenuItem item = items.get(i);
            LinearLayout button = new LinearLayout(getContext());
            button.setOrientation(LinearLayout.VERTICAL);
            button.setGravity(Gravity.CENTER);
            button.setBackground(item.getBackground());
            if (item.getIcon() != null) {
                ImageView icon = new ImageView(getContext());
                icon.setImageDrawable(item.getIcon());
                button.addView(icon);
            }
            if (item.getTitle() != null) {
                TextView title = new TextView(getContext());
                title.setText(item.getTitle());
                title.setGravity(Gravity.CENTER);
                if (item.getTitleSize() > 0) {
                    title.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                }
                title.setTextColor(item.getTitleColor());
                button.addView(title);
            }
            final int index = i;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(SwipeMenuLayout.this, index);
                    }
                }
            });
            // Each button is as tall as the row and as wide as the item's pixel width.
            menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
        }
    }

    public int getMenuWidth() {
        // 0 until the menu has been measured.
        return menuView.getMeasuredWidth();
    }

    /** Follows the finger: offset is how far the row is pulled to the left, in pixels. */
    public void swipeTo(int offset) {
        // Stops any animation so the drag takes over.
        scroller.forceFinished(true);
        // Clamped to the menu; for example, with a 300px menu, 420 becomes 300 and -50 becomes 0.
        scrollTo(Math.max(0, Math.min(offset, getMenuWidth())), 0);
    }

    public void smoothOpen() {
        smoothScrollTo(getMenuWidth());
    }

    public void smoothClose() {
        smoothScrollTo(0);
    }

    public void close() {
        scroller.forceFinished(true);
        scrollTo(0, 0);
    }

    private void smoothScrollTo(int x) {
        scroller.forceFinished(true);
        // Animates over 250ms from the current scroll, so it also works from a half-open row.
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 250);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The content is exactly as wide as the row, and the row takes the content's height.
        contentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        int height = contentView.getMeasuredHeight();
        // The menu takes its natural width and is forced to the row's height.
        menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        // The menu width is left out of the measured size.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getMeasuredWidth();
        contentView.layout(0, 0, width, contentView.getMeasuredHeight());
        // Placed from x = width, so it is off screen until the row scrolls left.
        menuView.layout(width, 0, width + menuView.getMeasuredWidth(), menuView.getMeasuredHeight());
    }

    interface OnMenuButtonClickListener {
        void onClick(SwipeMenuLayout layout, int index);
    }
}
