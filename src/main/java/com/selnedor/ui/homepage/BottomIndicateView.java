/*
 * Builds a bottom tab bar in code from a list of BottomItem entries. Each tab is inflated from a
 * layout with an icon, a badge count or red dot, and a label, and all tabs share one row with
 * equal weight. setData copies the items and calls initData, which rebuilds every child view and
 * wires per-tab clicks. When an item is flagged as the middle big item, initData empties that
 * item's slot and overlays a larger round button above the bar. A tab click puts the previous tab
 * back to its normal icon, shows the selected icon, stores the index in mLastPosition and reports
 * the index to the supplied listener.
 */
package com.selnedor.ui.homepage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import client.R;

import com.talvifen.util.PublicFunctions;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class BottomIndicateView extends RelativeLayout {
    private Context mContext;
    private LinearLayout rootView;
    /**
     * Copy of the items last given to setData; updateView edits this copy and rebuilds the bar
     * from it.
     */
    private List<BottomItem> list = new ArrayList<>();
    private AdapterView.OnItemClickListener mOnItemClickListener;
    /**
     * Item flagged as the middle big item in the last build, or null when there is none.
     */
    private BottomItem midItem;
    private int mLastPosition;// 上次点击项
    /**
     * Measured height of the first tab plus one pixel. It is set during initData and returned by
     * getContentHeight, and is 0 before any build.
     */
    private int itemHeight;

    public BottomIndicateView(Context context) {
        super(context);
        initView(context);
    }

    public BottomIndicateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BottomIndicateView(Context context, AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        setBackgroundResource(R.color.transparent);
    }

    /**
     * Null or empty data is ignored and leaves the current bar as it is. mLastPosition is reset to
     * -1 before the rebuild so that the first click does not try to deselect a tab from the old
     * list.
     */
    public void setData(List<BottomItem> data, AdapterView.OnItemClickListener listener,
                        int currentPosition) {
        if (data == null || data.size() == 0) {
            return;
        }
        list.clear();
        list.addAll(data);
        mOnItemClickListener = listener;
        mLastPosition = -1;
        initData(data, listener, currentPosition);
    }

    /**
     * Can be called repeatedly, because removeAllViews drops the previous bar and overlay first.
     * Click handlers read items from the data argument, so that list must stay in step with
     * rootView's children. A currentPosition in range is selected at the end through
     * setCurrentItem, which also fires the listener.
     */
    public void initData(final List<BottomItem> data, final AdapterView.OnItemClickListener listener,
                         int currentPosition) {
        removeAllViews();
        // 外部容器
        final LinearLayout list = new LinearLayout(mContext);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setDividerDrawable(getResources().getDrawable(torbetro.yongsheng.com.R.drawable.divider_common_grey));
        // SHOW_DIVIDER_BEGINNING draws the grey divider once, above rootView, as a top border for
        // the bar.
        list.setShowDividers(LinearLayout.SHOW_DIVIDER_BEGINNING);
        // The local LinearLayout named list shadows the field list, so this adds the outer
        // container and leaves the stored items untouched.
        addView(list, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        // rootView
        rootView = new LinearLayout(mContext);
        list.addView(rootView);
        midItem = null;
        int midIndex = -1;
        for (int i = 0; i < data.size(); i++) {
            final int index = i;
            BottomItem item = data.get(i);
            final LinearLayout parentView = (LinearLayout) LayoutInflater.from(mContext).inflate(torbetro.yongsheng.com.R.layout.view_bottom_view, null);
            final ImageView imageView = parentView.findViewById(torbetro.yongsheng.com.R.id.tv_logo);
            imageView.setImageResource(item.getImageNormalResId());
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            // Icon height is converted from 24 sp, so it follows the font scale like the label
            // does.
            params.height = PublicFunctions.sp2px(mContext, 24);
            imageView.setLayoutParams(params);
            TextView countView = parentView.findViewById(com.beizi.ad.R.id.tv_count);
            View redView = parentView.findViewById(torbetro.yongsheng.com.R.id.view_red_hint);
            int count = item.getCount();
            // Badge rules: counts from 1 to 999 are shown as they are, and larger counts are
            // capped at the text 999, so 1500 shows 999. A count of -1 hides the number and shows
            // the red dot view, and 0 or any other negative hides the number.
            if (count > 0) {
                if (count > 999) {
                    countView.setText("999");
                    countView.setVisibility(View.VISIBLE);
                } else {
                    countView.setText("" + count);
                    countView.setVisibility(View.VISIBLE);
                }
            } else if (count == -1) {
                countView.setVisibility(View.GONE);
                redView.setVisibility(View.VISIBLE);
            } else {
                countView.setVisibility(View.GONE);
            }
            final TextView tvName = parentView.findViewById(torbetro.yongsheng.com.R.id.item_text);
            tvName.setText(item.getName());
            // The middle big item keeps an empty slot in the row, so the other tabs stay spaced as
            // if it were there. Its visible button is built after the loop.
            if (item.isMidBigItem()) {
                midItem = item;
                parentView.removeAllViews();
                midIndex = i;
            }
            // Width 0 with weight 1 gives every slot, including the empty middle one, an equal
            // share of the row.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            parentView.setLayoutParams(lp);
            rootView.addView(parentView);
            parentView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Restores the previously selected tab: it is marked unselected and its normal
                    // icon is put back, both looked up by index in the same data list and in
                    // rootView.
                    if (mLastPosition > -1) {
                        BottomItem last = data.get(mLastPosition);
                        LinearLayout beforeView = (LinearLayout) rootView.getChildAt(mLastPosition);
                        beforeView.setSelected(false);
                        ImageView iv = beforeView.findViewById(torbetro.yongsheng.com.R.id.tv_logo);
                        if (iv != null) {
                            try {
                                iv.setImageResource(last.getImageNormalResId());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    parentView.setSelected(true);
                    try {
                        if (imageView != null) {
                            imageView.setImageResource(item.getImageSelectedResId());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The index is stored before the listener runs, so a listener that calls
                    // setCurrentItem or updateView sees this tab as the last one.
                    mLastPosition = index;
                    if (listener != null) {
                        // The AdapterView argument is null; both the position and the id carry the
                        // tab index.
                        listener.onItemClick(null, v, index, index);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // Only the first tab is measured, with unspecified specs, and its height stands for
            // the height of every tab.
            if (i == 0) {
                parentView.measure(0, 0);
                itemHeight = parentView.getMeasuredHeight() + 1;
            }
        }
        // Worked example: with itemHeight at 150 px on a 3x screen, 69 dp is 207 px. The bar then
        // gets a 57 px top margin, and the overlay's background is cut to those 57 px above the
        // bar, so the round button rises that far.
        if (midItem != null) {
            int dp = 69;
            int midContentHeight = PublicFunctions.dp2px(mContext, dp);
            int height = midContentHeight - itemHeight;
            RelativeLayout.LayoutParams lp1 = (LayoutParams) list.getLayoutParams();
            lp1.topMargin = height;
            list.setLayoutParams(lp1);
            //中间大item
            final int midIndexf = midIndex;
            RelativeLayout midParentLayout = new RelativeLayout(mContext);
            int dp1 = 62;
            // The overlay is 62 dp wide and centered in this view, so it sits over the empty slot
            // only when that slot is in the middle of the row.
            LayoutParams lp3 = new LayoutParams(PublicFunctions.dp2px(mContext, dp1), LayoutParams.WRAP_CONTENT);
            lp3.addRule(CENTER_HORIZONTAL);
            addView(midParentLayout, lp3);
            LinearLayout midLayout1 = new LinearLayout(mContext);
            ImageView midBgView = new ImageView(mContext);
            midBgView.setImageResource(torbetro.yongsheng.com.R.drawable.homepage_scan_bg);
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(PublicFunctions.dp2px(mContext,
                    dp1), PublicFunctions.dp2px(mContext, dp1));
            midLayout1.addView(midBgView, lp2);
            LayoutParams lp4 = new LayoutParams(PublicFunctions.dp2px(mContext, dp1), height);
            midParentLayout.addView(midLayout1, lp4);
            int dp2 = 62;
            final ImageView midImageView = new ImageView(mContext);
            midImageView.setImageResource(midItem.getImageNormalResId());
            // The icon is 2 px smaller than the 62 dp background, centered and 1 px down, which
            // leaves a 1 px ring of background around it.
            LayoutParams LayoutParams3 = new LayoutParams(PublicFunctions.dp2px
                    (mContext, dp2) - 2, PublicFunctions.dp2px(mContext, dp2) - 2);
            LayoutParams3.addRule(CENTER_HORIZONTAL);
            LayoutParams3.topMargin = 1;
            midParentLayout.addView(midImageView, LayoutParams3);
            // Tapping the big button only reports midIndex to the listener; it changes neither the
            // selection nor mLastPosition.
            midImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(null, v, midIndexf, midIndexf);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        if (currentPosition > -1 && currentPosition < data.size()) {
            setCurrentItem(currentPosition);
        }
    }

    /**
     * Goes through performClick, so selection, icons, mLastPosition and the listener are handled
     * as for a real tap. The method needs a prior build, because rootView is created in initData,
     * and position must be a valid child index.
     */
    public void setCurrentItem(int position) {
        rootView.getChildAt(position).performClick();
    }

    /**
     * Replaces the first item whose name equals the new item's name, then rebuilds the whole bar
     * and reselects mLastPosition, which fires the listener again for that tab. If no name
     * matches, nothing changes; the new item must have a non-null name.
     */
    public void updateView(BottomItem item) {
        for (int i = 0; i < list.size(); i++) {
            BottomItem bottomItem = list.get(i);
            if (item.getName().equals(bottomItem.getName())) {
                list.set(i, item);
                initData(list, mOnItemClickListener, mLastPosition);
                break;
            }
        }
    }

    /**
     * Height of one tab, not counting the middle overlay; it is 0 until the first build.
     */
    public int getContentHeight() {
        return itemHeight;
    }
}
