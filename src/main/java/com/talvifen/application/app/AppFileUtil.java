/*
 * Builds the app's directory layout and publishes each path in static QPIConstants fields that
 * other code reads. fileDirCreate does the work: it makes a per-account folder under internal
 * storage and derives download, cache and log paths under the external cache area. initFileDir and
 * initFileDirMain call it after a storage or all-files permission request. initFilePath calls it
 * when FILE_DIR is still unset. deleteFileDir clears the account folders and leaves an empty
 * account folder behind.
 */
package com.talvifen.application.app;

import android.Manifest;
import android.app.Activity;

import com.talvifen.application.QPIApplication;
import com.talvifen.util.IPubBack;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.permission.PermissionUtils;
import com.talvifen.util.permission.client.XPermissionClient;
import com.talvifen.util.sp.MySPUtilsName;
import com.network.retrofit.utils.NetWorkLogUtil;

import java.io.File;
import java.util.List;

import torbetro.yongsheng.com.R;

/**
 * 文件
 */
public class AppFileUtil {
    /**
     * 项目初始化文件夹
     */
    public static void initFileDir(String userAccount) {
        try {
            // The rationale handler is empty and denial is ignored, so the folders are made only
            // once the storage group is granted. Exceptions from the permission helper are
            // printed, not rethrown.
            PermissionUtils.permission("android.permission-group.STORAGE").rationale((utils, shouldRequest) -> {
            }).callback(new PermissionUtils.FullCallback() {
                @Override
                public void onGranted(List<String> permissionsGranted) {
                    try {
                        fileDirCreate(userAccount);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {

                }
            }).request();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 部分文件没有初始化进行初始化
     */
    public static void initFilePath() {
        // Runs only when FILE_DIR was never set. An empty stored account makes FILE_DIR the shared
        // "talvifen" directory itself.
        if (QPIConstants.FILE_DIR == null || QPIConstants.FILE_DIR.equals("")) {
            String userAccount = MySPUtilsName.getSP("userAccount", "");
            try {
                fileDirCreate(userAccount);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 文件根目录创建
     *
     * @param userAccount
     */
    public static void fileDirCreate(String userAccount) {
        try {
            // Internal layout comes first. For example, account u1 gives FILE_DIR
            // .../files/talvifen/u1, FILE_SAVE_DIR .../u1/savedimage and FILE_HOUSE_DIR
            // .../u1/house.
            String appDir = QPIApplication.getApplication().getFilesDir().getPath();
            String talvifen = "talvifen";
            String dir = appDir + "/" + talvifen;
            // This value is replaced further down by the external-cache path, so after a full run
            // FILE_DOWNLOAD_DIR points there. The internal apk folder is still created here.
            QPIConstants.FILE_DOWNLOAD_DIR = dir + "/apk";
            File file = new File(QPIConstants.FILE_DOWNLOAD_DIR);
            if (!file.exists()) {
                file.mkdirs();
            }

            QPIConstants.FILE_DIR = dir + "/" + userAccount;
            File file1 = new File(QPIConstants.FILE_DIR);
            if (!file1.exists()) {
                file1.mkdirs();
            }

            // The savedimage and house paths are only assigned here, not created.
            QPIConstants.FILE_SAVE_DIR = QPIConstants.FILE_DIR + "/" + "savedimage";

            QPIConstants.FILE_HOUSE_DIR = QPIConstants.FILE_DIR + "/house";


            // getExternalCacheDir can return null when shared storage is unavailable. The
            // resulting exception lands in the catch, which leaves the internal paths set,
            // FILE_DOWNLOAD_DIR on its internal value, and CACHE_DIR and LOGFILE_DIR unchanged.
            String cacheDir = QPIApplication.getApplication().getExternalCacheDir().getPath();
            // Strips the last "/cache" segment, e.g. ".../Android/data/<pkg>/cache" becomes
            // ".../Android/data/<pkg>" and then ".../<pkg>/talvifen". If "/cache" is absent,
            // lastIndexOf returns -1 and substring throws.
            cacheDir = cacheDir.substring(0, cacheDir.lastIndexOf("/cache"));
            cacheDir += "/" + talvifen;
            QPIConstants.FILE_DOWNLOAD_DIR = cacheDir + "/" + "apk";
            // None of the external apk, cache or log paths is created here. CACHE_DIR keeps a
            // trailing slash, and LOGFILE_DIR names a file rather than a folder.
            QPIConstants.CACHE_DIR = cacheDir + "/" + "cache/";
            QPIConstants.LOGFILE_DIR = cacheDir + "/" + "logcatfile.txt";
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 文件夹创建
     */
    public static void initFileDirMain(Activity activity, IPubBack.backParams<Boolean> isSuccess) {
        NetWorkLogUtil.logE("申请权限");
        // Requests all-files access with a top banner explaining why. The result arrives in back,
        // which maps it to true or false for isSuccess.
        XPermissionClient fs = new XPermissionClient(activity);
        fs.setStrTopTipsTitle(QPIApplication.getApplication().getString(R.string.str_file_sp_title))
                .setStrTopTipsContent(QPIApplication.getApplication().getString(R.string.str_file_sp_content))
                .setShowPermissionDialogTopTips(true).getAppPermission(new String[]{Manifest.permission.MANAGE_EXTERNAL_STORAGE},
                new XPermissionClient.PermissionBack() {
                    @Override
                    public void back(XPermissionClient.PermissionStatus isGranted, List<String>... strs) {
                        if (isGranted == XPermissionClient.PermissionStatus.Granted) {
                            String userAccount = MySPUtilsName.getSP("userAccount", "");
                            try {
                                // Folders are built only on a grant. True is reported even if
                                // fileDirCreate fails, because that method catches its own errors.
                                fileDirCreate(userAccount);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (isSuccess != null) {
                                isSuccess.back(true);
                            }
                        } else {
                            if (isGranted == XPermissionClient.PermissionStatus.PermanentlyDenied) {
                                // A permanent denial opens a prompt pointing to the app settings,
                                // and false is reported only when that prompt calls back.
                                XPermissionClient.startAppPermissionSetDialog("文件读写",
                                        QPIApplication.getApplication().getString(R.string.str_file_sp_content),
                                        activity, new IPubBack.iBack() {
                                            @Override
                                            public void back() {
                                                if (isSuccess != null) {
                                                    isSuccess.back(false);
                                                }
                                            }
                                        });
                            } else {
                                // Any other non-granted status reports false at once. isSuccess
                                // may be null in every branch.
                                if (isSuccess != null) {
                                    isSuccess.back(false);
                                }
                            }
                        }
                    }

                    @Override
                    public void pre() {
                    }
                });
    }

    /**
     * 删除文件夹
     */
    public static void deleteFileDir() {
        // FILE_DIR, FILE_SAVE_DIR and FILE_HOUSE_DIR must already be set, because new File(null)
        // throws NullPointerException. The save and house paths lie inside FILE_DIR.
        PublicFunctions.deleteFile(new File(QPIConstants.FILE_DIR));
        PublicFunctions.deleteFile(new File(QPIConstants.FILE_SAVE_DIR));
        PublicFunctions.deleteFile(new File(QPIConstants.FILE_HOUSE_DIR));
        // Recreates an empty account folder so later writes under FILE_DIR still find their
        // parent.
        File file1 = new File(QPIConstants.FILE_DIR);
        if (!file1.exists()) {
            file1.mkdirs();
        }
    }


    /**
     * Builds the same internal layout as fileDirCreate, but sets the external-cache paths only
     * after the storage group is granted. Outside the callback, nothing here catches exceptions.
     */
    private void initFileDirOld(String userAccount) {
        String appDir = QPIApplication.getApplication().getFilesDir().getPath();
        String talvifen = "talvifen";
        String dir = appDir + "/" + talvifen;

        QPIConstants.FILE_DOWNLOAD_DIR = dir + "/apk";
        File file = new File(QPIConstants.FILE_DOWNLOAD_DIR);
        if (!file.exists()) {
            file.mkdirs();
        }

        QPIConstants.FILE_DIR = dir + "/" + userAccount;
        File file1 = new File(QPIConstants.FILE_DIR);
        if (!file1.exists()) {
            file1.mkdirs();
        }

        QPIConstants.FILE_SAVE_DIR = QPIConstants.FILE_DIR + "/" + "savedimage";

        QPIConstants.FILE_HOUSE_DIR = QPIConstants.FILE_DIR + "/house";


        PermissionUtils.permission("android.permission-group.STORAGE").rationale(new PermissionUtils.OnRationaleListener() {
            @Override
            public void rationale(PermissionUtils utils, final PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest) {
            }
        }).callback(new PermissionUtils.FullCallback() {
            @Override
            public void onGranted(List<String> permissionsGranted) {
                // Uses the same trimming of the last /cache segment as fileDirCreate, but inside
                // the grant callback.
                String cacheDir = QPIApplication.getApplication().getExternalCacheDir().getPath();
                cacheDir = cacheDir.substring(0, cacheDir.lastIndexOf("/cache"));
                cacheDir += "/" + talvifen;
                QPIConstants.FILE_DOWNLOAD_DIR = cacheDir + "/" + "apk";
                QPIConstants.CACHE_DIR = cacheDir + "/" + "cache/";
                QPIConstants.LOGFILE_DIR = cacheDir + "/" + "logcatfile.txt";
            }

            @Override
            public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {

            }
        }).request();
    }
}
