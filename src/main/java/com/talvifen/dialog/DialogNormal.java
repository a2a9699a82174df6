/*
 * Shows and dismisses a loading popup through PublicFunctions, and shows login messages as toasts.
 * setHint stores text that later showProgress calls display.
 */
package com.talvifen.dialog;

import android.content.Context;
import android.text.TextUtils;

import com.talvifen.util.PublicFunctions;
import com.talvifen.util.ToastUtils;
import com.zennevo.PopLoading;

/**
 * [通用dialog]
 */
public class DialogNormal {
	private Context mContext;
	private PopLoading mProgressDialog;// 进度提示
	private String hint = null;

	public DialogNormal(Context context) {
		mContext = context;
	}

	/**
	 * Any earlier popup is dismissed first, so at most one is open. When a hint has been set, that
	 * hint is shown; otherwise the default loading popup is shown.
	 */
	public void showProgress(String msg) {
		if(mProgressDialog!=null) PublicFunctions.dismissDialog(mProgressDialog);
		if (hint != null) {
			mProgressDialog = PublicFunctions.showLoadingPop(mContext,hint);
		} else {
			mProgressDialog = PublicFunctions.showLoadingPop(mContext);
		}
	}

	public void dismissProgress() {
		PublicFunctions.dismissDialog(mProgressDialog);
	}

	public void showLoginResult(String msg) {
		//登录结果
		if (!TextUtils.isEmpty(msg))
		{
			ToastUtils.showToast(msg);
		}
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

}
