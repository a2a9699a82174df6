/*
 * Starts the app: it resets notification preferences, loads or creates the stored device UUID, and
 * builds a Baidu location client that reports back to this object. Each fix passes through
 * onReceiveLocation into setPosition, which keeps the latest longitude and latitude as strings for
 * getLongitude and getLatitude. startLocate and stopLocate drive the client, and startLocate
 * depends on onCreate having built it.
 */
package com.selnedor.application;

import android.app.Application;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.talvifen.application.QPIApplication;
import com.selnedor.utility.Log;
import com.selnedor.utility.PublicFunction;

/**
 * 功能：Application
 */
public class NoticeApplication extends Application  implements BDLocationListener {

	/**
	 * Set in onCreate so other code can reach the running application without a Context.
	 */
	public static NoticeApplication instance = null;
	/** 当前登陆用户UUID*/
	public static String UUID;
	/** 联系人数据是否刷新 */
	public static boolean isContactRefresh = false;
	/** 服务器数据是否刷新 */
	public static boolean isServiceRefresh = false;
	
	private static final int GPS_RESULT = 61;// 61 ： gps定位结果
	private static final int CACHE_RESULT = 65;// 65： 定位缓存的结果
	private static final int OFFLINE_RESULT = 66;// 66：离线定位结果
	private static final int NETWORK_RESULT = 161;// 161： 表示网络定位结果
	
	private LocationClient mLocationClient = null;  
	// 经度
	private String longitude = "";
	// 纬度
	private String latitude = "";

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("执行App的onCreate");
		instance = this;
		// These writes run on every launch, so the three tip settings go back to 1 and the
		// new-version flag to false, whatever was stored before.
		PublicFunction.setPrefInt(QPIApplication.context, "isNewMsgTips", 1);
		PublicFunction.setPrefInt(QPIApplication.context, "isVoiceTips", 1);
		PublicFunction.setPrefInt(QPIApplication.context, "isVibratorTips", 1);
		PublicFunction.setPrefBoolean(QPIApplication.context, "has_new_version", false);
		UUID = PublicFunction.getPrefString(QPIApplication.context, "UUID", "");
		// An empty string means no UUID was saved yet; after saving one it is read back so the
		// field matches the stored value.
		if("".equals(UUID)){
			MyUUID.saveUUID(); 
			UUID = PublicFunction.getPrefString(QPIApplication.context, "UUID", "");
		}
		//定位客户端初始化
		setupClient();
	}
	/**
	 * 函数名称 : setupClient 
	 * 功能描述 : 给定位客户端对象设置定位参数
	 * @return :void
	 */
	private void setupClient() {
		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(this);
		LocationClientOption option = new LocationClientOption();
		// 设置坐标类型
		option.setCoorType("bd09ll");
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setOpenGps(true);// 打开gps
		// 定位间隔
		option.setScanSpan(10000);
		mLocationClient.setLocOption(option);
	}
	
	
	@Override
	public void onReceiveLocation(BDLocation loc) {
		setPosition(loc);
	
	}
	/**
	 * setPosition : 给经纬度赋值
	 * @param loc
	 */
	private void setPosition(BDLocation loc) {
		// Only the four accepted result codes fill the coordinates; a null location or any other
		// code clears both to empty strings.
		if (loc != null && 
				(GPS_RESULT == loc.getLocType() || 
				CACHE_RESULT == loc.getLocType() || 
				OFFLINE_RESULT == loc.getLocType() || 
				NETWORK_RESULT == loc.getLocType())) {
			longitude = String.valueOf(loc.getLongitude());
			latitude = String.valueOf(loc.getLatitude());
		} else {
			longitude = "";
			latitude = "";
		}
	}
	/**
	 * startLocate : 开始进行定位
	 * 
	 * @return void
	 */
	public void startLocate() {
		// Stopping a running client first means each call restarts it before asking for an
		// immediate fix.
		if (mLocationClient.isStarted()) {
			mLocationClient.stop();
		} 
		mLocationClient.start();
		mLocationClient.requestLocation(); 
	}
	
	/**
	 * 停止定位.
	 */
	public void stopLocate() {
		if (mLocationClient != null) {
			if (mLocationClient.isStarted()) {
				mLocationClient.stop();
			}
		}
	}
	
	public LocationClient getmLocationClient() {
		return mLocationClient;
	}
	/**
	 * 
	 * 函数名称 : getLongitude 
	 * 功能描述 : 经度
	 * @return :String
	 */
	public String getLongitude() {
		return longitude;
	}
	/**
	 * 
	 * 函数名称 : getLatitude 
	 * 功能描述 : 纬度
	 * @return :String
	 */
	public String getLatitude() {
		return latitude;
	}
	
	
	@Override
	public void onTerminate() {
		super.onTerminate();
		if (mLocationClient.isStarted()) {
			mLocationClient.stop();
		}
	}

}
