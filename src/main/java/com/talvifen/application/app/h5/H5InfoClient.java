/*
 * Provides one shared instance that lazily loads a list of AppVersionBean entries from the bundled
 * asset h5_info_json.json and passes each parsed entry to
 * H5VersionAutoHuiduClient.zipOffLineNativeFile. It merges that bundled list with another list by
 * app id, keeping the bundled copy only when its build number is strictly higher. A separate list
 * is read back through MySPUtilsName under a fixed key.
 */
package com.talvifen.application.app.h5;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.talvifen.application.QPIApplication;
import com.talvifen.application.app.AppSetUtils;
import com.talvifen.application.app.H5VersionAutoHuiduClient;
import com.talvifen.base.CommonUtil;
import com.talvifen.net.bean.AppVersionBean;
import com.talvifen.util.JsonUtils;
import com.talvifen.util.sp.MySPUtilsName;
import com.google.gson.reflect.TypeToken;
import com.network.retrofit.net.callback.ErrorCallBack;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class H5InfoClient {
    public static final String TAG = "H5InfoClient";

    /**
     * The instance is created when InstanceHolder is first loaded, which happens on the first
     * getInstance call. JVM class initialisation makes that happen once, even across threads.
     */
    private static class InstanceHolder {
        private static H5InfoClient instance = new H5InfoClient();
    }
    private List<AppVersionBean> h5NativeList = null;

    private static H5InfoClient getInstance() {
        return InstanceHolder.instance ;
    }

    public static H5InfoClient getService(){
        return getInstance();
    }

    /**
     * Loading runs only while h5NativeList is null. Any exception leaves an empty list, so loading
     * is not retried. An asset that reads as an empty string leaves the field null, so a later
     * call tries again.
     */
    private void initNativeH5Info() {
        if (h5NativeList == null) {
            InputStream inputStream;
            AssetManager assetManager = null;
            String json = null;
            try {
                Context context = QPIApplication.getContext();
                assetManager = context.getAssets();
                inputStream = assetManager.open("h5_info_json.json");
                json = new String(JsonUtils.readInputStream(inputStream));
                if (!TextUtils.isEmpty(json)) {
                    Type type = new TypeToken<List<AppVersionBean>>() {
                    }.getType();
                    h5NativeList = (List<AppVersionBean>) AppSetUtils.transGson(json, type, new ErrorCallBack() {
                        @Override
                        public void errorBack(Exception e) {
                            h5NativeList = new ArrayList<>();
                        }
                    });
                    if (!CommonUtil.listIsEmpty(h5NativeList)) {
                        for (int i = 0; i < h5NativeList.size(); i++) {
                            H5VersionAutoHuiduClient.zipOffLineNativeFile(h5NativeList.get(i));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                h5NativeList = new ArrayList<>();
            }
        }
    }

    public List<AppVersionBean> getAppH5List() {
        // Returns null when nothing is stored under this key.
        Object result = MySPUtilsName.getObj("h5_auto_updata_list", null);
        return (List<AppVersionBean>) result;
    }

    /**
     * 用于跟 接口获取的 开关 列表进行比较
     */
    private List<AppVersionBean> compareAppH5List(List<AppVersionBean> infoBeans) {

        // With no bundled entries, the incoming list object itself is returned.
        if (CommonUtil.listIsEmpty(h5NativeList)) {
            return infoBeans;
        }
        // Example: bundled [A build 5, B build 2] and incoming [A build 3, C build 1]. A has 5 >
        // 3, so the bundled A is re-extracted and kept. B has no match and is kept. The second
        // pass adds C, giving [A bundled, B, C]. With an incoming A at build 5 or more, the
        // incoming A is kept instead.
        List<AppVersionBean> tempBean = new ArrayList<>();
        int current;
        for (int i = 0; i < h5NativeList.size(); i++) {
            boolean idMatched = false;
            try {
                AppVersionBean bean = h5NativeList.get(i);
                current = Integer.parseInt(bean.getAppBuild());  //本地 序列号，如果大于 接口的序列号就先用 打包里的 下载
                for (int j = 0; j < infoBeans.size(); j++) {
                    if (bean.getAppId() == infoBeans.get(j).getAppId()) { //id 相同 比较 序列号
                        idMatched = true;
                        int pre = Integer.parseInt(infoBeans.get(j).getAppBuild());
                        if (current > pre) { //本地的 序列大于 接口的序列号 ，要重新下载 本地
                            H5VersionAutoHuiduClient.zipOffLineNativeFile(bean, true);
                            tempBean.add(bean);
                        } else {
                            tempBean.add(infoBeans.get(j));
                        }
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!idMatched) {
                //本地id 没有在 接口就添加
                tempBean.add(h5NativeList.get(i));
            }
        }

        // Each incoming entry is checked against the growing result, so an id repeated in
        // infoBeans is added only once. infoBeans is read here outside any try.
        for (int i = 0; i < infoBeans.size(); i++) {
            boolean h5Contains = false;
            AppVersionBean bean = infoBeans.get(i);
            for (int j = 0; j < tempBean.size(); j++) {
                if (bean.getAppId() == tempBean.get(j).getAppId()) { //id 相同
                    h5Contains = true;
                    break;
                }
            }
            if (!h5Contains) {
                tempBean.add(bean);
            }
        }

        return tempBean;
    }
}
