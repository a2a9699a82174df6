/*
 * Watches the phone's signal strength and reports through a NetWorkState callback whether the
 * connection is weak, along with a 0–4 level. Calling monitorLever registers a PhoneStateListener.
 * On each signal update it classifies the active network with getApnType. For Wi-Fi it maps the
 * RSSI through checkWifiState; for mobile it reads the system signal level or, on releases before
 * API 23, the registered cell info. The mLevel field is shared: checkWifiState and the mobile
 * branch write it, and sendState passes whatever it holds at that moment.
 */
package com.network.retrofit.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import java.util.List;

public class NetWorkPowerLevelUtils {
    /**
     * Every method needs this; a null context makes monitorLever return without registering.
     */
    private Context context;
    private TelephonyManager telephonyManager;
    /**
     * Last computed strength level, 0 to 4. It starts at 0 and keeps its previous value when a
     * path does not update it, e.g. the no-network case.
     */
    private int mLevel = 0;
    private String statusText;
    private NetWorkState netWorkState;

    /**
     * Until a listener is set, sendState drops every result.
     */
    public void setNetWorkState(NetWorkState netWorkState) {
        this.netWorkState = netWorkState;
    }

    public NetWorkPowerLevelUtils(Context context) {
        this.context = context;
    }

    public interface NetWorkState {
        /**
         * @param state 是否网络不佳
         */
        void stateResult(boolean state, int level);
    }

    /**
     * true means the connection is judged poor; the level passed is mLevel as it stands at this
     * call.
     */
    private void sendState(boolean state) {
        if (netWorkState != null) {
            netWorkState.stateResult(state, mLevel);
        }
    }

    public void monitorLever() {
        try {
            if (context == null) {
                return;
            }
            // The null check means the listener is registered only once, even if monitorLever is
            // called again. LISTEN_SIGNAL_STRENGTHS makes the system call MyPhoneListener on each
            // signal strength change. Any exception here is printed and swallowed.
            if (telephonyManager == null) {
                telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                telephonyManager.listen(MyPhoneListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Held in a field so the same listener object is passed at registration; it reads context and
     * telephonyManager from the enclosing instance.
     */
    PhoneStateListener MyPhoneListener = new PhoneStateListener() {
        /* Get the Signal strength from the provider, each time there is an update */
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);
            NetWorkLogUtil.logE("signalStrength", "signalStrength");
            // The network type is re-read on every update rather than cached, so a switch between
            // Wi-Fi and mobile is picked up on the next signal change.
            int apnType = getApnType(context);
            switch (apnType) {
                case 0:
                    // 当前无网络
                    statusText = "网络已断开,没有网络";
                    NetWorkLogUtil.logE(statusText);
                    // No active network is reported as poor, with mLevel left at its previous
                    // value.
                    sendState(true);
                    break;
                case 1:
                    statusText = "当前网络为wifi";
                    NetWorkLogUtil.logE(statusText);
                    // An RSSI above -70 dBm (codes 0 or 1) counts as good. When the first call
                    // does not return 1, checkWifiState runs again, reading the RSSI anew and
                    // rewriting mLevel before sendState uses it.
                    if (checkWifiState() == 1 || checkWifiState() == 0) {
                        // 网络较强
                        sendState(false);
                    } else {
                        sendState(true);
                    }
                    break;
                // Codes 4 and 2 fall through into case 3, so all mobile types share the level
                // check below.
                case 4:
                case 2:
                    statusText = "当前网络为2G移动网络";
                case 3:
                    statusText = "当前网络为3G移动网络";
                    statusText = "当前网络为4G移动网络";
                    NetWorkLogUtil.logE(statusText);
                    // From API 23, SignalStrength.getLevel gives 0 to 4. Level 3 or 4 is good; for
                    // example, level 2 sends true.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        NetWorkLogUtil.logE("getLevel", signalStrength.getLevel());
                        mLevel = signalStrength.getLevel();
                        if (mLevel >= 3) {
                            // 网络较强
                            sendState(false);
                        } else {
                            sendState(true);
                        }
                    } else {
                        // 读取小区信息需要定位权限
                        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            // Reading cell info needs coarse location. Without that permission, or
                            // without a cell list, this update ends and sendState is not called.
                            return;
                        }
                        List<CellInfo> cellInfoListN = telephonyManager.getAllCellInfo();
                        if (cellInfoListN == null) {
                            return;
                        }
                        int cellLevel = 0;
                        int asu = 0;
                        int offset = 0;
                        // Unregistered neighbour cells are skipped. Each registered cell triggers
                        // its own sendState, so several registered cells fire the callback several
                        // times, and mLevel ends at the last one's level.
                        for (CellInfo cellInfo : cellInfoListN) {
                            if (!cellInfo.isRegistered()) {
                                continue;
                            }
                            int dbm = 0;
                            if (cellInfo instanceof CellInfoLte) {
                                CellInfoLte cellInfoLte = ((CellInfoLte) cellInfo);
                                dbm = cellInfoLte.getCellSignalStrength().getDbm();
                                offset = 141;
                                cellLevel = cellInfoLte.getCellSignalStrength().getLevel();
                            } else if (cellInfo instanceof CellInfoWcdma) {
                                CellInfoWcdma cellInfoWcdma = ((CellInfoWcdma) cellInfo);
                                dbm = cellInfoWcdma.getCellSignalStrength().getDbm();
                                offset = 141 - 28;
                                cellLevel = cellInfoWcdma.getCellSignalStrength().getLevel();
                            } else if (cellInfo instanceof CellInfoGsm) {
                                CellInfoGsm cellInfoGsm = ((CellInfoGsm) cellInfo);
                                dbm = cellInfoGsm.getCellSignalStrength().getDbm();
                                offset = 141 - 28;
                                cellLevel = cellInfoGsm.getCellSignalStrength().getLevel();
                            }
                            // An LTE cell at -101 dBm gives (-101 + 141) / 2 = 20, and a GSM cell
                            // at -93 dBm gives (-93 + 113) / 2 = 10. A cell of any other type
                            // leaves dbm at 0 and keeps the offset and cellLevel from an earlier
                            // iteration.
                            asu = (dbm + offset) / 2;
                            NetWorkLogUtil.logE("Level:" + cellLevel);
                            mLevel = cellLevel;
                            if (cellLevel >= 3) {
                                // 网络较强
                                sendState(false);
                            } else {
                                sendState(true);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 检测当前打开的网络类型
     *
     * @return 0：没有网络 1：WIFI网络 2：2G移动网络 3：3G移动网络 4：4G移动网络
     */

    public static int getApnType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();

        // Static, so it uses no instance state. It returns 0 with no active network, and also for
        // active types other than Wi-Fi or mobile.
        if (networkInfo == null) return 0;
        int type = networkInfo.getType();
        if (type == ConnectivityManager.TYPE_WIFI) {
            return 1;
        } else if (type == ConnectivityManager.TYPE_MOBILE) {
            int subType = networkInfo.getSubtype();
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // LTE gives 4 only when not roaming. Roaming LTE, roaming EVDO_0 and every unlisted
            // subtype fall to the final branch and return 2, the same as GPRS, EDGE and roaming
            // CDMA.
            if (subType == TelephonyManager.NETWORK_TYPE_LTE && !telephonyManager.isNetworkRoaming())//这个TelephonyManager是android.telephony包下面的类
                return 4;
            else if (subType == TelephonyManager.NETWORK_TYPE_UMTS
                    || subType == TelephonyManager.NETWORK_TYPE_HSDPA
                    || (subType == TelephonyManager.NETWORK_TYPE_EVDO_0 && !telephonyManager.isNetworkRoaming())) {
                return 3;
            } else if (subType == TelephonyManager.NETWORK_TYPE_GPRS
                    || subType == TelephonyManager.NETWORK_TYPE_EDGE
                    || (subType == TelephonyManager.NETWORK_TYPE_CDMA && telephonyManager.isNetworkRoaming())
            ) {
                return 2;
            } else {
                return 2;
            }
        }
        return 0;
    }

    //requires permission android.permission.ACCESS_NETWORK_STATE
    public boolean isWifiConnect() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // On API 23+ only a Wi-Fi transport on the active network returns true. Cellular or
        // missing capabilities are just logged, and the method returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (connectivityManager != null) {
                NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
                if (capabilities != null) {
                    if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        Log.e("-----------wifi", "wifi");
                        return true;
                    } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        Log.e("-----------流量", "手机流量");
                    }
                } else {
                    Log.e("------------没有网络", "没有网络");
                }
            }
        } else {
            NetworkInfo mWiFiNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (mWiFiNetworkInfo != null) {
                if (mWiFiNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Maps the connection RSSI to a return code and, as a side effect, to mLevel. For example, -60
     * dBm sets mLevel 3 and returns 1, and -85 dBm sets mLevel 1 and returns 3.
     */
    public int checkWifiState() {
        if (isWifiConnect()) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            int level = wifiManager.getConnectionInfo().getRssi();
            if (level > -50 && level < 0) {
                Log.e("wifi强度", "最强");
                mLevel = 4;
                return 0;
            } else if (level > -70 && level <= -50) {
                Log.e("wifi强度", "较强");
                mLevel = 3;
                return 1;
            } else if (level > -80 && level <= -70) {
                Log.e("wifi强度", "较弱");
                mLevel = 2;
                return 2;
            } else if (level >= -100 && level <= -80) {
                Log.e("wifi强度", "微弱");
                mLevel = 1;
                return 3;
            } else {
                // An RSSI of 0 or above, or below -100, lands here with mLevel 0 and code 4.
                mLevel = 0;
                return 4;
            }
        } else {
            // With no Wi-Fi connection, -1 is returned and mLevel is left unchanged.
            Log.e("wifi强度", "无wifi连接");
            return -1;
        }
    }
}
