// Stand-in for the Baidu location SDK (com.baidu.location), not served by any registry: one
// location result: no fix (TypeNone), or the device's fix, its coordinates as they are, with no
// address or city code.
package com.baidu.location;

import android.location.Location;
import android.location.LocationManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BDLocation {
    /** No fix. */
    public static final int TypeNone = 0;
    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;

    private int locType = TypeNone;
    private double latitude;
    private double longitude;
    private String time = "";
    private String cityCode;
    private String city;
    private String addrStr;

    public BDLocation() {
    }

    BDLocation(Location device) {
        locType = LocationManager.GPS_PROVIDER.equals(device.getProvider()) ? TypeGpsLocation : TypeNetWorkLocation;
        latitude = device.getLatitude();
        longitude = device.getLongitude();
        time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(device.getTime()));
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getTime() {
        return time;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getCity() {
        return city;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
