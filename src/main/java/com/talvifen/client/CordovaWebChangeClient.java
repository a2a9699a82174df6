/*
 * Decides whether a Cordova web view has reached a URL it should react to, remembering one URL and
 * whether it has been consumed. isChange reports true for a first URL, for a different URL, or for
 * the same URL after setUser marked it consumed. Each true result stores the URL afresh as
 * unconsumed, and setUserReset forgets it entirely.
 */
package com.talvifen.client;

import android.text.TextUtils;

import com.talvifen.beans.CordovaWebChangeUrlBean;
import com.network.retrofit.utils.NetWorkLogUtil;

/**
 * Cordova webView 页面地址变更判断
 */
public class CordovaWebChangeClient {
    private final static String TAG = "CordovaWebChangeClient";
    private CordovaWebChangeUrlBean cordovaWebChangeUrlBean;

    private static CordovaWebChangeClient getInstance() {
        return CordovaWebChangeClient.InstanceHolder.instance;
    }

    public static CordovaWebChangeClient getClient() {
        return getInstance();
    }

    private static class InstanceHolder {
        private static CordovaWebChangeClient instance = new CordovaWebChangeClient();
    }

    /**
     * Example: isChange("a") is true, and a repeat call is false; after setUser() it is true
     * again, then false. An empty or null URL returns false and leaves the stored state untouched.
     */
    public boolean isChange(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (cordovaWebChangeUrlBean == null) {
            NetWorkLogUtil.logE("Url发生变化 为空", "原地址:" + url + "  目标地址:" + url);
            cordovaWebChangeUrlBean = new CordovaWebChangeUrlBean(url, false);
            return true;
        } else {
            if (!cordovaWebChangeUrlBean.getUrl().equals(url)) {
                NetWorkLogUtil.logE("Url发生变化 不同", "原地址:" + url + "  目标地址:" + url);
                cordovaWebChangeUrlBean = new CordovaWebChangeUrlBean(url, false);
                return true;
            }
            if (cordovaWebChangeUrlBean.getUrl().equals(url) && cordovaWebChangeUrlBean.isUser()) {
                NetWorkLogUtil.logE("Url发生变化相同但是被消费过", "原地址:" + url + "  目标地址:" + url);
                cordovaWebChangeUrlBean = new CordovaWebChangeUrlBean(url, false);
                return true;
            }
        }
        return false;
    }

    /**
     * Does nothing until a first isChange call has stored a URL.
     */
    public void setUser() {
        if (cordovaWebChangeUrlBean != null) {
            cordovaWebChangeUrlBean.setUser(true);
        }
    }

    public void setUserReset() {
        cordovaWebChangeUrlBean = null;
    }
}
