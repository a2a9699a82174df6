/*
 * Checks the server for a newer version, shows an update dialog when one is needed, starts a
 * download service when the user agrees, and opens the system installer for a downloaded package.
 * checkAppVersion leads to startAppCheckVersionDialog, whose agree action calls startDownNewApp.
 * installApp is a separate entry point that takes a file path. The last dialog built is kept in a
 * static field that the agree action reads.
 */
package com.talvifen.application.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.talvifen.application.QPIApplication;
import com.talvifen.client.floatview.appupdate.AppUpdateFloatClient;
import com.talvifen.dialog.DialogCheckVersion;
import com.talvifen.net.bean.AppVersionBean;
import com.talvifen.net.http.AppNet;
import com.talvifen.service.AppCheckVersionService;
import com.talvifen.util.IPubBack;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.sp.MySPUtilsName;
import com.network.retrofit.utils.NetWorkLogUtil;

import java.io.File;

import torbetro.yongsheng.com.R;

/**
 * 版本检测更新工具类
 */
public class AppCheckVersionUtils {

    /**
     * Holds the most recently built dialog. Each call to startAppCheckVersionDialog replaces it,
     * and the agree action dismisses whatever is stored here at click time.
     */
    public static DialogCheckVersion dialogCheckVersion;

    public static void checkAppVersion(Context context, final boolean isShowMsg) {
        AppNet.getAppVersion(new IPubBack.backParams<AppVersionBean>() {
            @Override
            public void back(AppVersionBean appVersionBean) {
                // A null bean means the request failed, so nothing is shown and the failure is
                // only logged.
                if (appVersionBean == null) {
                    NetWorkLogUtil.logE("版本检测更新接口出错");
                } else {
                    if (appVersionBean.getNeedUpdate()) {
                        startAppCheckVersionDialog(context, appVersionBean);
                    } else {
                        // When no update is needed, the up-to-date toast appears only for checks
                        // made with isShowMsg true, so background checks stay silent.
                        if (isShowMsg) {
                            ToastUtils.showToast(R.string.ebei_appversion_hint);
                        }
                    }
                }
            }
        });
    }


    /*
     * 版本提示
     * */
    public static void startAppCheckVersionDialog(Context context, final AppVersionBean appVersionBean) {
        NetWorkLogUtil.logE("forceUpdate", appVersionBean.getForceUpdate() + "");
        MySPUtilsName.saveSP("app_update_state", appVersionBean.getForceUpdate());
        // Any nonzero forceUpdate makes the dialog forced: 2 gives true and 0 gives false. The raw
        // number saved under app_update_state just above is the same value.
        dialogCheckVersion = new DialogCheckVersion(context)
                .setVersion(appVersionBean.getAppBuild()).setContent(appVersionBean.getVersionDesc())
                .setForceUpdate(appVersionBean.getForceUpdate() == 0 ? false : true).setAgreeBack(() -> {
                    NetWorkLogUtil.logE("更新");
                    dialogCheckVersion.dismiss();
                    ToastUtils.showToast(R.string.ebei_down_hint);
                    // Starts the download service with the application context, not with the
                    // context passed in.
                    startDownNewApp(QPIApplication.getQPIApplication(), appVersionBean);
                }).setCancel(() -> {
                    NetWorkLogUtil.logE("取消");
                });
        dialogCheckVersion.initData().show();
    }


    /*
     * 下载最新版本
     * */
    public static void startDownNewApp(Context context, final AppVersionBean bean) {
        Intent intent = new Intent(context, AppCheckVersionService.class);
        // The bean travels to the service as an intent extra, so AppVersionBean has to be
        // Serializable or Parcelable for this putExtra call to compile.
        intent.putExtra("appVersionBean", bean);
        context.startService(intent);
    }

    /**
     * 拉起安装
     *
     * @param mContext
     * @param path
     */
    public static void installApp(final Context mContext, final String path) {
        // Hides the floating update view before the installer comes up.
        AppUpdateFloatClient.getService().hideFloat();
        NetWorkLogUtil.logE("拉起安装", path);
        try {
            NetWorkLogUtil.logE("安装包路径:" + path);
            File apk = new File(path);
            String authority = "torbetro.yongsheng.com.fileprovider";
            NetWorkLogUtil.logE("path:" + authority);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // 由于没有在Activity环境下启动Activity,设置下面的标签
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // 判断版本大于等于7.0
                // 生成文件的Uri
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//7.0以上要加上这个
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // getUriForFile throws IllegalArgumentException when the authority or the file
                // path is not configured for the provider. The catch below then prints it, and no
                // installer opens.
                Uri contentUri = FileProvider.getUriForFile(mContext, authority, apk);
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Below 7.0, a plain file URI is still accepted, so no permission grant is added.
                intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
            }
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
