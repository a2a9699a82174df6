/*
 * Builds a full-screen, cancelable two-button dialog whose title, content and both button labels
 * are set through chained setters before show. initView inflates the layout and finds all four
 * views during the constructor. Pressing save or cancel runs the matching optional callback,
 * dismisses the dialog, and reports the click to Sensors Data.
 */
package com.talvifen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.talvifen.util.IPubBack;
import com.galtevik.scan.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

/**
 * [通用dialog]
 */
public class DialogPermissDefault implements View.OnClickListener {
	private Context mContext;
	private Dialog dialog;
	private View contentView;
	TextView tvTitle;
	TextView tvContent;
	Button btnCancel;
	Button btnSave;
	/**
	 * Either callback may be null, in which case onClick only dismisses the dialog.
	 */
	private IPubBack.iBack backAgree, backCancel;

	private RequestOptions options;

	public DialogPermissDefault(Context context) {
		mContext = context;
		initView(mContext);
	}

	private void initView(Context context) {
		dialog = new Dialog(context, com.galtevik.scan.R.style.dialog_style);
		contentView = LayoutInflater.from(context).inflate(torbetro.yongsheng.com.R.layout.dialog_permiss_default, null);
		dialog.setContentView(contentView);// 整个layout布局文件
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(com.galtevik.scan.R.style.DialogAnimationFade);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		// Closing by back press or outside touch skips backCancel, because only the cancel button
		// path calls it.
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		tvTitle=contentView.findViewById(com.beizi.ad.R.id.tv_title);
		tvContent=contentView.findViewById(com.bytedance.tools.R.id.tv_content);
		btnCancel=contentView.findViewById(com.galtevik.scan.R.id.btn_cancel);
		btnSave=contentView.findViewById(com.galtevik.scan.R.id.btn_save);

		btnCancel.setOnClickListener(this);
		btnSave.setOnClickListener(this);

	}

	public DialogPermissDefault setTitle(String title) {
		tvTitle.setText(title);
		return this;
	}

	public DialogPermissDefault setContent(String title) {
		tvContent.setText(title);
		return this;
	}

	/**
	 * The label replaces the text from the layout. A null argument gives an empty label.
	 */
	public DialogPermissDefault setCancelText(String title) {
		btnCancel.setText(title);
		return this;
	}

	public DialogPermissDefault setSubmitText(String title) {
		btnSave.setText(title);
		return this;
	}

	public DialogPermissDefault setAgreeBack(IPubBack.iBack back) {
		this.backAgree = back;
		return this;
	}

	public DialogPermissDefault setCancel(IPubBack.iBack backCancels) {
		backCancel = backCancels;
		return this;
	}



	public DialogPermissDefault show() {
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

	public DialogPermissDefault dismiss() {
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
		// R here is com.galtevik.scan.R, the same class whose ids initView used to find the
		// buttons.
		if(view.getId()==R.id.btn_save){
			if(backAgree!=null) backAgree.back();
			dismiss();
		}else if(view.getId()==R.id.btn_cancel){
			if(backCancel!=null) backCancel.back();
			dismiss();
		}
      // This runs after either branch, and also for any other id.
      SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}

	public interface IBack {
		void back();
	}

}
