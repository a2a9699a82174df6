/*
 * Builds a horizontal row of a logo image and a FloatMenuView, places it in the activity's content
 * view, and routes logo gestures. A single tap toggles the menu, a double tap fires the
 * double-click callback, and a drag moves the row vertically within its parent. It is constructed
 * only through Builder.showWithListener, which fills in missing item colours, builds the menu and
 * shows it at once. Item clicks go straight to the given listener, while the menu's own dismiss
 * only closes it.
 */
package com.talvifen.client.floatview.custom;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talvifen.util.IPubBack;

import java.util.ArrayList;

/**
 * 页面上的悬浮 Logo 菜单：单击 Logo 展开/收起菜单，双击 Logo 回调 doubleLogoOnClick，可上下拖动
 */
public class FloatLogoMenu {
    private final Activity mActivity;
    private final ArrayList<FloatItem> mFloatItems;
    private final FloatMenuView.OnMenuClickListener mListener;
    /**
     * True only for defaultLocation 1; any other value puts the menu on the left.
     */
    private final boolean mRight;
    private LinearLayout mRoot;
    private FloatMenuView mMenuView;
    private IPubBack.iBack mDoubleLogoOnClick;
    private boolean mMenuOpen = false;

    private FloatLogoMenu(Builder builder) {
        mActivity = builder.activity;
        // The caller's list is kept, not copied, so item changes appear after reDraw.
        mFloatItems = builder.floatItems == null ? new ArrayList<>() : builder.floatItems;
        mListener = builder.listener;
        mRight = builder.defaultLocation == 1;
        build(builder);
    }

    private void build(Builder builder) {
        mRoot = new LinearLayout(mActivity);
        mRoot.setOrientation(LinearLayout.HORIZONTAL);
        mRoot.setGravity(Gravity.CENTER_VERTICAL);
        if (builder.bgDrawable != null) {
            mRoot.setBackground(builder.bgDrawable);
        }
        // 48 dp in pixels, for example 144 px at density 3.0.
        int logoSize = (int) (48 * mActivity.getResources().getDisplayMetrics().density);
        ImageView logo = new ImageView(mActivity);
        logo.setImageBitmap(builder.logo);
        logo.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Wraps the caller's listener so that a dismiss from the menu closes this menu and is not
        // forwarded.
        mMenuView = new FloatMenuView(mActivity, mFloatItems, new FloatMenuView.OnMenuClickListener() {
            @Override
            public void onItemClick(int position, String title) {
                if (mListener != null) {
                    mListener.onItemClick(position, title);
                }
            }

            @Override
            public void dismiss() {
                closeMenu();
            }
        });
        mMenuView.setDrawCircleBg(builder.drawCircleMenuBg);
        mMenuView.setVisibility(View.GONE);
        // On the right the menu comes before the logo, so the logo stays on the outer edge either
        // way.
        if (mRight) {
            mRoot.addView(mMenuView);
            mRoot.addView(logo, new LinearLayout.LayoutParams(logoSize, logoSize));
        } else {
            mRoot.addView(logo, new LinearLayout.LayoutParams(logoSize, logoSize));
            mRoot.addView(mMenuView);
        }
        final GestureDetector detector = new GestureDetector(mActivity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down is what lets the detector see the later tap, double-tap and
                // scroll events through the touch listener.
                return true;
            }

            // Confirmed single taps wait out the double-tap timeout, so a double tap never also
            // toggles the menu.
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mMenuOpen) {
                    closeMenu();
                } else {
                    openMenu();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mDoubleLogoOnClick != null) {
                    mDoubleLogoOnClick.back();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                View parent = (View) mRoot.getParent();
                // distanceY is the previous position minus the current one, so subtracting moves
                // the row with the finger. The result is clamped to the parent: for example, with
                // a 2000 px parent and a 150 px row, y stays within 0..1850.
                float y = mRoot.getY() - distanceY;
                if (parent != null) {
                    y = Math.max(0, Math.min(y, parent.getHeight() - mRoot.getHeight()));
                }
                mRoot.setY(y);
                return true;
            }
        });
        logo.setOnTouchListener((v, event) -> detector.onTouchEvent(event));
    }

    public void setDoubleLogoOnClick(IPubBack.iBack doubleLogoOnClick) {
        mDoubleLogoOnClick = doubleLogoOnClick;
    }

    public ArrayList<FloatItem> getFloatItems() {
        return mFloatItems;
    }

    /**
     * 菜单项状态变化后重绘
     */
    public void reDraw() {
        // Needed after changing item state, because the menu view does not watch its items.
        mMenuView.invalidate();
    }

    /**
     * 显示 Logo（首次调用时加入页面）
     */
    public FloatLogoMenu show() {
        // Added only once; later show calls just make the row visible again.
        if (mRoot.getParent() == null) {
            ViewGroup content = mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
            if (content != null) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = (mRight ? Gravity.END : Gravity.START) | Gravity.TOP;
                // Starts a third of the way down the screen on the chosen side, for example a 640
                // px top margin on a 1920 px display.
                params.topMargin = mActivity.getResources().getDisplayMetrics().heightPixels / 3;
                content.addView(mRoot, params);
            }
        }
        mRoot.setVisibility(View.VISIBLE);
        return this;
    }

    public void openMenu() {
        mMenuOpen = true;
        mMenuView.setVisibility(View.VISIBLE);
        // Invalidates so that items changed while hidden are drawn with their current state.
        mMenuView.invalidate();
    }

    public void closeMenu() {
        mMenuOpen = false;
        mMenuView.setVisibility(View.GONE);
    }

    public void hide() {
        // The row stays in the layout tree, so show brings it back without re-adding it.
        mRoot.setVisibility(View.GONE);
    }

    /**
     * 从页面移除
     */
    public void destroyFloat() {
        // With no parent left, a later show would add the row again.
        if (mRoot.getParent() instanceof ViewGroup) {
            ((ViewGroup) mRoot.getParent()).removeView(mRoot);
        }
        if (mListener != null) {
            // The caller's listener receives dismiss only here, unlike the menu's own dismiss,
            // which just closes the menu.
            mListener.dismiss();
        }
    }

    public static class Builder {
        private Activity activity;
        private Bitmap logo;
        private boolean drawCircleMenuBg = true;
        private int backMenuColor;
        private Drawable bgDrawable;
        private ArrayList<FloatItem> floatItems;
        private int defaultLocation = 0;
        private boolean drawRedPointNum = false;
        private FloatMenuView.OnMenuClickListener listener;

        public Builder withActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder logo(Bitmap logo) {
            this.logo = logo;
            return this;
        }

        public Builder drawCicleMenuBg(boolean drawCircleMenuBg) {
            this.drawCircleMenuBg = drawCircleMenuBg;
            return this;
        }

        /**
         * 没有给菜单项单独设底色时使用的底色
         */
        public Builder backMenuColor(int backMenuColor) {
            this.backMenuColor = backMenuColor;
            return this;
        }

        public Builder setBgDrawable(Drawable bgDrawable) {
            this.bgDrawable = bgDrawable;
            return this;
        }

        public Builder setFloatItems(ArrayList<FloatItem> floatItems) {
            this.floatItems = floatItems;
            return this;
        }

        /**
         * 0 左侧，1 右侧
         */
        public Builder defaultLocation(int defaultLocation) {
            this.defaultLocation = defaultLocation;
            return this;
        }

        public Builder drawRedPointNum(boolean drawRedPointNum) {
            this.drawRedPointNum = drawRedPointNum;
            return this;
        }

        public FloatLogoMenu showWithListener(FloatMenuView.OnMenuClickListener listener) {
            this.listener = listener;
            // Items whose colour is still 0 get backMenuColor before the menu exists, which
            // changes the caller's FloatItem objects.
            if (floatItems != null) {
                for (FloatItem item : floatItems) {
                    if (item.getBgColor() == 0) {
                        item.setBgColor(backMenuColor);
                    }
                }
            }
            return new FloatLogoMenu(this).show();
        }
    }
}
