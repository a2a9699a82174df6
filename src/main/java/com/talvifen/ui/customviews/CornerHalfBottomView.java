/*
 * A segmented row of pill-shaped text buttons, one per TitleItem, rebuilt each time initButton
 * runs. The first and last buttons get left- and right-rounded selector backgrounds, and a lone
 * button gets a fully rounded one. selectPosition holds the index of the highlighted child.
 * Selecting a child sets its selected state and white text, and the previous child goes back to
 * blue. A click highlights its button when select mode is on, then calls the item's own listener,
 * then reports the click to Sensors Data auto-tracking.
 */
package com.talvifen.ui.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvifen.util.PublicFunctions;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.List;

import torbetro.yongsheng.com.R;

/**
 * 圆头圆尾按钮
 */
public class CornerHalfBottomView extends LinearLayout {
    /**
     * This is -1 once initButton has run and before anything is chosen; before initButton it holds
     * the field default 0.
     */
    private int selectPosition;
    private float textSize;
    private Context mContext;
    private boolean isSelectMode=true;

    public CornerHalfBottomView(Context context) {
        super(context);
        initView(context);
    }

    public CornerHalfBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CornerHalfBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Children must already exist: getChildAt returns null for an index with no child, so the cast
     * TextView would throw on the next call.
     */
    public void setSelectPosition(int selectPosition) {
        if (this.selectPosition > -1) {
            TextView lastSelect = (TextView) getChildAt(this.selectPosition);
            lastSelect.setSelected(false);
            lastSelect.setTextColor(mContext.getResources().getColor(R.color.common_blue));
        }
        TextView currentSelect = (TextView) getChildAt(selectPosition);
        currentSelect.setSelected(true);
        currentSelect.setTextColor(mContext.getResources().getColor(com.beizi.ad.R.color.white));
        this.selectPosition = selectPosition;
    }

    public void setSelectMode(boolean selectMode) {
        isSelectMode = selectMode;
    }

    private void initView(Context context) {
        mContext = context;
        // getDimension returns pixels, which is why initButton sets the size with COMPLEX_UNIT_PX.
        textSize = context.getResources().getDimension(R.dimen.homepage_title_textsize);
    }
    /**
     * 通过传递titleText 生成按钮
     * @param titleItems
     */
    public void initButton(List<TitleItem> titleItems) {
        removeAllViews();
        int length = titleItems.size();
        selectPosition = -1;
        TextView button;
        LayoutParams lp;
        // Despite the name, this 10dp value is used as top and bottom padding.
        int marginLeft = PublicFunctions.dp2px(mContext, 10);
        for (int i = 0; i < length; i++) {
            final TitleItem titleItem = titleItems.get(i);
            button = new TextView(mContext);
            button.setText(titleItem.getName());
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            button.setTextColor(mContext.getResources().getColor(R.color.common_blue));
            button.setGravity(Gravity.CENTER);
            button.setPadding(0, marginLeft, 0, marginLeft);

            // With a single item the button fills the width without weight and gets the fully
            // rounded background.
            lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (length == 1) {
                button.setBackgroundResource(R.drawable.ebei_corner_bg_blue_halfround_selector);
            } else {
                // A weight of 1 splits the width equally. With 3 items, index 0 gets the
                // left-rounded background, index 2 the right-rounded one, and index 1 keeps no
                // background.
                lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                if (i == 0) {
                    button.setBackgroundResource(R.drawable.ebei_corner_bg_blue_halfround_left_selector);
                } else if (i == length - 1) {
                    button.setBackgroundResource(R.drawable.ebei_corner_bg_blue_halfround_right_selector);
                }
            }
            // The tag carries the TitleItem, so handlers can get the item back from the clicked
            // view.
            button.setTag(titleItem);
            final int position = i;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // When select mode is off, the click still reaches the item listener and
                    // tracking, but the highlight stays where it was.
                    if (isSelectMode){
                        setSelectPosition(position);
                    }

                    OnClickListener clickListener = titleItem.getClickListener();
                    if (clickListener != null) {
                        clickListener.onClick(v);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            button.setLayoutParams(lp);
            addView(button);

        }
        if (length == 1) {

            // A lone button starts highlighted.
            setSelectPosition(0);
        }
    }
}
