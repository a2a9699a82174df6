// Stand-in for the Baidu location SDK (com.baidu.location), not served by any registry: one
// location result. The stand-in client only ever makes results without a fix (TypeNone).
package com.baidu.location;

public class BDLocation {
    /** No fix. */
    public static final int TypeNone = 0;

    private int locType = TypeNone;
    private double latitude;
    private double longitude;
    private String time = "";
    private String cityCode;
    private String city;
    private String addrStr;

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
