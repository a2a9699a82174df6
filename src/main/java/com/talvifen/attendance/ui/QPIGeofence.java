/*
 * Keeps one geofence, either a circle or a polygon, and reports whether each location fix falls
 * inside it. The fence is stored as a coordinate string in shared preferences. The constructor
 * reloads that string, tries polygon format first and falls back to a 5000 m circle, then
 * registers for location callbacks if a fence was built. Each fix goes through
 * onLocationClientLocated to monitoredStatus, which tests containment with Baidu's
 * SpatialRelationUtil and passes the result to geoFenceListener. That listener, set in the
 * constructor, posts status "0" (inside) or "1" (outside) over MQTT, throttled by a shared
 * timestamp.
 */
package com.talvifen.attendance.ui;

import android.content.Context;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.SpatialRelationUtil;
import com.talvifen.application.QPIApplication;
import com.talvifen.baidu.BaiduClient;
import com.talvifen.mqtt.MQTTHelper;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.util.threadmanage.TPCall;
import com.talvifen.util.threadmanage.ThreadPoolManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QPIGeofence implements QPIApplication.OnLocationClientLocatedListener {

    private Context mContext;
    /**
     * Last accepted fix. It stays null until a callback carries non-empty coordinates, and keeps
     * its old value when a later callback is empty.
     */
    private LatLng mCurrentLocation = null;
    /** 圆形信息 */
    private LatLng mCenterFence;
    /**
     * Circle radius, used with mCenterFence only while mFenceType is FENCE_TYPE_CIRCULAR.
     */
    private int mRadius;
    /** 多边形信息 */
    private List<LatLng> mVertexesFence;
    /** 圆形区域 */
    private final int FENCE_TYPE_CIRCULAR = 1;
    /** 多边形区域 */
    private final int FENCE_TYPE_VERTEXES = 2;
    /** 默认 */
    private int mFenceType = -1;

    /** 围栏内 */
    private final int IN_FENCE = 1;
    /** 围栏外 */
    private final int OUT_FENCE = 2;

    private int lastStatus = IN_FENCE;

    /**
     * Static, so every instance shares the send throttle. It starts at 0, so the first comparison
     * is made against the epoch.
     */
    private static long lastMonitorTime;
    /**
     * Threshold passed to PublicFunctions.minuteBetweenTimes. A status is posted only when at
     * least this much has passed since lastMonitorTime.
     */
    private final int intervalTime = 5;

    public QPIGeofence(Context context) {
        mContext = context;
        initOnGeoFenceLinstener();
        // Holds whatever the last successful create call saved, so the fence is rebuilt on each
        // construction.
        String fense = MySPUtilsName.getSP(SP_GEOFENCE_FENCE_LATLNG, "");
        if (!PublicFunctions.isStringNullOrEmpty(fense)) {
            // Polygon format is tried first because it requires '|'. A single "lng,lat" pair fails
            // that test and is then read as the center of a 5000 m circle.
            if (!createVertexesFence(fense)) {
                if (createCircularFence(fense, 5000)) {
                    //开启监控
                    startMonitored();
                }
            }else{
                //开启监控
                startMonitored();
            }
        }
    }

    /**
     * 创建圆形区域
     * @param centerFence 中心坐标点
     * @param radius 半径，单位米
     * @return
     */
    public boolean createCircularFence(String centerFence, int radius){
        // Rejects empty input, input without a comma and any text containing "null", and leaves
        // the fence disabled.
        if (PublicFunctions.isStringNullOrEmpty(centerFence) || !centerFence.contains(",") || centerFence.contains("null")){
            mFenceType = -1;
            return false;
        }
        try {
            // The input gives longitude then latitude, while LatLng takes latitude first, so
            // "116.40,39.90" becomes LatLng(39.90, 116.40). Fields after the second are ignored.
            final String lat = centerFence.split(",")[1];
            final String lng = centerFence.split(",")[0];
            mCenterFence = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));//圆形区域-中心点
            mRadius = radius;
            mFenceType = FENCE_TYPE_CIRCULAR;
            mVertexesFence = null;
            // Saved only after parsing succeeds, so a bad string never replaces the stored fence.
            MySPUtilsName.saveSP(SP_GEOFENCE_FENCE_LATLNG, centerFence);
            return true;
        }catch (NumberFormatException | ArrayIndexOutOfBoundsException e){
            mFenceType = -1;
            return false;
        }
    }

    /**
     * 创建多边形区域
     * @param vertexesFence 所围成的坐标点
     * @return
     */
    public boolean createVertexesFence(String vertexesFence){
        // The string is dereferenced without a null check, so callers must pass non-null text. The
        // constructor checks this before calling.
        if (!vertexesFence.contains("|")){
            mFenceType = -1;
            return false;
        }
        String[] points = vertexesFence.split("\\|");
        mVertexesFence = new ArrayList<>();
        for (String point : points) {
            // Segments without a comma are skipped. A segment whose numbers do not parse throws
            // NumberFormatException to the caller, because nothing catches it here.
            if (point.contains(",")){
                String[] array = point.split(",");
                LatLng latLng = new LatLng(Double.parseDouble(array[1]),Double.parseDouble(array[0]));//多边形区域-点
                mVertexesFence.add(latLng);
            }
        }
        // A single parsed point is enough to accept the polygon.
        if (mVertexesFence.size() >0){
            mCenterFence = null;
            mFenceType = FENCE_TYPE_VERTEXES;
        }else {
            mFenceType = -1;
            return false;
        }
        MySPUtilsName.saveSP(SP_GEOFENCE_FENCE_LATLNG, vertexesFence);
        return true;
    }

    /**
     * 围栏监控的状态同步调用
     */
    public void monitoredStatus() {
        // When mFenceType is -1, or before the first location fix, no status is reported at all.
        if (mCurrentLocation == null) {
            return;
        }
        // When mFenceType is -1, neither branch matches.
        if (FENCE_TYPE_CIRCULAR == mFenceType){//圆形区域
            Boolean isInFence = SpatialRelationUtil.isCircleContainsPoint(mCenterFence, mRadius, mCurrentLocation);//isInFence:true:在围栏内
            if(geoFenceListener != null){
                geoFenceListener.onQueryMonitoredStatusCallback(isInFence);
            }
        }else if (FENCE_TYPE_VERTEXES == mFenceType){//多边形区域
            Boolean isInFence = SpatialRelationUtil.isPolygonContainsPoint(mVertexesFence, mCurrentLocation);//isInFence:true:在围栏内
            if(geoFenceListener != null){
                geoFenceListener.onQueryMonitoredStatusCallback(isInFence);
            }
        }
    }

    /**
     * 开启监控
     */
    public void startMonitored() {
        // Without a fence there is nothing to test, so no listener is registered.
        if (mFenceType == -1){
            return;
        }
        // Adds this object to the application's location-listener list. stopMonitored removes it
        // again.
        QPIApplication.getQPIApplication().addOnLocationClientLocatedListener(this);
        showMessage("开启监听");
    }

    /**
     * 关闭监控
     */
    public void stopMonitored() {
        QPIApplication.getQPIApplication().removeOnLocationClientLocatedListener(this);
        showMessage("关闭监听");
    }

    /**
     * 初始化围栏监控信息
     */
    private void initOnGeoFenceLinstener(){
        geoFenceListener = new OnGeoFenceListener() {
            @Override
            public void onQueryMonitoredStatusCallback(Boolean isInFence) {
                // Both branches share one throttle. A message goes out only when enough time has
                // passed since the last send, whatever status that send had, so a change from
                // inside to outside within the interval is not posted until the interval ends.
                long currentTime = System.currentTimeMillis();
                if(isInFence){
                    // mCurrentLocation is non-null here because monitoredStatus returns early when
                    // it is null.
                    showMessage("监控对象[ "+ (MySPUtilsName.getSP("userAccount", "")) +" ]在围栏内"+ mCurrentLocation.toString());
                    if (PublicFunctions.minuteBetweenTimes(lastMonitorTime, currentTime) >=intervalTime){
                        sendToServer("0");
                        lastMonitorTime = currentTime;
                    }
                    lastStatus = IN_FENCE;
                }else{
                    showMessage("监控对象[ "+ (MySPUtilsName.getSP("userAccount", "")) +" ]在围栏外"+ mCurrentLocation.toString());
                    if (PublicFunctions.minuteBetweenTimes(lastMonitorTime, currentTime) >=intervalTime){
                        sendToServer("1");
                        lastMonitorTime = currentTime;
                    }
                    lastStatus = OUT_FENCE;
                }
            }
        };
    }

    /**
     * Assigned in the constructor. monitoredStatus checks it for null before each call.
     */
    protected OnGeoFenceListener geoFenceListener = null;

    public interface OnGeoFenceListener {
        public void onQueryMonitoredStatusCallback(Boolean isInFence);
    }

    @Override
    public void onLocationClientLocated(String longitude, String latitude, String gpsTime, String localCityCode, String localCityName) {
        // Empty coordinates, which BaiduClient sends for a failed fix, keep the previous location,
        // so monitoredStatus re-checks the last known position.
        if (!PublicFunctions.isStringNullOrEmpty(longitude) && !PublicFunctions.isStringNullOrEmpty(latitude)) {
            mCurrentLocation = new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));
        }
        monitoredStatus();
    }

    /**
     * Runs on ThreadPoolManager. The coordinates in the message are read from BaiduClient when the
     * task runs, not taken from mCurrentLocation. A JSONException is only printed, and the fields
     * already put are still sent.
     */
    private void sendToServer(final String status) {
        ThreadPoolManager.getInstance().enqueue(new TPCall() {
            @Override
            public void runTask() {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("userid", MySPUtilsName.getSP("userAccount", ""));
                    jsonObject.put("latitude", BaiduClient.getClient().getLatitude());
                    jsonObject.put("longitude", BaiduClient.getClient().getLongitude());
                    jsonObject.put("time", PublicFunctions.getCurrentTime());
                    jsonObject.put("status", status);
                }  catch (JSONException e){
                    e.printStackTrace();
                }
                MQTTHelper.sendMessage(mContext, jsonObject.toString());
            }
        });
    }

    private void showMessage(String message){
    }

    /**
     * Preference key shared by the constructor and both create methods.
     */
    public static final String SP_GEOFENCE_FENCE_LATLNG = "GEOFENCE_FENCE_LATLNG";
}
