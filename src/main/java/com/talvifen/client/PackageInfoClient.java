/*
 * Keeps one lazily created singleton holding the application's package information. The first
 * getPackageInfoBean call builds the bean through SystemUtils; later calls return that same cached
 * object.
 */
package com.talvifen.client;

import com.talvifen.application.QPIApplication;
import com.talvifen.beans.PackageInfoBean;
import com.talvifen.util.SystemUtils;

public class PackageInfoClient {

    private PackageInfoBean packageInfoBean;

    private static class InstanceHolder {
        private static PackageInfoClient instance = new PackageInfoClient();
    }

    private static PackageInfoClient getInstance() {
        return InstanceHolder.instance;
    }

    public static PackageInfoClient getService() {
        return PackageInfoClient.getInstance();
    }

    public PackageInfoBean getPackageInfoBean() {
        if (packageInfoBean == null) {
            // 获取当前包信息内容对象
            packageInfoBean = SystemUtils.getPackageInfo(QPIApplication.getQPIApplication());
        }
        return packageInfoBean;
    }
}
