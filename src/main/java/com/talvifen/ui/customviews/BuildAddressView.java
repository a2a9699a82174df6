/*
 * Builds a grid of tappable address fields, one per hint label (six by default), two per row with
 * a dash between them. When a project id is set, tapping a field starts an activity for result
 * with REQUEST_CODE_FOR_BUILDING, passing the hints, the stored choices and a step derived from
 * the tapped field. notifyViewInfo fills the fields in order from a list and keeps that list as
 * the choices sent with the next tap. The getters read the fields back as one string.
 */
package com.talvifen.ui.customviews;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvifen.util.PublicFunctions;
import com.talvifen.util.ToastUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import torbetro.yongsheng.com.R;

/**
 * 选择地址
 */
public class BuildAddressView extends LinearLayout {

	private String[] buildAddressHint;
	private Activity mContext;
	private List<TextView> mBuildAddressEditTexts;
	private String mBuildAddress;
	private static final int maxColumn = 2;
	public static final int REQUEST_CODE_FOR_BUILDING = 10000;
	private String mProjectId;
	//对应选择的建筑
	private ArrayList<String> chooseField = new ArrayList<String>();

	public BuildAddressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);

	}

	public BuildAddressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);

	}

	public BuildAddressView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		// The context must be an Activity: the cast throws otherwise, and the click handler needs
		// it for startActivityForResult.
		mContext = (Activity) context;
		mBuildAddressEditTexts = new ArrayList<TextView>();
		// Defaults are used only when no hints are set yet, so hints given to initialize survive
		// the rebuild.
		if (buildAddressHint == null) {
			buildAddressHint = new String[] { "院区", "街道", "楼栋", "单元", "楼层", "房间" };
		}
		int texesize = (int) getResources().getDimension(
				R.dimen.qpi_detail_textsize);
		int textColor = getResources()
				.getColor(R.color.task_text_content_color);

		// Clearing first lets initialize rebuild without duplicating fields.
		removeAllViews();
		mBuildAddressEditTexts.clear();
		mBuildAddress = "";
		setOrientation(LinearLayout.VERTICAL);
		LinearLayout layout = null;
		for (int i = 0; i < buildAddressHint.length; i++) {

			// Even indexes start a new row, padded on top after the first; odd ones add a divider
			// first. For example, six hints give three rows of two, and five hints leave one field
			// in the last row.
			if (i % 2 == 0) {
				layout = new LinearLayout(mContext);
				layout.setOrientation(LinearLayout.HORIZONTAL);
				if (i > 0) {
					layout.setPadding(0, (int) getResources().getDimension(
							R.dimen.homepage_padding_top), 0, 0);
				}
				addView(layout);
			} else {
				layout.addView(getDividerView());
			}

			TextView tv = new TextView(mContext);
			tv.setOnClickListener(etListener);
			// Zero width with weight 1 splits each row equally between its fields.
			LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT,
					1);
			tv.setLayoutParams(params);
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, texesize);
			tv.setTextColor(textColor);
			tv.setHint(buildAddressHint[i]);
			tv.setSingleLine(true);
			tv.setBackgroundResource(R.drawable.shape_btn_round_orange_nor);
			tv.setMinHeight(PublicFunctions.dp2px(mContext, 36));
			// The field's index, read back by etListener to compute the step.
			tv.setTag(i);
			layout.addView(tv);

			mBuildAddressEditTexts.add(tv);

		}

	}
	private View.OnClickListener etListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Without a project id the tap only shows a toast.
			if (PublicFunctions.isStringNullOrEmpty(mProjectId)) {
				ToastUtils.showToast("选择项目为空");
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			int index = (Integer) v.getTag();
			Intent intent = new Intent();
			// The step is the tapped position plus one, capped at the number of stored choices,
			// with 0 sent as 1. Example: with two choices, tapping index 4 gives 5, capped to 2.
			// With no choices, tapping index 0 gives 1, capped to 0, sent as 1.
			int step = index + 1;
			if (step >= chooseField.size()) {
				step = chooseField.size();
			}
			intent.putExtra("STEP", step == 0 ? 1 : step);
			intent.putExtra("buildAddressHint", buildAddressHint);
			intent.putExtra("chooseField", chooseField);
			intent.putExtra("projectId", mProjectId);
			mContext.startActivityForResult(intent, REQUEST_CODE_FOR_BUILDING);
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}
	};

	private View getDividerView() {
		TextView view = new TextView(mContext);
		view.setTextColor(getResources().getColor(
				android.R.color.black));
		float textSize = getResources().getDimension(
				R.dimen.qpi_detail_textsize);
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		view.setText(" — ");
		return view;
	}

	public void clearBuildAddressContent() {
		mBuildAddress = "";
		for (int i = 0; i < mBuildAddressEditTexts.size(); i++) {
			String address = "";
			mBuildAddressEditTexts.get(i).setText(address);
		}
	}

	/**
	 * Concatenates all fields with no separator, so empty fields simply vanish.
	 */
	public String getBuildAddressContent() {
		mBuildAddress = "";
		for (int i = 0; i < mBuildAddressEditTexts.size(); i++) {
			String address = mBuildAddressEditTexts.get(i).getText().toString();
			mBuildAddress = mBuildAddress + address;
		}
		return mBuildAddress;
	}

	/**
	 * Joins all fields with commas and keeps empty ones, so positions are preserved: two filled of
	 * six gives "A,B,,,,".
	 */
	public String getBuildAddressContentWithIndex() {
		mBuildAddress = "";
		for (int i = 0; i < mBuildAddressEditTexts.size(); i++) {
			String address = mBuildAddressEditTexts.get(i).getText().toString();
			if (i > 0) {
				mBuildAddress = mBuildAddress + ",";
			}
			mBuildAddress = mBuildAddress + address;
		}
		return mBuildAddress;
	}

	public void notifyViewInfo(List<String> mStrings){
		// A null or empty list is ignored and the fields keep their text. Otherwise the first
		// fields are filled in order, the rest are blanked, and any extra entries are kept only in
		// chooseField.
		if (mStrings == null || mStrings.size() <= 0) {
			return;
		}
		clearBuildAddressContent();
		chooseField.clear();
		chooseField.addAll(mStrings);
		for (int i = 0; i < mBuildAddressEditTexts.size(); i++) {
			String address = i < chooseField.size() ? chooseField.get(i) : "";
			mBuildAddressEditTexts.get(i).setText(address);
		}
	}


	/**
	 * Replaces the hints and rebuilds the grid, which clears all field text.
	 */
	public void initialize(String[] hint, Context context) {
		buildAddressHint = hint;
		initView(context);
	}

	public void setProjectId(String projectId){
		mProjectId = projectId;
	}

}
