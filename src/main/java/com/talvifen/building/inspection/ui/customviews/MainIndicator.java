/*
 * Builds a three-entry tab bar for task, problem and report, each an icon above a label, separated
 * by dividers and placed under a horizontal line. The selected entry gets the highlighted
 * background, its selected icon and COLOR_SELECT text; the others get a white background, a plain
 * icon and COLOR_UNSELECT. The entry array and current index are static, so setIndicator works
 * without an instance but acts on the most recently constructed bar. A click calls onClick, which
 * informs the listener (unselect old, then select new) and then restyles; without a listener,
 * clicks change nothing.
 */
package com.talvifen.building.inspection.ui.customviews;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import torbetro.yongsheng.com.R;

public class MainIndicator extends LinearLayout implements View.OnClickListener {
	
	/**
	 * Tags set on child views so setIndicator can find each icon and label with findViewWithTag
	 * without keeping references.
	 */
	private static final String TAG_ICON_TASK = "icon_tag_detect";
	private static final String TAG_ICON_PROBLEM = "icon_tag_record";
	private static final String TAG_ICON_REPORT = "icon_tag_user";
	private static final String TAG_TEXT_TASK = "text_tag_detect";
	private static final String TAG_TEXT_PROBLEM = "text_tag_record";
	private static final String TAG_TEXT_REPORT = "text_tag_user";
	
	public static interface OnIndicateListener {
		public void onSelect(int which);
		public void onUnSelect(int which);
	}

	private int mDefaultIndicator = 0;

	/**
	 * Static and reset to 0 by each attribute constructor, which matches entry 0 being built in
	 * its selected style.
	 */
	private static int mCurIndicator;

	private OnIndicateListener mOnIndicateListener;

	private Context mContext;

	private static View[] mIndicators;
	/**
	 * These inline values are replaced from resources in the attribute constructor before any
	 * entry is built.
	 */
	private static int COLOR_UNSELECT = Color.argb(100, 136, 84, 71);
	private static int COLOR_SELECT = Color.rgb(136, 84, 71);

	/**
	 * Builds no entries, because only the attribute constructor calls init.
	 */
	private MainIndicator(Context context) {
		super(context);
		mContext = context;
	}
	
	public MainIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mCurIndicator = 0;
		setOrientation(LinearLayout.VERTICAL);
		COLOR_UNSELECT = getResources().getColor(R.color.task_main_title_color);
		COLOR_SELECT = getResources().getColor(com.beizi.ad.R.color.white);
		init();
	}
	
	private View createIndicator(int drawable, int text, int color, String iconTag, String textTag) {
		LinearLayout view = new LinearLayout(getContext());
		view.setOrientation(LinearLayout.VERTICAL);
		view.setPadding(0, 3, 0, 3);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Weight 1 on each entry makes the three entries share the row width equally, while the
		// dividers keep their own width.
		params.weight = 1;
		view.setLayoutParams(params);
		view.setGravity(Gravity.CENTER_HORIZONTAL);

		ImageView icon = new ImageView(getContext());
		icon.setTag(iconTag);
		icon.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		icon.setImageResource(drawable);
		TextView txt = new TextView(getContext());
		txt.setTag(textTag);
		txt.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		txt.setTextColor(color);
		txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		txt.setText(text);
		view.addView(icon);
		view.addView(txt);
		return view;
	}

	private void init() {
		ImageView line = new ImageView(mContext);
		line.setBackgroundResource(R.drawable.list_solid_line);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		addView(line, params);
		
		LinearLayout linearLayout = new LinearLayout(mContext);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		addView(linearLayout);
		
		mIndicators = new View[3];
		mIndicators[0] = createIndicator(R.drawable.icon_main_task_selected,
				R.string.main_tag_task, COLOR_SELECT, TAG_ICON_TASK, TAG_TEXT_TASK);
		mIndicators[0].setBackgroundResource(R.drawable.topbar_bg);
		// The Integer tag is the entry index read back in onClick, so every clickable entry must
		// carry one.
		mIndicators[0].setTag(0);
		mIndicators[0].setOnClickListener(this);
		
		linearLayout.addView(mIndicators[0]);
		
		ImageView imgDivider = new ImageView(mContext);
		imgDivider.setBackgroundResource(R.drawable.divider_detail_vertical);
		linearLayout.addView(imgDivider, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		
		mIndicators[1] = createIndicator(R.drawable.icon_main_problem,
				R.string.main_tag_problem, COLOR_UNSELECT, TAG_ICON_PROBLEM, TAG_TEXT_PROBLEM);
		mIndicators[1].setBackgroundResource(com.beizi.ad.R.color.white);
		mIndicators[1].setTag(1);
		mIndicators[1].setOnClickListener(this);
		
		linearLayout.addView(mIndicators[1]);
		
		ImageView imgDivider2 = new ImageView(mContext);
		imgDivider2.setBackgroundResource(R.drawable.divider_detail_vertical);
		linearLayout.addView(imgDivider2, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		
		mIndicators[2] = createIndicator(R.drawable.icon_main_report,
				R.string.main_tag_report, COLOR_UNSELECT, TAG_ICON_REPORT, TAG_TEXT_REPORT);
		mIndicators[2].setBackgroundResource(com.beizi.ad.R.color.white);
		mIndicators[2].setTag(2);
		mIndicators[2].setOnClickListener(this);
		
		linearLayout.addView(mIndicators[2]);
		
		setBackgroundResource(com.beizi.ad.R.color.white);
	}

	/**
	 * The current entry is restyled as unselected first, then the target entry as selected.
	 * Passing the current index leaves it selected. An index outside 0..2 throws
	 * ArrayIndexOutOfBoundsException after the old entry has already been deselected. Calling this
	 * before any bar is constructed throws NullPointerException, because mIndicators is still
	 * null.
	 */
	public static void setIndicator(int which) {
		
		mIndicators[mCurIndicator].setBackgroundResource(com.beizi.ad.R.color.white);
		switch (mCurIndicator) {
		case 0: // 任务
			((ImageView) mIndicators[mCurIndicator].findViewWithTag(TAG_ICON_TASK)).setImageResource(R.drawable.icon_main_task);
			((TextView) mIndicators[mCurIndicator].findViewWithTag(TAG_TEXT_TASK)).setTextColor(COLOR_UNSELECT);
			break;
		case 1: // 问题
			((ImageView) mIndicators[mCurIndicator].findViewWithTag(TAG_ICON_PROBLEM)).setImageResource(R.drawable.icon_main_problem);
			((TextView) mIndicators[mCurIndicator].findViewWithTag(TAG_TEXT_PROBLEM)).setTextColor(COLOR_UNSELECT);
			break;
		case 2: // 汇报
			((ImageView) mIndicators[mCurIndicator].findViewWithTag(TAG_ICON_REPORT)).setImageResource(R.drawable.icon_main_report);
			((TextView) mIndicators[mCurIndicator].findViewWithTag(TAG_TEXT_REPORT)).setTextColor(COLOR_UNSELECT);
			break;
		}
		
		mIndicators[which].setBackgroundResource(R.drawable.topbar_bg);
		// Each index needs its own case, because every entry has a distinct selected and
		// unselected icon pair and distinct tags.
		switch (which) {
		case 0: // 任务
			((ImageView) mIndicators[which].findViewWithTag(TAG_ICON_TASK)).setImageResource(R.drawable.icon_main_task_selected);
			((TextView) mIndicators[which].findViewWithTag(TAG_TEXT_TASK)).setTextColor(COLOR_SELECT);
			break;
		case 1: // 问题
			((ImageView) mIndicators[which].findViewWithTag(TAG_ICON_PROBLEM)).setImageResource(R.drawable.icon_main_problem_selected);
			((TextView) mIndicators[which].findViewWithTag(TAG_TEXT_PROBLEM)).setTextColor(COLOR_SELECT);
			break;
		case 2: // 汇报
			((ImageView) mIndicators[which].findViewWithTag(TAG_ICON_REPORT)).setImageResource(R.drawable.icon_main_report_selected);
			((TextView) mIndicators[which].findViewWithTag(TAG_TEXT_REPORT)).setTextColor(COLOR_SELECT);
			break;
		}
		mCurIndicator = which;
	}

	public void setOnIndicateListener(OnIndicateListener listener) {
		mOnIndicateListener = listener;
	}

	@Override
	public void onClick(View v) {
		
		if (null != mOnIndicateListener) {
			int which = (Integer) v.getTag();
			// Clicking the already-selected entry is ignored. The listener hears onUnSelect before
			// onSelect, and both run before the visuals change.
			if (mCurIndicator != which) {
				mOnIndicateListener.onUnSelect(mCurIndicator);
				mOnIndicateListener.onSelect(which);
				setIndicator(which);
			}
		}
		// Every click is passed to the click-tracking helper, whether or not a listener is set.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
}
