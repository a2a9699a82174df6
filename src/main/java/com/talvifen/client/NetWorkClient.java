/*
 * Reports whether the device has usable network access and whether Wi-Fi is available, handing
 * each answer to a caller-supplied callback. getNetWorkEnable calls getBaseNetState and invokes
 * the callback directly, before it returns, while getWifiEnable computes its answer in an
 * RxJavaCall task and delivers it in finishTask.
 */
package com.talvifen.client;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;

import com.blankj.utilcode.util.NetworkUtils;
import com.talvifen.application.QPIApplication;
import com.talvifen.util.IPubBack;
import com.talvifen.util.threadmanage.RxJavaCall;
import com.network.retrofit.utils.NetWorkLogUtil;

public class NetWorkClient {
    /**
     * 基础业务: 判断网络是否连接
     */
    public static void getNetWorkEnable(IPubBack.backParams<Boolean> back) {
        boolean isNet = NetWorkClient.getBaseNetState();
        NetWorkLogUtil.logE("网络是否可用，getNetWorkEnable：" + isNet);
        back.back(isNet);
    }

    /**
     * On API 23 and above this reads the capabilities of the active network; older versions fall
     * back to NetworkUtils.isConnected.
     */
    public static boolean getBaseNetState() {
        ConnectivityManager cm = (ConnectivityManager) QPIApplication.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network nw = cm.getActiveNetwork();
            NetworkCapabilities actNw = cm.getNetworkCapabilities(nw);
            // With no active network the capabilities are null, so the result is false instead of
            // a null dereference.
            if (actNw == null) return false;
            NetWorkLogUtil.logE("网络Avalible", "NetworkCapalbilities:" + actNw.toString());
            // VALIDATED is set only once the system has confirmed the network actually reaches the
            // internet, so a joined Wi-Fi without working internet still yields false.
            return actNw.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        } else {
            return NetworkUtils.isConnected();
        }
    }

    /**
     * 基础业务: 判断wifi是否可用
     */
    public static void getWifiEnable(IPubBack.backParams<Boolean> back) {
        new RxJavaCall<Boolean>() {
            @Override
            public Boolean runTask() {
                return NetworkUtils.isWifiAvailable();
            }

            @Override
            public void finishTask(Boolean aBoolean) {
                NetWorkLogUtil.logE("Wifi是否可用，getWifiEnable：" + aBoolean);
                // back may be null here; the result is then only logged.
                if (back != null) {
                    back.back(aBoolean);
                }
            }
        }.start();
    }
}
