/*
 * Process-wide wrapper around the Baidu location SDK that obtains a fix and fans it out.
 * startLocate builds a fresh LocationClient with this object as its listener. onReceiveLocation
 * stores the result through setPosition, which notifies registered listeners and locationBack, and
 * then stops the client. init also creates the QPIGeofence, whose upload code reads the latitude
 * and longitude held here. getGpsStatus and goToOpenGps are static helpers for the system GPS
 * setting.
 */
package com.talvifen.baidu;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.talvifen.application.QPIApplication;
import com.talvifen.attendance.ui.QPIGeofence;
import com.talvifen.util.IPubBack;
import com.network.retrofit.utils.NetWorkLogUtil;

import java.util.ArrayList;

public class BaiduClient implements BDLocationListener {
    private LocationClient mLocationClient = null;
    private String longitude = "";
    private String latitude = "";
    private BDLocation location;
    private String gpstime = "";

    /**
     * Result codes accepted in setPosition. Any other code is handled as a failed fix.
     */
    private static final int GPS_RESULT = 61;
    private static final int CACHE_RESULT = 65;
    private static final int OFFLINE_RESULT = 66;
    private static final int NETWORK_RESULT = 161;
    /**
     * Created lazily by the add method. Null means no listener has been added yet.
     */
    public ArrayList<QPIApplication.OnLocationClientLocatedListener> listeners = null; //结果返回参数
    public ArrayList<OnLocationClientLocatedEmptyListener> listenersEmpty = null;//定位为空返回参数
    public IPubBack.backParams<BDLocation> locationBack = null;

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and the JVM
     * makes that class initialization thread-safe.
     */
    private static class InstanceHolder {
        private static BaiduClient instance = new BaiduClient();
    }

    private static BaiduClient getInstance() {
        return InstanceHolder.instance;
    }

    public static BaiduClient getClient() {
        return getInstance();
    }

    public void setLocationBack(IPubBack.backParams<BDLocation> locationBack) {
        this.locationBack = locationBack;
    }

    /**
     * SDK initialization comes before creating QPIGeofence, because the geofence may start
     * monitoring from a saved fence and uses Baidu spatial utilities.
     */
    public void init(Application app) {
        try {
            SDKInitializer.initialize(app);
        } catch (Exception e) {
            e.printStackTrace();
        }
        /**增加围栏监控**/
        qpiGeofence = new QPIGeofence(app);
    }

    /**qpi围栏监控**/
    private static QPIGeofence qpiGeofence;

    @Override
    public void onReceiveLocation(BDLocation location) {
        // Stopping after each result means every startLocate yields one delivered fix, even though
        // the scan span is set to 60000 ms.
        setPosition(location);
        stopLocate();
    }

    public QPIGeofence getQpiGeofence() {
        return qpiGeofence;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public BDLocation getLocation() {
        return location;
    }

    public String getgpsTime() {
        return gpstime;
    }

    public void startLocate() {
        try {
            // Each call creates a new LocationClient, so a started one is stopped first to keep
            // two clients from running at once.
            if(mLocationClient != null && mLocationClient.isStarted()){
                mLocationClient.stop();
            }
            mLocationClient = new LocationClient(QPIApplication.getQPIApplication());
            mLocationClient.registerLocationListener(this);
            LocationClientOption option = new LocationClientOption();
            option.setAddrType("all");
            // Results are in Baidu's bd09ll latitude/longitude.
            option.setCoorType("bd09ll");
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
            option.setOpenGps(true); // 可选，默认false,设置是否使用gps
            option.setScanSpan(60000); // 可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
            mLocationClient.setLocOption(option);

            Boolean isStarted = mLocationClient.isStarted();

            mLocationClient.start();
            // requestLocation asks for a result right after start instead of waiting for the scan
            // interval.
            mLocationClient.requestLocation();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopLocate() {
        try {
            if(mLocationClient != null && mLocationClient.isStarted()){
                mLocationClient.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setPosition(BDLocation location) {
        NetWorkLogUtil.logE("定位结果返回", "setPosition");
        // Cleared first so getLocation returns null after any rejected or null result.
        this.location = null;
        if (location != null) {
            int locType = location.getLocType();
            if (GPS_RESULT == locType
                    || CACHE_RESULT == locType
                    || OFFLINE_RESULT == locType
                    || NETWORK_RESULT == locType) {
                this.location = location;
                longitude = String.valueOf(location.getLongitude());
                latitude = String.valueOf(location.getLatitude());
                gpstime = location.getTime();
                final String localCityCode = location.getCityCode();
                final String localCityName = location.getCity();
                if (listeners != null && listeners.size() > 0) {
                    // Iterating from the end lets a listener remove itself during its callback
                    // without skipping the listeners still to be called.
                    for (int i = listeners.size() - 1; i > -1; i--) {
                        QPIApplication.OnLocationClientLocatedListener l = listeners.get(i);
                        if (l != null) {
                            l.onLocationClientLocated(longitude, latitude, gpstime, localCityCode, localCityName);
                        }
                    }
                }
                // locationBack gets the raw BDLocation for accepted results and null for rejected
                // codes. For a null location it is not called at all.
                if (locationBack != null) {
                    locationBack.back(location);
                }
            } else {
                // On a rejected code, listeners are still called, with empty strings for every
                // value, which QPIGeofence treats as "keep the last fix".
                longitude = "";
                latitude = "";
                gpstime = "";
                if (listeners != null && listeners.size() > 0) {
                    for (int i = listeners.size() - 1; i > -1; i--) {
                        QPIApplication.OnLocationClientLocatedListener l = listeners.get(i);
                        if (l != null) {
                            l.onLocationClientLocated(longitude, latitude, gpstime, "", "");
                        }
                    }
                }
                if (locationBack != null) {
                    locationBack.back(null);
                }
            }
        } else {
            // A null location clears the stored strings and notifies listeners as a failure, but
            // skips locationBack.
            longitude = "";
            latitude = "";
            gpstime = "";
            if (listeners != null && listeners.size() > 0) {
                for (int i = listeners.size() - 1; i > -1; i--) {
                    QPIApplication.OnLocationClientLocatedListener l = listeners.get(i);
                    if (l != null) {
                        l.onLocationClientLocated(longitude, latitude, gpstime, "", "");
                    }
                }
            }
        }
    }

    public void removeOnLocationClientLocatedListener(QPIApplication.OnLocationClientLocatedListener l) {
        if (listeners != null && listeners.contains(l)) {
            listeners.remove(l);
        }
    }

    /**
     * Duplicates are ignored, so adding the same listener twice still gives one callback per fix.
     */
    public void addOnLocationClientLocatedListener(QPIApplication.OnLocationClientLocatedListener l) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }


    public void removeOnLocationClientLocatedEmptyListener(OnLocationClientLocatedEmptyListener l) {
        if (listenersEmpty != null && listenersEmpty.contains(l)) {
            listenersEmpty.remove(l);
        }
    }

    public void addOnLocationClientLocatedEmptyListener(OnLocationClientLocatedEmptyListener l) {
        if (listenersEmpty == null) {
            listenersEmpty = new ArrayList<>();
        }
        if (!listenersEmpty.contains(l)) {
            listenersEmpty.add(l);
        }
    }

    public interface OnLocationClientLocatedEmptyListener {
        public void empty();
    }

    /**
     * 判断 用户是否开启GPS定位
     *
     * @return true 表示开启
     */
    public static boolean getGpsStatus(Context context) {
        // Only the GPS provider is checked, so network-based location being on does not make this
        // return true.
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // 通过GPS卫星定位，定位级别可以精确到街（通过24颗卫星定位，在室外和空旷的地方定位准确、速度快）
        boolean gps = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (gps) {
            return true;
        }
        return gps;
    }

    /**
     * 跳转到系统定位设置页面
     */
    public static void goToOpenGps(Context context) {
        // Opens the system location settings screen from the given context.
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        context.startActivity(intent);
    }


}
