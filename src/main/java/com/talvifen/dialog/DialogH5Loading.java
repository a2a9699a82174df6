/*
 * Shows a full-screen loading dialog with an animation view, a progress bar running from 0 to 100,
 * and a hint text. The constructor builds the dialog and binds the annotated fields, so setHint
 * and setProgress work before show. Back presses and outside touches do nothing, so the caller
 * must call dismiss.
 */
package com.talvifen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;

import torbetro.yongsheng.com.R;

public class DialogH5Loading {
	private Context mContext;
	private Dialog dialog;
	@BindView(R.id.lottieAnimationView)
	LottieAnimationView lottieAnimationView;
	@BindView(R.id.progressBar)
	RoundCornerProgressBar progress;
	@BindView(R.id.tv_hint)
	TextView tvHint;
	public DialogH5Loading(Context context) {
		mContext = context;
		initView(mContext);
	}

	private void initView(Context context) {
		dialog = new Dialog(context, com.galtevik.scan.R.style.dialog_style);
		dialog.setContentView(R.layout.dialog_h5_loading);// 整个layout布局文件
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(com.galtevik.scan.R.style.DialogAnimationFade);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		// Binding must follow setContentView, because the annotated views are looked up in the
		// dialog's content. init uses progress, so it must run after binding.
		ButterKnife.bind(this, dialog);
		init();
	}

	public void init(){
		progress.setMax(100);
		progress.setProgress(0);
	}

	public DialogH5Loading setHint(String hint)
	{
		tvHint.setText(hint);
		return this;
	}
	/**
	 * The value is relative to the max of 100 set in init, so 50 shows the bar half full.
	 */
	public void setProgress(int pro) {
		progress.setProgress(pro);
	}

	public DialogH5Loading show() {
		try{
			if (mContext != null) {
				// The isShowing check makes repeated show calls harmless.
				if (dialog != null && !dialog.isShowing()) {
					dialog.show();
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return this;
	}

	public DialogH5Loading dismiss() {
		try{
			if (mContext != null) {
				dialog.dismiss();
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return this;
	}
}
