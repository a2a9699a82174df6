/*
 * Runs an automatic update check at most once per day: it skips when offline, compares a stored
 * check time with the current time, saves the new time, then fetches version information through a
 * RxJavaCall. runTask fills the versionInfo field and finishTask reads it, so finishTask depends
 * on runTask having set it. Depending on the reply and on whether a downloaded package file
 * exists, it stores version values, opens the file and broadcasts, or shows a VersionCheckDialog.
 */
package com.talvifen.util;

import android.content.Context;

import com.talvifen.building.inspection.ui.VersionCheckDialog;
import com.talvifen.model.device.VersionInfo;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.util.sundry.QpiSyncSundryTool;
import com.talvifen.util.threadmanage.RxJavaCall;
import com.network.retrofit.utils.NetWorkLogUtil;
import com.selnedor.utility.PublicFunction;

public class H5VersionCheckUtils {

    /**
     * 自动更新检查
     */
    public static void checkVersionAuto(final Context context) {
        NetWorkLogUtil.logE("Application checkVersionAuto  +++++++++++++++++++++++++++++++++++++++++++++++++++++++++=");
        if (!PublicFunctions.isNetworkAvailable(context)) {
            return;
        }
        // 是否需要更新
        String lastCheckTime = MySPUtilsName.getSP("checkUpdateTime", "");
        String currentTime = PublicFunctions.getCurrentTime();

        boolean isUpdate = false;
        //一天只能查询一次
        if (PublicFunctions.isStringNullOrEmpty(lastCheckTime)) {
            isUpdate = true;
        } else if (lastCheckTime.length() > 9) {
            // Only the first ten characters are compared as strings, so a check runs when that
            // prefix of the current time sorts after the stored one. A non-empty stored value
            // shorter than ten characters leaves isUpdate false, and since the time is then never
            // saved, it stays that way.
            if (currentTime.substring(0, 10).compareTo(lastCheckTime.substring(0, 10)) > 0) {
                isUpdate = true;
            }
        }
        if (!isUpdate) {
            return;
        }
        // Saved before the request, so a failed or empty reply still counts as the day's check.
        MySPUtilsName.saveSP("checkUpdateTime", currentTime);

        new RxJavaCall<Object>() {
            private VersionInfo versionInfo;

            @Override
            public Object runTask() {
                QpiSyncSundryTool syncSundryTool = new QpiSyncSundryTool(context, null);
                versionInfo = syncSundryTool.checkVersion();
                return null;
            }

            @Override
            public void finishTask(Object response) {
                final String targetPath = QPIConstants.FILE_DOWNLOAD_DIR + "qpi_new_version.apk";
                // Server values are stored only when a version number or a version name came back.
                if (versionInfo.getVersion() > 0 || !PublicFunctions.isStringNullOrEmpty(versionInfo.getVersionName())) {
                    PublicFunction.setPrefInt(context, "system_version_on_service",
                            versionInfo.getVersion());
                    //更新h5版本号
                    MySPUtilsName.saveSP("versionNameWeb", versionInfo.getVersionName());

                    // A previously downloaded package is opened directly rather than prompting
                    // again; without that file, a new version shows the dialog instead.
                    if (versionInfo.isHasNewVersion() && versionInfo.isHasNewLocalVersion()
                            && PublicFunctions.fileIsExists(QPIConstants.FILE_DOWNLOAD_DIR, "qpi_new_version.apk")) {
                        PublicFunctions.doOpenFile(targetPath, context);
                        PublicFunctions.sendCheckVersionBroadcast(context, 4, 0);
                    } else if (versionInfo.isHasNewVersion()) {
                        new VersionCheckDialog(context, versionInfo).show();
                    }
                } else if (versionInfo.isHasNewLocalVersion() && PublicFunctions.fileIsExists(QPIConstants.FILE_DOWNLOAD_DIR, "qpi_new_version.apk")) {
                    PublicFunctions.doOpenFile(targetPath, context);
                    PublicFunctions.sendCheckVersionBroadcast(context, 4, 0);
                }
            }
        }.start();


    }
}
