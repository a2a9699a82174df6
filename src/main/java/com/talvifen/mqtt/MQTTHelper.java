/*
 * Static front for the push service: startWork copies the logged-in account from preferences into
 * the deviceID key and then starts PushService, while stopWork and sendMessage pass straight
 * through to PushService.
 */
package com.talvifen.mqtt;

import android.content.Context;
import android.util.Log;

import com.talvifen.util.PublicFunctions;
import com.talvifen.util.sp.MySPUtilsName;

public class MQTTHelper {

	public static MQTTHelper mMqttHelper;

	public static MQTTHelper getInstance() {
		if (mMqttHelper == null) {
			synchronized (MQTTHelper.class) {
				if (mMqttHelper == null) {
					mMqttHelper = new MQTTHelper();
				}
			}
		}
		return mMqttHelper;
	}

	public static void startWork(Context context) {
		// An empty account ends start-up early, so the service is never started before an account
		// has been saved.
		String deviceId = MySPUtilsName.getSP("userAccount", "");
		if (PublicFunctions.isStringNullOrEmpty(deviceId)) {
			Log.i("MQTTHelper", "没有获取当前登录人的信息");
			return;
		}
		MySPUtilsName.saveSP("deviceID",deviceId);
		PushService.actionStart(context);
	}

	/**
	 * 停止向mqtt服务器注册推送消息
	 * 
	 */
	public static void stopWork(final Context context) {
		PushService.actionStop(context);
	}

	/**
	 * 发送消息给当前服务器绑定的IP及端口
	 * 
	 * @param context
	 * @param message
	 */
	public static void sendMessage(final Context context, String message) {
		PushService.actionSendMessage(context,message);
	}
}
