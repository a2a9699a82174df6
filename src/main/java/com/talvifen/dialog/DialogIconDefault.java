/*
 * Builds a full-screen, cancelable confirmation dialog with a title, a round avatar image, and
 * save and cancel buttons, all set through chained setters. The constructor inflates the layout
 * and finds the views, so the setters may be called before show. A click on either button runs
 * that button's optional callback, dismisses the dialog, and then reports the click to the Sensors
 * Data tracker.
 */
package com.talvifen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.talvifen.ui.customviews.CircleImageView;
import com.talvifen.util.IPubBack;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import torbetro.yongsheng.com.R;

/**
 * [通用dialog]
 */
public class DialogIconDefault implements View.OnClickListener {
	private Context mContext;
	private Dialog dialog;
	private View contentView;
	TextView tvTitle;
	Button btnCancel;
	Button btnSave;
	CircleImageView circleImageView;
	/**
	 * Both callbacks are optional. onClick skips a null one and still dismisses the dialog.
	 */
	private IPubBack.iBack backAgree, backCancel;

	/**
	 * Built lazily by getOptions and reused by every later setIcon call.
	 */
	private RequestOptions options;

	public DialogIconDefault(Context context) {
		mContext = context;
		initView(mContext);
	}

	private void initView(Context context) {
		dialog = new Dialog(context, com.galtevik.scan.R.style.dialog_style);
		// The inflated view is kept in contentView so findViewById can search it below, before the
		// dialog is ever shown.
		contentView = LayoutInflater.from(context).inflate(R.layout.dialog_icon_default, null);
		dialog.setContentView(contentView);// 整个layout布局文件
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(com.galtevik.scan.R.style.DialogAnimationFade);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		// A back press or an outside touch closes the dialog without running backCancel, since
		// only the button path calls it.
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		tvTitle=contentView.findViewById(com.beizi.ad.R.id.tv_title);
		btnCancel=contentView.findViewById(com.galtevik.scan.R.id.btn_cancel);
		btnSave=contentView.findViewById(com.galtevik.scan.R.id.btn_save);
		circleImageView=contentView.findViewById(R.id.circleImageView);

		// This instance handles both buttons, and onClick separates them by id.
		btnCancel.setOnClickListener(this);
		btnSave.setOnClickListener(this);

	}

	public DialogIconDefault setTitle(String title) {
		tvTitle.setText(title);
		return this;
	}

	public DialogIconDefault setAgreeBack(IPubBack.iBack back) {
		this.backAgree = back;
		return this;
	}

	public DialogIconDefault setCancel(IPubBack.iBack backCancels) {
		backCancel = backCancels;
		return this;
	}

	/**
	 * Every call makes the image visible. A null or empty icon shows the local head_yxl drawable.
	 * Any other value is appended to a fixed base address and loaded with Glide, so icon "a.png"
	 * loads the base followed by "a.png".
	 */
	public DialogIconDefault setIcon(String icon) {
		circleImageView.setVisibility(View.VISIBLE);
		if (TextUtils.isEmpty(icon)){
			circleImageView.setImageDrawable(ContextCompat.getDrawable(circleImageView.getContext(), R.mipmap.head_yxl));
		}else {
			Glide.with(circleImageView.getContext())
					.load("https://crm.app.example/"+icon)
					.apply(getOptions())
					.into(circleImageView);
		}
		return this;
	}

	public DialogIconDefault show() {
		try{
			if (mContext != null) {
				if (dialog != null && !dialog.isShowing()) {
					dialog.show();
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return this;
	}

	public DialogIconDefault dismiss() {
		try{
			if (mContext != null) {
				dialog.dismiss();
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return this;
	}

	@Override
	public void onClick(View view) {
		// The ids are compared against the same R class used to find the buttons in initView, so
		// each branch matches its view.
		if(view.getId()==com.galtevik.scan.R.id.btn_save){
			if(backAgree!=null) backAgree.back();
			dismiss();
		}else if(view.getId()==com.galtevik.scan.R.id.btn_cancel){
			if(backCancel!=null) backCancel.back();
			dismiss();
		}
		// This runs for every click, including a view whose id matches neither branch.
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}

	public interface IBack {
		void back();
	}


	/**
	 * The placeholder, fallback and error images are all head_yxl, so a loading, null or failed
	 * request shows the same default avatar.
	 */
	private RequestOptions getOptions() {
		if (options == null) {
			options = new RequestOptions()
							.placeholder(ContextCompat.getDrawable(circleImageView.getContext(), R.mipmap.head_yxl))
							.fallback(ContextCompat.getDrawable(circleImageView.getContext(), R.mipmap.head_yxl))
							.error(ContextCompat.getDrawable(circleImageView.getContext(), R.mipmap.head_yxl));
		}
		return options;
	}
}
