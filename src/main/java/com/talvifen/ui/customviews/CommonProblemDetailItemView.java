/*
 * A LinearLayout row that shows a grey title and a dark value, each in a 13sp TextView built in
 * code rather than inflated from a layout. The two constructors that take XML attributes read the
 * title from the styled attribute before initView runs, so the title appears as soon as the view
 * is built. The setters write the cached string and the TextView, then call updateColor, which has
 * an empty body. mRootView and mContentView both point at the view itself, so background changes
 * apply to the whole row.
 */
package com.talvifen.ui.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvifen.util.PublicFunctions;

import torbetro.yongsheng.com.R;

public class CommonProblemDetailItemView extends LinearLayout {
	private String mTitle = "";
	private String mContent = "";
	private TextView mTitleText;
	private TextView mValueText;
	private View mRootView;
	private View mContentView;
	private LayoutInflater mInflater;
	private Context mContext;

	public CommonProblemDetailItemView(Context context) {
		super(context);
		mContext = context;

		initView(context);
	}

	public CommonProblemDetailItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// This must run before initView, because initView copies mTitle into the title TextView;
		// the one-argument constructor skips it, so mTitle stays "" there.
		setCustomAttributes(attrs);

		initView(context);
	}

	public CommonProblemDetailItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		setCustomAttributes(attrs);

		initView(context);
	}

	public void setTitle(String title) {
		// Only this overload passes the text through PublicFunctions.getDefaultIfEmpty; the
		// resource overload below stores the resource string unchanged.
		mTitle = PublicFunctions.getDefaultIfEmpty(title);
		mTitleText.setText(mTitle);
		updateColor();
	}

	public void setTitle(int titleId) {
		mTitle = mContext.getResources().getString(titleId);
		mTitleText.setText(mTitle);
		updateColor();
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTextValue(int valueId) {
		mContent = mContext.getResources().getString(valueId);
		mValueText.setText(mContent);
		updateColor();
	}

	/**
	 * Unlike the resource overload, this leaves mContent unchanged.
	 */
	public void setTextValue(String value) {
		mValueText.setText(value);
		updateColor();
	}

	public void setTextSingleLine(boolean value) {
		mValueText.setSingleLine(value);
	}

	/**
	 * The title is cached in mTitle, but the value goes through the String overload, so mContent
	 * keeps its earlier value.
	 */
	public void setTitleAndValue(String titleValue, String value) {
		setTitle(titleValue);
		setTextValue(value);
	}

	public void setViewClickListener(OnClickListener listener) {
		this.setOnClickListener(listener);
	}

	public void setViewBackgroundResource(int resid) {
		// mContentView is this view, so the background covers both the title and the value.
		mContentView.setBackgroundResource(resid);
	}

	/**
	 * This hands out the value TextView itself, so callers can restyle it beyond what these
	 * setters offer.
	 */
	public TextView getTextView() {
		return mValueText;
	}

	private void setCustomAttributes(AttributeSet attrs) {
		TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.CommonDetailItemViewEbei);

		// TypedArray.getString returns null when the attribute is absent, so getTitle can return
		// null until a setter runs.
		mTitle = a.getString(R.styleable.CommonDetailItemViewEbei_title);

	}

	private void updateColor() {
	}

	private void initView(Context context) {
		mInflater = LayoutInflater.from(mContext);
		// Top gravity aligns both children to the top edge, so a value that wraps onto several
		// lines still starts level with the title.
		setGravity(Gravity.TOP);
		mTitleText = new TextView(mContext);
		mValueText = new TextView(mContext);
		mContentView = this;
		mRootView = this;
		addView(mTitleText);
		addView(mValueText);

		mTitleText.setTextColor(getResources().getColor(R.color.common_grey));
		mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
		mValueText.setTextColor(getResources().getColor(R.color.ebei_text_common_dark));
		mValueText.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
		// This adds 5dp of extra space between wrapped value lines, and the multiplier of 1 keeps
		// the normal line height.
		mValueText.setLineSpacing(PublicFunctions.dp2px(mContext, 5), 1);
		mTitleText.setText(mTitle);
	}

}
