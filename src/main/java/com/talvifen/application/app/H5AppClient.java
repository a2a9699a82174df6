/*
 * Resolves version details of bundled H5 packages by appId and records versions of packages
 * fetched later. getH5NVersion reads the entry for an appId from the asset h5_json.json and caches
 * it in versionInfoMap. It returns a bean saved under SP_H5_HUIDU_APPID plus the appId instead
 * when that bean's updateTimeStr is a larger number. saveDownAppH5Info keeps one AppVersionBean
 * per appId in the list stored under AppSpTag.H5_AUTO_UPDATA_LIST, and the remaining getters read
 * that list back. One shared instance, reached through getService, owns the cache.
 */
package com.talvifen.application.app;

import android.content.Context;

import com.talvifen.application.QPIApplication;
import com.talvifen.net.bean.AppVersionBean;
import com.talvifen.net.bean.H5NVersionBean;
import com.talvifen.util.JsonUtils;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.sp.MySPUtilsName;
import com.network.retrofit.utils.NetWorkLogUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class H5AppClient {
    /**
     * Key prefix; the appId is appended directly, giving one stored bean per appId.
     */
    public final static String SP_H5_HUIDU_APPID = "sp_h5_huidu_appid";
    /**
     * Entries are never removed, so while the process lives the asset is parsed at most once per
     * appId, provided that parse succeeds.
     */
    private Map<String, H5NVersionBean> versionInfoMap = new HashMap<>();


    /**
     * The JVM creates the instance when this holder class is first used, which is on the first
     * getService call.
     */
    private static class InstanceHolder {
        private static H5AppClient instance = new H5AppClient();
    }

    private static H5AppClient getInstance() {
        return InstanceHolder.instance;
    }

    public static H5AppClient getService() {
        return getInstance();
    }

    private H5NVersionBean getH5Info(String appId) {
        H5NVersionBean info = versionInfoMap.get(appId);

        if (info == null) {
            info = new H5NVersionBean();

            // 获取asset中的版本信息记录
            try {
                Context cxt = QPIApplication.getContext();
                InputStream is = cxt.getAssets().open("h5_json.json");
                String versionJson = new String(JsonUtils.readInputStream(is));
                if (!PublicFunctions.isStringNullOrEmpty(versionJson)) {
                    JSONObject appResJSON = new JSONObject(versionJson);
                    JSONObject dataInfo = appResJSON.optJSONObject("data");
                    JSONObject h5Info = null;
                    if (dataInfo != null) {
                        h5Info = dataInfo.optJSONObject(appId);
                    }
                    if (h5Info != null) {
                        info.setUpdateTimeStr(h5Info.optString("version"));
                        info.setAppVersion(h5Info.optString("h5Version"));
                        info.setAppBuild(h5Info.optString("h5Build"));
                        info.setAppId(h5Info.optString("appId"));
                    }
                    // Caches even an empty bean when the appId is absent from data. If opening or
                    // parsing the asset throws, nothing is cached and the next call tries again.
                    versionInfoMap.put(appId, info);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            H5NVersionBean offmodel = MySPUtilsName.getObj(SP_H5_HUIDU_APPID + appId, null);

            // 本地保存的版本比离线包新时优先使用本地保存的版本
            if (offmodel != null) {
                NetWorkLogUtil.logE("离线H5版本信息", AppSetUtils.getGsonStr(info));
                NetWorkLogUtil.logE("本地H5版本信息", AppSetUtils.getGsonStr(offmodel));
                // Both times are parsed as longs: an asset value of 100 and a saved value of 105
                // return the saved bean, while equal values keep the asset bean. A null or
                // non-numeric time on either side throws NumberFormatException, which is caught so
                // that the asset bean is returned.
                if (Long.parseLong(offmodel.getUpdateTimeStr()) > Long.parseLong(info.getUpdateTimeStr())) {
                    return offmodel;
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return info;
    }

    public H5NVersionBean getH5NVersion(String appId) {
        H5NVersionBean info = getH5Info(appId);
        return info;
    }


    public List<H5NVersionBean> getH5AppInfoListNew() {
        // Returns null, not an empty list, when nothing has been saved.
        List<AppVersionBean> saved = MySPUtilsName.getObj(AppSpTag.H5_AUTO_UPDATA_LIST, null);
        if (saved == null) {
            return null;
        }
        List<H5NVersionBean> datas = new ArrayList<>();
        for (AppVersionBean data : saved) {
            datas.add(new H5NVersionBean(data.getAppId(), data.getAppVersion(), data.getAppBuild()));
        }
        return datas;
    }


    public void saveDownAppH5Info(AppVersionBean appVersionBean) {
        boolean isUpData = false;

        List<AppVersionBean> datas = MySPUtilsName.getObj(AppSpTag.H5_AUTO_UPDATA_LIST, null);
        if (datas != null) {
            for (int i = 0; i < datas.size(); i++) {
                // Replaces the first entry with the same appId so the list keeps one entry per
                // appId. Otherwise the bean is appended, and the whole list is written back.
                if (datas.get(i).getAppId().equals(appVersionBean.getAppId())) {
                    datas.set(i, appVersionBean);
                    isUpData = true;
                    break;
                }
            }
            if (!isUpData) {
                datas.add(appVersionBean);
            }
        } else {
            datas = new ArrayList<>();
            datas.add(appVersionBean);
        }

        MySPUtilsName.saveObj(AppSpTag.H5_AUTO_UPDATA_LIST, datas);
    }


    /**
     * 获取APPID对应本地保存的在线更新的版本信息
     */
    public AppVersionBean getH5InfoAppId(String appId) {
        List<AppVersionBean> datas = MySPUtilsName.getObj(AppSpTag.H5_AUTO_UPDATA_LIST, null);
        if (datas == null) {
            return null;
        }
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).getAppId().equals(appId)) {
                return datas.get(i);
            }
        }
        return null;
    }


    public List<H5NVersionBean> getH5AppInfoList(String appId) {
        List<H5NVersionBean> datas = new ArrayList<>();
        AppVersionBean data = getH5InfoAppId(appId);
        if (data == null) {
            // Always returns a one-element list; an appId with no saved entry yields a placeholder
            // with empty version and build.
            datas.add(new H5NVersionBean(appId, "", ""));
        } else {
            datas.add(new H5NVersionBean(data.getAppId(), data.getAppVersion(), data.getAppBuild()));
        }
        return datas;
    }


}
