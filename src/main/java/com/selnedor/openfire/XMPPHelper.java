/*
 * Drives a background XMPP login through ConnectManager and reports the outcome as one of the
 * state codes to the single registered IConnectionStatusCallback. login() runs doLogin on a worker
 * thread, which posts CONNECTING, CONNECTED, DISCONNECTED or LOGIN_AUTHORIZED_WRONG to mHandler.
 * The handler records mConnectedState and notifies the callback; on a failure it routes to
 * connectionFailed, which may post CONNECTED_AGAIN three seconds later so that login() runs again.
 * mLoginThread allows one attempt at a time and mCount limits the retry chain. A successful login
 * also restarts PushService, stores session values and sends an available presence.
 */
package com.selnedor.openfire;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.talvifen.application.QPIApplication;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.sp.MySPUtilsName;
import com.selnedor.openfire.util.ConnectManager;
import com.selnedor.openfire.util.IConnectionStatusCallback;
import com.selnedor.utility.Log;
import com.selnedor.utility.PublicFunction;
import com.melvirex.xiaomi.PushUtils;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.Presence;

public class XMPPHelper {
	/**
	 * Lazily created by getInstance; the constructor runs the mHandler initializer, so the first
	 * call must come from a thread that has a Looper.
	 */
	public static XMPPHelper mXmppHelper;
	private Context context = QPIApplication.context;

	public static final int CONNECTED = 0;// 连接成功
	public static final int CONNECTING = 1;// 正在连接
	public static final int DISCONNECTED = -1;// 连接失败，断开连接
	public static final int LOGIN_AUTHORIZED_WRONG = 2;// 用户名或密码错误
	public static final int CONNECTED_AGAIN = 3;
	public static final int LOGIN_TYPE_NORMAL = 1;
	public static final int LOGIN_TYPE_AUTO = 2;

	private IConnectionStatusCallback mConnectionStatusCallback;
	private Thread mLoginThread;
	/**
	 * Last state reported to the callback; it starts as DISCONNECTED until a worker thread posts
	 * otherwise.
	 */
	private int mConnectedState = DISCONNECTED;
	/**
	 * Counts failed doLogin results in the current retry chain; connectionFailed stops retrying
	 * once it exceeds 3 and resets it to 1.
	 */
	private int mCount = 1;

	/**
	 * Handler(Callback) binds to the Looper of the constructing thread, so worker-thread results
	 * are applied and reported on that thread.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (msg == null) {
				return false;
			}

			switch (msg.what) {
			case CONNECTED:
				mConnectedState = CONNECTED;
				if (mConnectionStatusCallback != null) {
					mConnectionStatusCallback
							.connectionStatusChanged(mConnectedState);
				}
				break;
			case CONNECTING:
				mConnectedState = CONNECTING;
				if (mConnectionStatusCallback != null) {
					mConnectionStatusCallback
							.connectionStatusChanged(mConnectedState);
				}
				break;
			// Failure codes are not stored here; connectionFailed sets the state itself, notifies
			// the callback and decides whether to retry.
			case DISCONNECTED:
				connectionFailed("fail");
				break;
			case LOGIN_AUTHORIZED_WRONG:
				connectionFailed("authorized_wrong");
				break;
			// Posted only by the delayed runnable in connectionFailed, closing the retry loop back
			// into login().
			case CONNECTED_AGAIN:
				login();
				break;
			}
			return false;
		}
	});

	public static XMPPHelper getInstance() {
		if (mXmppHelper == null) {
			mXmppHelper = new XMPPHelper();
		}
		return mXmppHelper;
	}

	public void registerConnectionStatusCallback(IConnectionStatusCallback cb) {
		mConnectionStatusCallback = cb;
	}

	public void unRegisterConnectionStatusCallback() {
		mConnectionStatusCallback = null;
	}

	/**
	 * Without a network it reports the failure at once; connectionFailed then sees no network and
	 * schedules no retry.
	 */
	public void login() {
		if (!PublicFunction.isNetworkAvailableNoShow(context)) {
			connectionFailed("fail");
			return;
		}
		// A non-null thread means an attempt is running; the worker clears the field in its
		// finally block, so later calls can start again.
		if (mLoginThread != null) {
			Log.i("正在连接中!");
			return;
		}
		mLoginThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// If ConnectManager says no login should happen, the thread ends without
					// posting any state; finally still frees mLoginThread.
					if (!ConnectManager.checkLogged()) {
						return;
					}
					mHandler.sendEmptyMessage(CONNECTING);
					// Stopping before starting restarts PushService on each attempt, since
					// startWork with LOGIN_TYPE_NORMAL always issues a start.
					stopWork(QPIApplication.context);
					startWork(QPIApplication.context, LOGIN_TYPE_NORMAL);
					String result = ConnectManager.doLogin();
					Log.i("doLogin result:" + result);

					// Results other than the three known strings post nothing, leaving the state
					// at CONNECTING; an exception is swallowed the same way and schedules no
					// retry.
					if ("success".equals(result)) {
						Log.i("重连成功！");
						// Success ends the retry chain, so a later failure gets the full three
						// attempts again.
						mCount = 1;
						mHandler.sendEmptyMessage(CONNECTED);
						MySPUtilsName.saveSP("login_state",
								"online");
						MySPUtilsName.saveSP(
								"service_name",
								ConnectManager.getConnection().getServiceName());

						PushUtils.startPushService(context);

						Presence presence = new Presence(Presence.Type.available);
						// Presence.Mode is an enum, so valueOf("available") resolves to
						// Mode.available.
						presence.setMode(Presence.Mode.valueOf("available"));
						sendPacket(presence);

					} else if ("fail".equals(result)) {
						Log.i("重连失败！");
						// Example: attempts fail with mCount going 1→2, 2→3, 3→4; the third
						// failure reaches connectionFailed with 4 > 3, so three doLogin calls are
						// made in total.
						mCount++;
						mHandler.sendEmptyMessage(DISCONNECTED);
					} else if ("authorized_wrong".equals(result)) {
						mHandler.sendEmptyMessage(LOGIN_AUTHORIZED_WRONG);
					}

				} catch (Exception e) {
					// 登录异常时直接释放登录线程
				} finally {
					Log.i("login finally");
					// Runs on every exit path, including the early return and the swallowed
					// exception, so a stuck field cannot block later logins.
					if (mLoginThread != null) {
						synchronized (mLoginThread) {
							mLoginThread = null;
							System.out.println("mLoginThread = null");
						}
					}
				}
			}
		});
		mLoginThread.start();
	}

	/**
	 * Also called directly from login() when the network is down; any result other than "fail" or
	 * "authorized_wrong" leaves mConnectedState unchanged but still notifies.
	 */
	public void connectionFailed(String result) {
		if ("fail".equals(result)) {
			mConnectedState = DISCONNECTED;
		} else if ("authorized_wrong".equals(result)) {
			mConnectedState = LOGIN_AUTHORIZED_WRONG;
		}
		if (mConnectionStatusCallback != null) {
			mConnectionStatusCallback.connectionStatusChanged(mConnectedState);
		}
		// Wrong credentials are reported but never retried.
		if ("authorized_wrong".equals(result)) {
			return;
		}

		if (!PublicFunction.isNetworkAvailableNoShow(context)) {
			Log.i("无网络连接时,直接返回");
			return;
		}

		if (mCount > 3) {
			Log.i("3次尝试连接不成功，直接返回");
			mCount = 1;
			return;
		}
		// The retry goes back through mHandler, so login() is invoked from the handler's thread
		// after a 3000 ms delay.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(CONNECTED_AGAIN);
			}
		}, 3 * 1000);
	}

	/**
	 * Drops the packet silently when there is no connection or it is not authenticated; a
	 * NotConnectedException is only printed.
	 */
	public void sendPacket(Presence presence) {
		if (ConnectManager.getConnection() == null) {
			return;
		}
		if (!ConnectManager.isAuthenticated()) {
			return;
		}
		try {
			ConnectManager.getConnection().sendPacket(presence);
		} catch (SmackException.NotConnectedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requires all three: a connection object, a live socket and a completed authentication.
	 */
	public boolean isAuthenticated() {
		return ConnectManager.getConnection() != null
				&& ConnectManager.getConnection().isConnected()
				&& ConnectManager.getConnection().isAuthenticated();
	}

	/**
	 * Only LOGIN_TYPE_NORMAL starts PushService; any other type, including LOGIN_TYPE_AUTO, does
	 * nothing.
	 */
	public static void startWork(final Context context, int type) {
		if (type == LOGIN_TYPE_NORMAL) {
			Log.i("准备开启服务");
			Intent intent = new Intent();
			intent.setClass(context, PushService.class);
			PublicFunctions.startService(context, intent);
		}
	}


	// 停止service
	public static void stopWork(Context context) {
		// Targets the same PushService component that startWork launches.
		Intent intent = new Intent();
		intent.setClass(context, PushService.class);
		context.stopService(intent);
	}

}
