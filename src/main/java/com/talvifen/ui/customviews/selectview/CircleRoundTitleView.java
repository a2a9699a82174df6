/*
 * Shows a row of tappable text buttons built from display items, with at most one highlighted at a
 * time. initButton rebuilds every child from the data and clears the selection; a tap highlights
 * that child when select mode is on and always forwards its position to the listener.
 * setItemSelect and setSelectPosition move the highlight in code. selectPosition holds the
 * highlighted child index, or -1 when none is.
 */
package com.talvifen.ui.customviews.selectview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvifen.util.PublicFunctions;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.List;

import torbetro.yongsheng.com.R;

/**
 * 可以点击，选中的view
 */
public class CircleRoundTitleView extends LinearLayout {

    private Context mContext;
    public OnOperateListener mOnOperateListener;
    private float textSize;
    private List<? extends OnItemDisplayListener> mData;
    private int selectPosition;
    /**
     * When false, taps still reach the listener but leave the highlight unchanged.
     */
    private boolean isSelectMode = true;

    public CircleRoundTitleView(Context context) {
        super(context);
        initView(context);
    }

    public CircleRoundTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CircleRoundTitleView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setOnOperateListener(OnOperateListener mOnOperateListener) {
        this.mOnOperateListener = mOnOperateListener;
    }

    /**
     * Matches by display name: with items shown as "A" and "B", content "B" selects index 1, and a
     * name that matches nothing leaves the selection as it is.
     */
    public void setItemSelect(String content) {
        int index = -1;
        for (int i = 0; i < mData.size(); i++) {
            if (PublicFunctions.getDefaultIfEmpty(content).equals(mData.get(i).getDisplayName())) {
                index = i;
                break;
            }
        }

        if (index > -1) {
            setSelectPosition(index);
        }
    }

    public void setSelectPosition(int position) {
        // The previous child is reset first so only one stays highlighted; position must be a
        // valid child index.
        if (selectPosition > -1) {  //先将先前选中的取消掉
            TextView tvPre = (TextView) getChildAt(selectPosition);
            tvPre.setTextColor(getResources().getColor(R.color.ebei_text_common_dark));
            tvPre.setSelected(false);
        }
        //设置当下的选中
        TextView tv = (TextView) getChildAt(position);
        tv.setTextColor(mContext.getResources().getColor(com.beizi.ad.R.color.white));
        tv.setSelected(true);
        selectPosition = position;
    }

    public void setSelectMode(boolean selectMode) {
        isSelectMode = selectMode;
    }

    public interface OnOperateListener {

        void onClick(int position);
    }

    private void initView(Context context) {
        mContext = context;

        // Converted to pixels once here and applied with COMPLEX_UNIT_PX so it isn't scaled again.
        textSize = PublicFunctions.sp2px(context, 14);
    }

    /**
     * 可以自己选择按钮SelectMode
     * @param mData 数据集合
     */
    public void initButton(List<? extends OnItemDisplayListener> mData) {
        this.mData = mData;
        removeAllViews();
        int count = mData.size();
        // The old children were removed, so any earlier index would point at the wrong view or
        // none.
        selectPosition = -1;
        int padding5Dp = PublicFunctions.dp2px(mContext, 5);
        int minHeight = PublicFunctions.dp2px(mContext, 36);
        for (int i = 0; i < count; i++) {
            final OnItemDisplayListener item = mData.get(i);
            TextView tv = new TextView(mContext);
            tv.setMinHeight(minHeight);
            tv.setText(item.getDisplayName());
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tv.setTextColor(getResources().getColor(R.color.ebei_text_common_dark));
            // The first button gets the left-end background and every later one the right-end
            // background.
            if (i == 0) {
                tv.setBackgroundResource(R.drawable.btn_bg_blue_left_style);
            } else {
                tv.setBackgroundResource(R.drawable.btn_bg_blue_right_style);
            }
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(0, padding5Dp, 0, padding5Dp);
            //设置LayoutParams
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // With several buttons each gets weight 1 so they share the width equally; a single
            // button keeps plain MATCH_PARENT.
            if (count > 1) {
                params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            }
            tv.setTag(item);
            //设置Listener
            final int position = i;
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isSelectMode) {
                        setSelectPosition(position);
                    }
                    if (mOnOperateListener != null) {
                        mOnOperateListener.onClick(position);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            //放到主界面
            tv.setLayoutParams(params);
            addView(tv);
        }
        // A lone button is preselected, since there is nothing else to choose.
        if (count == 1) {
            setSelectPosition(0);
        }
    }

}
