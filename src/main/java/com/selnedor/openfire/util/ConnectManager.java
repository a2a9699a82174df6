/*
 * Keeps one XMPP connection in a static field for the whole process. getConnection creates it
 * without connecting; doLogin connects, logs in with the saved account and password and then may
 * ask the server to wake up the public account; closeAutoLogin records offline and disconnects.
 * getMultiRoomUser joins a group room on the same connection and wraps it in the only kind of
 * instance this class creates. sendMyStateUrl reports login or logout to the HTTP server and calls
 * sendMyStateUrlParams to build the request.
 */
package com.selnedor.openfire.util;

import com.talvifen.net.HttpUtil;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.sp.MySPUtilsName;
import com.selnedor.utility.Log;
import com.selnedor.utility.PropertyNoticeApi;
import com.selnedor.utility.PropertyNoticeConstants;
import com.selnedor.utility.PublicFunction;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.sasl.SASLErrorException;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 功能：Openfire（XMPP）连接管理。持有进程内唯一的连接，按保存的账号（account_pn）和密码
 * （password_pn）登录，并向服务器上报登录/登出状态。
 */
public class ConnectManager {

	/** Openfire 服务器地址 */
	public static final String HOST = "api.property.example";
	/** XMPP 客户端端口 */
	public static final int PORT = 5222;
	/** 登录使用的资源名 */
	public static final String RESOURCE = "android";

	/** 当前连接，getConnection() 时创建；登出后置为 null */
	public static XMPPConnection mXMPPConnection;

	/** 登录后是否需要唤醒公众号；收到公众号的菜单或图文消息后置为 false */
	private static boolean isWeakUpPublicAccount = true;

	/** 群聊 */
	private MultiUserChat multiUser;

	/**
	 * Private, so instances exist only as the wrappers returned by getMultiRoomUser.
	 */
	private ConnectManager(MultiUserChat multiUser) {
		this.multiUser = multiUser;
	}

	public MultiUserChat getMultiUser() {
		return multiUser;
	}

	/**
	 * 取得连接，没有时按服务器配置新建（尚未连接）。
	 */
	public static synchronized XMPPConnection getConnection() {
		// Synchronized so that two threads calling at once cannot each build a connection and
		// overwrite each other's.
		if (mXMPPConnection == null) {
			ConnectionConfiguration config = new ConnectionConfiguration(HOST, PORT);
			mXMPPConnection = new XMPPTCPConnection(config);
		}
		return mXMPPConnection;
	}

	public static boolean isAuthenticated() {
		// Checks for null first, so it is false before any connection has been created.
		return mXMPPConnection != null && mXMPPConnection.isAuthenticated();
	}

	/**
	 * 是否可以登录：用户处于自动登录状态，并保存了账号和密码。
	 */
	public static boolean checkLogged() {
		// All three conditions must hold: auto-login on, a non-empty account and a non-empty
		// password.
		boolean autoLogin = MySPUtilsName.getSP("autoLoginStatus", false);
		return autoLogin
				&& !PublicFunction.isStringNullOrEmpty(MySPUtilsName.getSP(PropertyNoticeConstants.SHARED_PRE_ACCOUNT_KEY, ""))
				&& !PublicFunction.isStringNullOrEmpty(MySPUtilsName.getSP(PropertyNoticeConstants.SHARED_PRE_PASSWORD_KEY, ""));
	}

	/**
	 * 连接并登录。
	 *
	 * @return "success"，密码错误时 "authorized_wrong"，其他失败 "fail"
	 */
	public static String doLogin() {
		String account = MySPUtilsName.getSP(PropertyNoticeConstants.SHARED_PRE_ACCOUNT_KEY, "");
		String password = MySPUtilsName.getSP(PropertyNoticeConstants.SHARED_PRE_PASSWORD_KEY, "");
		try {
			XMPPConnection connection = getConnection();
			// Connecting and logging in are checked separately, so a connection that is up but not
			// logged in only logs in. On a connection already logged in, doLogin does neither step
			// and returns success.
			if (!connection.isConnected()) {
				connection.connect();
			}
			if (!connection.isAuthenticated()) {
				connection.login(account, password, RESOURCE);
			}
		} catch (SASLErrorException e) {
			Log.e("ConnectManager", "login refused: " + e.getMessage());
			return PropertyNoticeConstants.LOGIN_AUTHORIZED_WRONG;
		} catch (Exception e) {
			Log.e("ConnectManager", "login failed: " + e);
			return PropertyNoticeConstants.LOGIN_STATE_FAIL;
		}
		// The wake-up runs after every successful doLogin while the flag is true, including calls
		// where the connection was already logged in.
		if (isWeakUpPublicAccount) {
			weakUpPublicAccount(account);
		}
		return PropertyNoticeConstants.LOGIN_STATE_SUCCESS;
	}

	/**
	 * 请服务器向公众号发出唤醒通知，公众号随后推送菜单和消息。
	 */
	private static void weakUpPublicAccount(String account) {
		try {
			// The response body is not used; the stream is only closed. A failure is logged and
			// does not change the login result.
			InputStream is = HttpUtil.getUrlData(PropertyNoticeApi.WAKE_UP_PUBLIC_ACCOUNT_URL + account);
			if (is != null) {
				is.close();
			}
		} catch (Exception e) {
			Log.e("ConnectManager", "wake up public account failed: " + e);
		}
	}

	public static void setWeakUpPublicAccount(boolean weakUp) {
		isWeakUpPublicAccount = weakUp;
	}

	/**
	 * 关闭自动登录：记为离线并断开连接。
	 */
	public static void closeAutoLogin() {
		// Offline is saved before disconnecting, so the state reads offline even if disconnect
		// throws.
		MySPUtilsName.saveSP(PropertyNoticeConstants.SHARED_PRE_STATE_LOGIN_KEY, PropertyNoticeConstants.OFFLINE);
		// Copied to a local so that the null check and the disconnect act on the same object even
		// if the static field is replaced meanwhile.
		XMPPConnection connection = mXMPPConnection;
		if (connection != null && connection.isConnected()) {
			try {
				connection.disconnect();
			} catch (SmackException.NotConnectedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 加入群聊房间。
	 */
	public static ConnectManager getMultiRoomUser(String room, String account) {
		// Uses getConnection, so it does not connect or log in by itself; the room is joined with
		// the account as nickname.
		MultiUserChat muc = new MultiUserChat(getConnection(), room);
		try {
			muc.join(account);
		} catch (Exception e) {
			// A failed join is only logged, and the wrapper is still returned, so its
			// MultiUserChat may not be in the room.
			Log.e("ConnectManager", "join room failed: " + e);
		}
		return new ConnectManager(muc);
	}

	/**
	 * 上报账号状态的参数（redis_Redis_device.do）。
	 *
	 * @param state    "0" 登录，"1" 登出
	 * @param isAccept 是否接收在线消息
	 */
	public static Map<String, Object> sendMyStateUrlParams(String state, boolean isAccept) {
		// The JSON object itself is stored under "message"; sendMyStateUrl later turns it into its
		// JSON text, for example {"status":"0","powerSwitch":"1",...}.
		Map<String, Object> params = new HashMap<>();
		JSONObject json = new JSONObject();
		try {
			json.put("userid", MySPUtilsName.getSP(PropertyNoticeConstants.SHARED_PRE_ACCOUNT_KEY, ""));
			json.put("deviceid", MySPUtilsName.getSP(PropertyNoticeConstants.SHARED_PRE_CHANNEL_ID_KEY, ""));
			// The device fingerprint is sent as well as the saved channel id.
			json.put("did", PublicFunctions.createFingerprint());
			json.put("status", state);
			json.put("powerSwitch", isAccept ? "1" : "0");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("message", json);
		return params;
	}

	/**
	 * 上报账号状态（同步请求，须在子线程中调用）。在线消息开关沿用用户的设置。
	 *
	 * @param state "0" 登录，"1" 登出
	 */
	public static void sendMyStateUrl(String state) {
		// With no saved setting, online messages count as accepted, so powerSwitch is "1".
		boolean isAccept = MySPUtilsName.getSP("user_online_notice_state", true);
		Map<String, String> params = new HashMap<>();
		for (Map.Entry<String, Object> entry : sendMyStateUrlParams(state, isAccept).entrySet()) {
			// String.valueOf on the JSONObject gives its JSON text, which is the form the HTTP
			// call sends.
			params.put(entry.getKey(), String.valueOf(entry.getValue()));
		}
		try {
			// The call is synchronous; its response is discarded once the stream is closed, and
			// failures are only logged.
			InputStream is = HttpUtil.submitToServer(QPIConstants.LOGIN_AND_LOGOUT, params);
			if (is != null) {
				is.close();
			}
		} catch (Exception e) {
			Log.e("ConnectManager", "send state failed: " + e);
		}
	}
}
