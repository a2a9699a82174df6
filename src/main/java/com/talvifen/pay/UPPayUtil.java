/*
 * Keeps the activity given at construction and sends each payment payload and channel, packed into
 * a UnifyPayRequest, through the UnifyPayPlugin instance got for that activity.
 */
package com.talvifen.pay;

import android.app.Activity;

import com.chinaums.pppay.unify.UnifyPayListener;
import com.chinaums.pppay.unify.UnifyPayPlugin;
import com.chinaums.pppay.unify.UnifyPayRequest;

public class UPPayUtil {

	private Activity activity;

	public UPPayUtil(Activity activity) {
		this.activity = activity;
	}

	/** 发送请求 */
	public boolean payUPPay(String appPayRequest,String channel,UnifyPayListener listener)
	{
		UnifyPayRequest msg = new UnifyPayRequest();
		msg.payChannel = channel;
		msg.payData = appPayRequest;
		UnifyPayPlugin payPlugin = UnifyPayPlugin.getInstance(activity);
		// A null listener skips setListener, so this call leaves the plugin's listener unchanged.
		if(listener!=null) {
			payPlugin.setListener(listener);
		}
		payPlugin.sendPayRequest(msg);

		// Always returns true; the value does not depend on sendPayRequest.
		return true;
	}

}
