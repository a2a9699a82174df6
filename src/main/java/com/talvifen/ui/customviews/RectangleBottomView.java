/*
 * Lays out a row of text buttons built from TitleItem entries and tracks one selected button.
 * initButton removes and rebuilds all children and resets the selection. Each click restyles the
 * clicked button through setSelectPosition when select mode is on, then calls the item's own click
 * listener.
 */
package com.talvifen.ui.customviews;

import android.content.Context;
import android.graphics.Color;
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
 * 矩形按钮
 */
public class RectangleBottomView extends LinearLayout{

	private Context mContext;
	/**
	 * Child index of the selected button, or -1 when none has been chosen since the last
	 * initButton.
	 */
	private int selectPosition;
	private float textSize;
	/**
	 * When false, clicks leave the selection and styling unchanged and only run the item's
	 * listener.
	 */
	private boolean isSelectMode = true;
	
	public RectangleBottomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
    public RectangleBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
 
    public RectangleBottomView(Context context) {
        super(context);
        initView(context);
    }
    
    /**
     * Resets the previously selected button to grey text on the grey stroke background, then marks
     * the button at position with white text on blue; position must be a valid child index, or the
     * cast TextView is null.
     */
    public void setSelectPosition(int position){
    	if(selectPosition > -1){
    		TextView preTextView = (TextView) getChildAt(selectPosition);
    		preTextView.setTextColor(Color.parseColor("#888888"));
    		preTextView.setSelected(false);
    		preTextView.setBackgroundResource(R.drawable.ebei_rectangle_grey_btn_stroke_bg);
    	}
    	
		TextView textView = (TextView) getChildAt(position);
		textView.setTextColor(mContext.getResources().getColor(com.beizi.ad.R.color.white));
		textView.setSelected(true);
		textView.setBackgroundColor(mContext.getResources().getColor(R.color.common_blue));
		selectPosition = position;
    }
    
    public void setSelectMode(boolean isSelectMode) {
    	this.isSelectMode = isSelectMode;
    }
    
    private void initView(Context context) {
    	mContext = context;
    	// Read once in pixels and later applied with COMPLEX_UNIT_PX, so it is not scaled a second
    	// time.
    	textSize = context.getResources().getDimension(R.dimen.homepage_title_textsize);
    }
    
	/**
	 * 初始化按钮
	 * @param titleItems
	 */
	public void initButton(List<TitleItem> titleItems){
		removeAllViews();
		final int size = titleItems.size();
		// The blue styling of the first button below is not a selection; with -1 the first click
		// restyles no earlier button.
		selectPosition = -1;
		int padding = PublicFunctions.dp2px(mContext, 10);
		for (int i = 0; i < size; i++) {
			
			final TitleItem titleItem = titleItems.get(i);
			TextView textView = new TextView(mContext);
			textView.setText(titleItem.getName());
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			// Only the first three buttons get styles (blue, lighter blue, grey outline); later
			// ones keep TextView defaults.
			if (i == 0) {
				textView.setTextColor(mContext.getResources().getColor(com.beizi.ad.R.color.white));
				textView.setBackgroundColor(mContext.getResources().getColor(R.color.common_blue));
			} else if (i == 1) {
				textView.setTextColor(mContext.getResources().getColor(com.beizi.ad.R.color.white));
				textView.setBackgroundColor(Color.parseColor("#4CA8FF"));
			} else if (i == 2) {
				textView.setTextColor(mContext.getResources().getColor(R.color.common_grey));
				textView.setBackgroundResource(R.drawable.ebei_rectangle_grey_btn_stroke_bg);
			}
			textView.setGravity(Gravity.CENTER);
			textView.setPadding(0, padding, 0, padding);
			LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// With more than one button each gets weight 1, so they share the space evenly; a
			// single button just fills the width.
			if(size > 1){
				layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);
			}
			textView.setTag(titleItem);
			// Copied into a final local so each listener keeps its own index.
			final int position = i;
			textView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if(isSelectMode){
						setSelectPosition(position);
					}
					OnClickListener clickListener = titleItem.getClickListener();
					if(clickListener != null ){
						clickListener.onClick(view);
					}

                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
			});
			textView.setLayoutParams(layoutParams);
			addView(textView);
		}
	}
}
