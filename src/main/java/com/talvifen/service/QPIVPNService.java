/*
 * Keeps a VPN session up through GarsadexNbAuth using credentials stored in preferences. Each
 * start runs tryConnectVpn, which quits without both credentials, shows a toast when the status
 * says connected, logs in when it says initialized, and otherwise initializes the SDK with
 * vpnDelegate. The SDK answers through VpnDelegate.vpnCallback, which logs in after init success,
 * tells an optional listener, and calls tryConnectVpn again after init failure, auth failure or
 * logout. Clients bind to reach the service and its public vpnDelegate, through which they set
 * that listener.
 */
package com.talvifen.service;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.talvifen.util.PublicFunctions;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.sp.MySPUtilsName;
import com.garsadex.vpn.IVpnDelegate;
import com.garsadex.vpn.SFException;
import com.garsadex.vpn.auth.GarsadexNbAuth;

import torbetro.yongsheng.com.R;

/**
 * VPN连接服务类。
 */
public class QPIVPNService extends BaseService {
	public static final String TAG = "tiger log";
	private IBinder			   binder = null;
	public VpnDelegate vpnDelegate = new VpnDelegate();
	
	@Override
	public void onCreate() {
		super.onCreate();		
		// Created here so that onBind, which the system calls only after onCreate, returns it.
		binder = new LocalBinder();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		tryConnectVpn();	
		return START_STICKY;
	}

	private void tryConnectVpn() {
		
		String userName = MySPUtilsName.getSP("VPN_USER_NAME", "");
		String password = MySPUtilsName.getSP("VPN_USER_PASSWORD", "");
		// With either credential missing or empty, every attempt ends here, including retries from
		// vpnCallback.
		if (PublicFunctions.isStringNullOrEmpty(userName) || PublicFunctions.isStringNullOrEmpty(password)) {
			return;
		}
		
		GarsadexNbAuth instance = GarsadexNbAuth.getNbInstance();

		int vpnStatus = instance.vpnQueryStatus();
		//状态5：VPN已连接
		if (vpnStatus == 5) {
			Log.i(TAG, "vpn OK!");	
			ToastUtils.showToast(R.string.vpn_connected);

			return;
		}
		try {
			//重新初始化VPN
			if (vpnStatus != 2 && vpnStatus != 5) {
				instance.init(this, vpnDelegate);
				Log.i(TAG, "init vpn");
				PublicFunctions.initSslVpn(QPIVPNService.this);
			} else if (vpnStatus == 2) {
				//VPN初始化成功，调用vpnLogin进行用户登录
				PublicFunctions.doVpnLogin(this, 1, null, null);
				Log.i(TAG, "authorize vpn");
			} else if (vpnStatus == 5) {
				Log.i(TAG, "vpn OK!");
			}
		} catch (SFException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent name) {
		return binder;
	}

	public class VpnDelegate implements IVpnDelegate {
		
		private IVpnConnectionListener vpnConnectionListener = null;
		
		@Override
		public void vpnCallback(int status, int errorId) {
			GarsadexNbAuth instance = GarsadexNbAuth.getNbInstance();
			switch (status) {
			//VPN初始化失败
			case -2:
				Log.i(TAG, "RESULT_VPN_INIT_FAIL, error is " + instance.vpnGeterr());
				tryConnectVpn();
				if (null != vpnConnectionListener) {
					vpnConnectionListener.onVpnInitFailed();
				}
				break;
			//VPN初始化成功
			case 1:
				//调用vpnLogin进行用户登录
				PublicFunctions.doVpnLogin(QPIVPNService.this, 1, null, null);
				if (null != vpnConnectionListener) {
					vpnConnectionListener.onVpnInitSuccessfully(errorId);
				}
				break;
			//VPN认证失败
			case -1:
				Log.i(TAG, "RESULT_VPN_AUTH_FAIL, error is " + instance.vpnGeterr());
				if (null != vpnConnectionListener) {
					vpnConnectionListener.onVpnAuthFailed();
				}
				tryConnectVpn();
				break;
			case 2:
				// Only errorId 17 is treated as finished authentication, which tells the listener
				// and shows the connected toast. Any other value is logged as the type of a
				// further auth step, and nothing else happens.
				if (errorId == 17) {
					Log.i(TAG, "welcom to garsadex sslvpn!");
					if (null != vpnConnectionListener) {
						vpnConnectionListener.onVpnAuthSuccessfully(errorId);
					}
					ToastUtils.showToast(R.string.vpn_connected);
				}
				else {
					Log.i(TAG, "auth success, and need next auth, next auth type is " + errorId);
				}
				break;
			case 3:
				Log.i(TAG, "RESULT_VPN_AUTH_LOGOUT");
				if (null != vpnConnectionListener) {
					vpnConnectionListener.onVpnLogout();
				}
				tryConnectVpn();
				break;
			default:
				Log.i(TAG, "RESULT_VPN_AUTH_LOGOUT");				
				break;
			}
		}

		/**
		 * Optional; while it is null, callbacks still log and retry but notify nobody.
		 */
		public void setVpnConnectionListener(IVpnConnectionListener vpnConnectionListener) {
			this.vpnConnectionListener = vpnConnectionListener;
		}

		@Override
		public void vpnRndCodeCallback(byte[] ByCode) {
			
		}
	}
	
	public class LocalBinder extends Binder {
		public QPIVPNService getService() {
			return QPIVPNService.this;
		}
	}
	
	public interface IVpnConnectionListener {
		
		public void onVpnInitSuccessfully(int errorId);
		
		public void onVpnAuthSuccessfully(int errorId);
		
		public void onVpnAuthFailed();
		
		public void onVpnInitFailed();
		
		public void onVpnLogout();
		
	}
}
