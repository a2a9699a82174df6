/*
 * Base activity that keeps a broadcast receiver registered only between onResume and onPause, and
 * unregisters it in onPause or onDestroy. While registered, the receiver records a version-update
 * flag or forces a conflict logout. onResume also checks a stored conflict flag, starts MQTT
 * unless the login is offline, and marks the app as foreground. onStop clears that mark only when
 * another package is on top. logout marks the user logged out in the provider and turns off
 * auto-login, then hands this activity to MyAsyncTask, whose interface callbacks stop push, report
 * state "1" and open the login screen.
 */
package com.selnedor.ui;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.talvifen.activitys.IocActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.mqtt.MQTTHelper;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.ui.LoginMainActivity;
import com.talvifen.useraction.UserActionLog;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.util.threadmanage.TPCall;
import com.talvifen.util.threadmanage.ThreadPoolManager;
import com.selnedor.openfire.XMPPHelper;
import com.selnedor.openfire.util.ConnectManager;
import com.selnedor.utility.Log;
import com.selnedor.utility.MyAsyncTask;
import com.selnedor.utility.MyAsyncTaskInterface;
import com.selnedor.utility.PublicFunction;
import com.melvirex.xiaomi.PushUtils;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

/** 
 * @Description: Activity的父类：<br>
 * <1> 监听版本更新广播及资源冲突广播<br>
 * <2> 维护应用是否在前台运行的状态<br>
 */
public class PNBaseActivity extends IocActivity implements MyAsyncTaskInterface{
	/**
	 * Static, so one value is shared by every subclass and instance; it is read and written only
	 * through the static accessors below.
	 */
	private static boolean ifToLogin = true;
	private static boolean ifGetReceipt = false;

	private BaseActivityReceiver receiver = null;//接收版本更新及资源冲突广播
	private IntentFilter filter = null;
	/**
	 * Guards unregisterReceiver, which throws when the receiver is not registered; onPause and
	 * onDestroy both check it, so only the first of them unregisters.
	 */
	private boolean isRegistered = false;

	private Toast mToast;
	private XMPPHelper mXMPPHelper;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Setting scaledDensity to density makes sp sizes render like dp, so the user's font-scale
		// setting is ignored; this changes the Resources' shared metrics object.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		dm.scaledDensity = dm.density;

		// An existing receiver is kept, but the filter is rebuilt on each creation.
		if (null == receiver) {
			receiver = new BaseActivityReceiver();
		}
		// Two actions are listened for: the version-update notice and the second action, which
		// triggers a conflict logout.
		filter = new IntentFilter();
		filter.addAction("torbetro.yongsheng.com.com.notice.ui.has.new.version.unread");
		filter.addAction("ttttt");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.i("BaseActivity onPause");

		try {
			if (isRegistered) {
				unregisterReceiver(receiver);
				isRegistered = false;

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("BaseActivity onDestroy");
		if (isRegistered) {
			unregisterReceiver(receiver);
			isRegistered = false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i("执行Base中的onResume");

		// From API 33, RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app. Older
		// versions take only senders that hold the app's signature permission.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// Registered on every resume, which is balanced by the unregister in onPause.
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter, "torbetro.yongsheng.com.permission.APP_BROADCAST", null);
		}
		// Set only after registration succeeds, so onPause knows there is something to unregister.
		isRegistered = true;

		// The receiver hears nothing while paused, so the stored conflict flag is checked again on
		// each resume.
		if (MySPUtilsName.getSP("is_conflict", false)) {
			logoutForConflict();
		}

		MySPUtilsName.getSP("isRunningForeground", true);
		// The default is true, so MQTT is not started when the key was never saved.
		boolean isLoginOffline = MySPUtilsName.getSP("isLoginOffline", true);

		if (!isLoginOffline) {
			UserActionLog.out("XXTZ", "Action", "要求启动MQTT接收消息");
			MQTTHelper.startWork(this);
		}

		PublicFunction.setPrefBoolean(this, "isRunningForeground", true);
	}

	public static void setIfToLogin(boolean ifLogin) {
		ifToLogin = ifLogin;
	}

	public static boolean getIfToLogin() {
		return ifToLogin;
	}

	public static void setIfGetReceipt(boolean ifgetRec) {
		ifGetReceipt = ifgetRec;
	}

	public static boolean getIfGetReceipt() {
		return ifGetReceipt;
	}


	@Override
	protected void onStop() {
		super.onStop();
		try {
			Log.i("base onStop");
			// Example: if the reported package is the launcher, the names differ and the flag
			// becomes false; if it is this app, the flag stays true.
			String topPackageName = PublicFunction.getPackageName(this);
			String thisPackageName = getPackageName();
			Log.i("thisPackageName:" + thisPackageName);
			// Either name being null leaves the flag unchanged.
			if (null != topPackageName && null != thisPackageName && !thisPackageName.equals(topPackageName)) {
				PublicFunction.setPrefBoolean(this, "isRunningForeground", false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private class BaseActivityReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Analytics hook, run before the action is dispatched.
			PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
			String action = intent.getAction();
			if ("torbetro.yongsheng.com.com.notice.ui.has.new.version.unread".equals(action)) {
				Log.i("base界面接收到版本更新广播");
				// A version update only sets a preference flag; nothing is shown here.
				PublicFunction.setPrefBoolean(PNBaseActivity.this, "has_new_version", true);
			} else if ("ttttt".equals(action)) {
				// Logs out, then finishes this activity so it does not stay behind the login
				// screen.
				logoutForConflict();
				finish();
			}
		}
	}

	private void logoutForConflict() {
		Log.i("资源冲突，准备跳到登录界面！");
		logout();
	}

	/**
	 * The exit broadcast goes out first; then the local login state is cleared; then the
	 * background work starts.
	 */
	public void logout() {
		sendBroadcast(new Intent("torbetro.yongsheng.com.EXIT_APP_ACTION"));

		ContentValues values = new ContentValues();
		values.put("loginStatus", "0");
		// userId comes from preferences, with an empty default when it is missing.
		String where = "userId='" + MySPUtilsName.getSP("userId", "") + "'";
		getContentResolver().update(QPIPhoneProvider.USERS_URI, values, where, null);

		MySPUtilsName.saveSP("autoLoginStatus", false);

		// Runs on the shared thread pool executor, so it does not wait behind other serial
		// AsyncTasks; no request id is passed.
		new MyAsyncTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[0]);
	}

	@Override
	public void doTaskInBackground(Integer reqId) {
		PushUtils.stopPushService(this);
		// The state report is queued on ThreadPoolManager rather than run in this call.
		ThreadPoolManager.getInstance().enqueue(new TPCall() {

			@Override
			public void runTask() {
				ConnectManager.sendMyStateUrl("1");
			}
		});
		ConnectManager.closeAutoLogin();
	}

	@Override
	public void doTaskInMainThread(Integer reqId) {
		// Built with the application context, but started from this activity, so no new-task flag
		// is needed.
		Intent intent2 = new Intent(QPIApplication.context, LoginMainActivity.class);
		// The finish broadcast is sent before the login screen starts.
		sendBroadcast(new Intent("torbetro.yongsheng.com.FINISH ACTIVITY BROADCAST ACTION"));
		startActivity(intent2);
	}

	public void showToast(String text) {
		ToastUtils.showToast(text);
	}
}
