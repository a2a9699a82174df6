/*
 * Checks for newer H5 web packages, downloads the ones flagged for update and unpacks each into
 * per-app storage. doH5Update checks a shared-preferences flag and the network, then
 * checkH5Version fetches the version list and doH5Update(List) keeps only entries that need
 * updating. downH5File runs down on a pool thread, which handles one package at a time through
 * downSingleH5File and its callbacks, using the shared index mCheckH5. Outcomes reach the caller
 * only through the registered callbacks, which are posted to the main thread, so register them
 * before calling doH5Update. The static zipOffLineNativeFile separately unpacks a zip bundled in
 * assets.
 */
package com.talvifen.application.app;

import android.content.Context;
import android.content.res.AssetManager;

import com.talvifen.application.QPIApplication;
import com.talvifen.building.inspection.problem.util.ProblemTaskUtil;
import com.talvifen.client.NetWorkClient;
import com.talvifen.dialog.DialogH5Loading;
import com.talvifen.net.bean.AppVersionBean;
import com.talvifen.net.bean.H5NVersionBean;
import com.talvifen.net.http.AppNet;
import com.talvifen.util.FileUtils;
import com.talvifen.util.IPubBack;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.ZipUtil;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.util.threadmanage.RxJavaCall;
import com.talvifen.util.threadmanage.TPCall;
import com.talvifen.util.threadmanage.ThreadPoolManager;
import com.network.retrofit.net.callback.DownloadCallBack;
import com.network.retrofit.net.file.FileDownService;
import com.network.retrofit.utils.NetWorkLogUtil;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class H5VersionAutoHuiduClient {
    private DialogH5Loading dialogH5Loading;
    private Context context;
    private IPubBack.backParams<Integer> progressBack;
    /**
     * Receives false when the download pass starts, and true when the pass ends or when the update
     * is skipped because it already ran, the network is off or an error occurs.
     */
    private IPubBack.backParams<Boolean> isUpdateFinishBack;
    /**
     * Receives true when the server returns no versions or none is flagged as needing an update.
     */
    private IPubBack.backParams<Boolean> isNotUpdateBack;

    private ProblemTaskUtil mProblemTaskUtil;

    public H5VersionAutoHuiduClient(Context context) {
        this.context = context;
    }

    private IPubBack.backParams<Integer> getProgressBack() {
        return progressBack;
    }

    /**
     * This setter and setIsUpdateFinishBack return this so they can be chained; setIsNotUpdateBack
     * returns void and has to be called as its own statement.
     */
    public H5VersionAutoHuiduClient setProgressBack(IPubBack.backParams<Integer> progressBack) {
        this.progressBack = progressBack;
        return this;
    }

    private IPubBack.backParams<Boolean> getIsUpdateFinishBack() {
        return isUpdateFinishBack;
    }

    public H5VersionAutoHuiduClient setIsUpdateFinishBack(IPubBack.backParams<Boolean> isUpdateFinishBack) {
        this.isUpdateFinishBack = isUpdateFinishBack;
        return this;
    }

    /**
     * 设置不需要更新的回调
     */
    public void setIsNotUpdateBack(IPubBack.backParams<Boolean> isNotUpdateBack) {
        this.isNotUpdateBack = isNotUpdateBack;
    }

    /**
     * Builds ProblemTaskUtil only on the first call and initialises its H5 app info once; later
     * calls reuse the same instance.
     */
    private void getService() {
        if (mProblemTaskUtil == null) {
            mProblemTaskUtil = new ProblemTaskUtil(context);
            mProblemTaskUtil.initH5AppInfo();
        }
    }

    public void doH5Update() {
        try {
            NetWorkLogUtil.logE("调用H5版本更新");
            // Once the "h5_updata_tag" flag is true, any later call skips the check and reports
            // finished right away.
            if (MySPUtilsName.getSP("h5_updata_tag", false)) {
                h5VersionBack();
                NetWorkLogUtil.logE("本次启动已调用过H5更新");
                return;
            }
            // The flag is saved before the network check, so a failed or offline attempt still
            // counts as the run that was already made.
            MySPUtilsName.saveSP("h5_updata_tag", true);
            NetWorkClient.getNetWorkEnable(enable -> {
                if (enable) {
                    checkH5Version();
                } else {
                    // With no network the finish callback fires, not the no-update callback, so
                    // the caller goes on as if the update had finished.
                    h5VersionBack();
                }
            });
        } catch (Exception e) {
            // Any exception during setup also reports finished, so the caller is not left waiting
            // for a callback.
            e.printStackTrace();
            h5VersionBack();
        }
    }

    /**
     * 查询 版本更新
     */
    private void checkH5Version() {
        new RxJavaCall<Object>() {
            @Override
            public Object runTask() {
                // A null or empty version list means nothing to do. Otherwise the list goes to the
                // filter, which may still find nothing flagged and then reports no-update.
                AppNet.getH5VersionNew(versionInfo -> {
                    if (versionInfo != null && versionInfo.size() != 0) {
                        doH5Update(versionInfo);
                    } else {
                        h5NotUpdateBack();
                    }
                });
                return null;
            }

            @Override
            public void finishTask(Object tag) {

            }
        }.start();
    }

    /**
     * 准备开始更新H5
     * 此时开始调用子线程下载H5文件  进度条开始动画
     */
    private void doH5Update(List<AppVersionBean> appVersionBeanList) {
        // Only entries whose getNeedUpdate is true are kept. For example, 3 versions with 1
        // flagged produce a one-item download list.
        List<AppVersionBean> needUpdateList = new ArrayList<>();
        for (AppVersionBean appVersionBean : appVersionBeanList) {
            if (appVersionBean.getNeedUpdate()) {
                needUpdateList.add(appVersionBean);
            }
        }
        downH5File(needUpdateList);
    }

    /**
     * 在子线程中按顺序逐个下载需要更新的H5包
     */
    private void downH5File(List<AppVersionBean> appVersionBeanList) {
        // The loading start signal is not sent on this path; only the no-update callback fires.
        if (appVersionBeanList == null || appVersionBeanList.size() == 0) {
            NetWorkLogUtil.logE("没有待更新的H5 包");
            h5NotUpdateBack();
            return;
        }
        NetWorkLogUtil.logE("需要更新的H包", AppSetUtils.getGsonStr(appVersionBeanList));
        NetWorkLogUtil.logE("遍历待更新版本 " + " 共需更新" + appVersionBeanList.size() + "个H包");

        // showLoadingAnima passes false to isUpdateFinishBack on the main thread, which marks the
        // start of downloading.
        showLoadingAnima();//开始进度条显示更新动画 并回调开始更新回调
        ThreadPoolManager.getInstance().enqueue(new TPCall() {
            @Override
            public void runTask() {
                // The index is reset inside the pool task, just before the chain starts, so a new
                // pass begins at the first package.
                mCheckH5 = 0;
                down(appVersionBeanList);
            }
        });
    }

    /**
     * Position of the package now being handled. down reads it, the completion callback advances
     * it, and onProgress uses it to work out the overall percentage.
     */
    private int mCheckH5 = 0;

    /**
     * Works through the packages by recursion: each package's completion callback increments
     * mCheckH5 and calls down again. With 3 packages, the third callback sets mCheckH5 to 3, so 3
     * >= 3 and the finish callback fires. The Boolean result is ignored, so a failed package still
     * moves on to the next one.
     */
    private void down(List<AppVersionBean> appVersionBeanList) {
        if (mCheckH5 >= appVersionBeanList.size()) {
            NetWorkLogUtil.logE("更新结束 回调");
            h5VersionBack();
        } else {
            try {
                AppVersionBean appVersionBean = appVersionBeanList.get(mCheckH5);
                downSingleH5File(appVersionBeanList, appVersionBean, new IPubBack.backParams<Boolean>() {
                    @Override
                    public void back(Boolean aBoolean) {
                        NetWorkLogUtil.logE("下载下一个");
                        mCheckH5++;
                        down(appVersionBeanList);
                    }
                });
            } catch (Exception e) {
                // An exception here is only printed, so the chain stops at this package and no
                // finish callback is sent from down.
                e.printStackTrace();
            }
        }
    }

    private void downSingleH5File(List<AppVersionBean> appVersionBeanList, final AppVersionBean appVersionBean, IPubBack.backParams<Boolean> isFinish) {
        // checkNativeZip answers true when a download is needed and false when a zip already on
        // disk was unpacked.
        checkNativeZip(appVersionBean, new IPubBack.backParams<Boolean>() {
            @Override
            public void back(Boolean isUpdate) {
                if (isUpdate) {
                    NetWorkLogUtil.logE("准备下载H5文件 AppID", appVersionBean.getAppId());
                    FileDownService fileDownService = new FileDownService(appVersionBean.getDownloadUrl(),
                            getDownH5DirPath(appVersionBean),
                            getDownH5Name(appVersionBean));
                    fileDownService.setLifecycleTransformer(null);
                    fileDownService.setInterrupt(false);
                    fileDownService.setDownloadCallBack(new DownloadCallBack() {
                        @Override
                        public void onProgress(String fileDownloadUrl, String filePath, int progress) {
                            NetWorkLogUtil.logE(appVersionBean.getAppId(), "收到当前任务进度" + progress);
                            // Overall progress base, with integer division: with 4 packages and
                            // mCheckH5 = 1, index = 1 * 100 / 4 = 25.
                            int index = mCheckH5 * 100 / appVersionBeanList.size();
                            if (progress == 0) {
                                int p = index;
                            } else {
                                index = mCheckH5 * 100 / appVersionBeanList.size();
                                // Share of the current package: with 4 packages at 60 percent, p =
                                // 25 * 60 / 100 = 15. With 3 packages, 100 / 3 truncates to 33.
                                int p = 100 / appVersionBeanList.size() * progress / 100;
                            }
                        }

                        @Override
                        public void onCompleted(String fileDownloadUrl, String filePath, long fileLength) {
                            NetWorkLogUtil.logE("下载完成", filePath);
                            String downH5SavePath = getDownH5SavePath(appVersionBean);
                            String assetH5SavePath = getAssetH5SavePath(appVersionBean);
                            // Unzips the finished download; whether or not it succeeds, isFinish
                            // is called so the chain goes on to the next package.
                            h5FileMoveToAsset(downH5SavePath, assetH5SavePath, appVersionBean, new IPubBack.backParams<Boolean>() {
                                @Override
                                public void back(Boolean isFinishUnzip) {
                                    if (isFinishUnzip) {
                                        // The package is recorded as installed only after it
                                        // unzips successfully.
                                        H5AppClient.getService().saveDownAppH5Info(appVersionBean);
                                        if (isFinish != null) {
                                            isFinish.back(true);
                                        }
                                    } else {
                                        if (isFinish != null) {
                                            isFinish.back(false);
                                        }
                                        NetWorkLogUtil.logE("H5更新成功  但是解压过程中失败");
                                    }
                                }
                            });
                        }

                        @Override
                        public void onError(String fileDownloadUrl, String filePath, String errorMsg) {
                            NetWorkLogUtil.logE("H5文件 AppID：" + appVersionBean.getAppId() + "    下载出错" + errorMsg);
                            try {
                                // Deletes the whole download directory for this appId, so a
                                // partial zip left there is not found by checkNativeZip on a later
                                // run.
                                String downH5DirPath = getDownH5DirPath(appVersionBean);
                                PublicFunctions.deleteFile(downH5DirPath);
                            } catch (Exception e) {
                                e.printStackTrace();
                                NetWorkLogUtil.logE("H5文件 AppID：" + appVersionBean.getAppId() + "    下载出错" + errorMsg +
                                        "，且删除失败，  并删除目录:" + getDownH5DirPath(appVersionBean));
                            }
                            if (isFinish != null) {
                                isFinish.back(false);
                            }
                        }

                        @Override
                        public void onExisted(String fileDownloadUrl, String filePath) {
                            // When the file already exists it is not unzipped here; the package is
                            // reported false and the chain moves on.
                            NetWorkLogUtil.logE("H5文件 AppID：" + appVersionBean.getAppId() + "    文件已存在");
                            if (isFinish != null) {
                                isFinish.back(false);
                            }
                        }
                    }).downFile();
                } else {
                    if (isFinish != null) {
                        // The zip already on disk was unpacked and recorded, so this package
                        // counts as done without a download.
                        isFinish.back(true);//h5更新完成 回调
                    }
                }
            }
        });
    }

    /**
     * 获得 当前appVersionBean 在集合中的索引
     */
    private int getIndex(AppVersionBean appVersionBean, List<AppVersionBean> appVersionBeanList) {
        // Matches by reference, not equals. When nothing matches it returns 0, the same as a match
        // on the first element.
        for (int i = 0; i < appVersionBeanList.size(); i++) {
            if (appVersionBean == appVersionBeanList.get(i)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * 开始进度条显示更新动画
     */
    private void showLoadingAnima() {
        // Observable.empty completes at once, so doOnComplete runs only the callback, on the main
        // thread. Binding to the activity lifecycle casts context, so a context that is not an
        // RxAppCompatActivity throws ClassCastException here and in the three methods below.
        Observable observable = Observable.empty();
        observable.compose(((RxAppCompatActivity) context).bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(() -> {
                    isUpdateFinishBack.back(false);
                }).subscribe();
    }

    /**
     * 更新H5文件进度
     */
    private void setLoadingProgress(int progress) {
        NetWorkLogUtil.logE("更新进度", progress);
        Observable observable = Observable.empty();
        observable.compose(((RxAppCompatActivity) context).bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(() -> {
                    if (progressBack != null) {
                        progressBack.back(progress);
                    }
                }).subscribe();
    }

    /**
     * h5所有文件更新完成回调
     */
    private void h5VersionBack() {
        Observable observable = Observable.empty();
        observable.compose(((RxAppCompatActivity) context).bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(() -> {
                    if (isUpdateFinishBack != null) {
                        isUpdateFinishBack.back(true);
                    }
                }).subscribe();
    }

    /**
     * h5不需要更新回调
     */
    private void h5NotUpdateBack() {
        Observable observable = Observable.empty();
        observable.compose(((RxAppCompatActivity) context).bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(() -> {
                    if (isNotUpdateBack != null) {
                        isNotUpdateBack.back(true);
                    }
                }).subscribe();
    }

    /**
     * One directory per appId, with a trailing separator so the file name can be appended
     * directly.
     */
    private static String getDownH5DirPath(AppVersionBean appVersionBean) {
        return PublicFunctions.getFile(QPIApplication.getApplication(), appVersionBean.getAppId()) + File.separator;
    }

    private static String getDownH5Name(AppVersionBean appVersionBean) {
        // For appId "demo" and update time string "v7", the name is "demo_v7.zip". A new update
        // time therefore gives a new file name, so an older zip does not count as already
        // downloaded.
        return appVersionBean.getAppId() + "_" + appVersionBean.getUpdateTimeStr() +
                ".zip";
    }

    private static String getDownH5SavePath(AppVersionBean appVersionBean) {
        String path = getDownH5DirPath(appVersionBean) + getDownH5Name(appVersionBean);
        NetWorkLogUtil.logE("H5本地下载保存路径 AppId:" + appVersionBean.getAppId(), path);
        return path;
    }

    private static String getAssetH5SavePath(AppVersionBean appVersionBean) {
        // Asset-relative path of the bundled zip, for example "www/demo.zip" for appId "demo".
        String path = "www/" + appVersionBean.getAppId() + ".zip";
        NetWorkLogUtil.logE("H5Asset路径 AppId:" + appVersionBean.getAppId(), "path：" + path);
        return path;
    }

    /**
     * The H5NVersionBean overloads build the same paths as the AppVersionBean ones.
     */
    private static String getDownH5SavePath(H5NVersionBean appVersionBean) {
        String path = getDownH5DirPath(appVersionBean) + getDownH5Name(appVersionBean);
        NetWorkLogUtil.logE("H5本地下载保存路径 AppId:" + appVersionBean.getAppId(), path);
        return path;
    }

    private static String getDownH5DirPath(H5NVersionBean appVersionBean) {
        return PublicFunctions.getFile(QPIApplication.getApplication(), appVersionBean.getAppId()) + File.separator;
    }

    private static String getDownH5Name(H5NVersionBean appVersionBean) {
        return appVersionBean.getAppId() + "_" + appVersionBean.getUpdateTimeStr() +
                ".zip";
    }

    private static String getAssetH5SavePath(H5NVersionBean appVersionBean) {
        String path = "www/" + appVersionBean.getAppId() + ".zip";
        NetWorkLogUtil.logE("H5Asset路径 AppId:" + appVersionBean.getAppId(), "path：" + path);
        return path;
    }

    /**
     * 解压下载的H5压缩包 解压失败时删除压缩文件
     */
    private void h5FileMoveToAsset(String downSavePath, String assetSavePath, AppVersionBean appVersionBean, IPubBack.backParams<Boolean>... isBack) {
        NetWorkLogUtil.logE("文件移动", "下载保存到本地的路径" + downSavePath);
        NetWorkLogUtil.logE("文件移动", "Asset:" + assetSavePath);

        String h5AppFileBasePath = PublicFunctions.getFile(context, appVersionBean.getAppId());
        String h5AppUnzipFilePath = PublicFunctions.getFile(context, appVersionBean.getAppId() + File.separator + appVersionBean.getAppId());///解压地址
        NetWorkLogUtil.logE("解压", "H5压缩包在APP的根目录 h5AppFileBasePath：" + h5AppFileBasePath);
        NetWorkLogUtil.logE("解压", "H5压缩包解压后的路径：h5AppUnzipFilePath：" + h5AppUnzipFilePath);
        try {
            File h5UnzipFile = new File(h5AppUnzipFilePath);
            // An existing unpacked folder (appId inside appId) is deleted and recreated empty
            // first, so files from the old version do not stay behind.
            if (h5UnzipFile.exists()) {
                try {
                    PublicFunctions.deleteFile(h5UnzipFile);//删除目标文件 新建文件夹
                    h5UnzipFile.mkdirs();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Unzips into the base directory, one level above the folder cleared above, not into
            // that folder itself.
            ZipUtil.unzip(downSavePath, h5AppFileBasePath, false);
            if (isBack != null && isBack.length != 0) {
                isBack[0].back(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the callback gets false before the zip is deleted, so a later
            // checkNativeZip will not find that zip again.
            if (isBack != null && isBack.length != 0) {
                isBack[0].back(false);
            }
            try {
                PublicFunctions.deleteFile(downSavePath);
            } catch (Exception deleteException) {
                deleteException.printStackTrace();
            }
            NetWorkLogUtil.logE("解压缩出现了问题", e.getMessage());
            NetWorkLogUtil.logE("解压缩出现了问题", "下载保存到本地的路径" + downSavePath + "    本地路径" + assetSavePath);
        }
    }

    /**
     * 检查本地是否已有下载好的H5压缩包 有则直接解压
     */
    private void checkNativeZip(AppVersionBean appVersionBean, IPubBack.backParams<Boolean> isUpdate) {
        // Reuses a zip left at the download path from an earlier run instead of downloading it
        // again. The Boolean passed to isUpdate means a download is still needed.
        try {
            String downSavePath = getDownH5SavePath(appVersionBean);
            if (FileUtils.isExitFile(downSavePath)) {//存在就解压
                try {
                    NetWorkLogUtil.logE("本地存在 则复制到asset目录下 H5文件 AppID", appVersionBean.getAppId());
                    String assetSavePath = getAssetH5SavePath(appVersionBean);
                    h5FileMoveToAsset(downSavePath, assetSavePath, appVersionBean, new IPubBack.backParams<Boolean>() {
                        @Override
                        public void back(Boolean b) {
                            // A successful unzip is recorded and answers false (no download). A
                            // failed unzip answers true, so a fresh download follows.
                            if (b) {
                                H5AppClient.getService().saveDownAppH5Info(appVersionBean);
                                if (isUpdate != null) {
                                    isUpdate.back(false);
                                }
                            } else {
                                NetWorkLogUtil.logE("H5更新，本地解压包解压失败，但是解压过程中失败");
                                if (isUpdate != null) {
                                    isUpdate.back(true);
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    NetWorkLogUtil.logE("H5更新，本地解压包解压失败，但是解压过程中失败");
                    try {
                        // If unzipping throws, the whole appId download directory is removed
                        // before asking for a download.
                        String downH5DirPath = getDownH5DirPath(appVersionBean);
                        PublicFunctions.deleteFile(downH5DirPath);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        NetWorkLogUtil.logE("H5更新，本地解压包解压失败，但是解压过程中失败且删除失败  " +
                                "并删除目录:" + getDownH5DirPath(appVersionBean));
                    }
                    if (isUpdate != null) {
                        isUpdate.back(true);
                    }
                }
            } else {
                NetWorkLogUtil.logE("H5更新，本地没有解压包");
                if (isUpdate != null) {
                    isUpdate.back(true);
                }
            }
        } catch (Exception e) {
            // An exception thrown outside the inner handling is only printed and isUpdate is never
            // called, so the download chain waits at this package.
            e.printStackTrace();
        }
    }

    /**
     * Unpacks the zip bundled in assets for this app when no unpacked folder exists. Passing any
     * forceDelete value, even false, deletes the unpacked folder first, because only the
     * argument's presence is checked.
     */
    public static void zipOffLineNativeFile(AppVersionBean appVersionBean, boolean... forceDelete) {
        try {
            String assetSavePath = getAssetH5SavePath(appVersionBean);
            AssetManager assets = QPIApplication.getApplication().getAssets();
            NetWorkLogUtil.logE("zipOffLineNativeFile", "H5本地Asset路径:" + assetSavePath);
            // If the asset is missing, open throws and the outer catch deletes the zip at the
            // download path.
            InputStream offLineZipFileInputStream = assets.open(assetSavePath) ;
            if (offLineZipFileInputStream!= null) {
                String h5AppUnzipFilePath = PublicFunctions.getFile(QPIApplication.getApplication()) +
                        File.separator +appVersionBean.getAppId()+ File.separator + appVersionBean.getAppId();//解压地址
                NetWorkLogUtil.logE("zipOffLineNativeFile", "H5压缩包解压后的路径：h5AppUnzipFilePath:" + h5AppUnzipFilePath);
                if (forceDelete!= null && forceDelete.length!=0){
                    NetWorkLogUtil.logE("zipOffLineNativeFile", "H5压缩包解压后的路径,需要强制删除：h5AppUnzipFilePath:" + h5AppUnzipFilePath);
                    PublicFunctions.deleteFile(h5AppUnzipFilePath);
                }
                // An existing unpacked folder means the work is already done, so the method
                // returns without copying the asset.
                if (PublicFunctions.fileIsExists(h5AppUnzipFilePath)) {//已解压过 就不要解压了
                    NetWorkLogUtil.logE("zipOffLineNativeFile", "H5压缩包解压后的路径,已解压不需要再解压了：h5AppUnzipFilePath:" + h5AppUnzipFilePath);
                    return;
                }
                NetWorkLogUtil.logE("zipOffLineNativeFile", "准备解压:" + AppSetUtils.getGsonStr(appVersionBean));
                String downSavePath = getDownH5SavePath(appVersionBean);
                NetWorkLogUtil.logE("zipOffLineNativeFile 文件移动", "下载保存到本地的路径" + downSavePath);
                // The asset is copied to the same path a network download would use, so
                // checkNativeZip can later find it there.
                com.talvifen.sign.FileUtils.saveAssetFile(QPIApplication.getApplication(), assetSavePath, downSavePath);//将Asset中的H5压缩文件复制到本地
                NetWorkLogUtil.logE("zipOffLineNativeFile 文件移动", "下载保存到本地的路径,已成功移动:" + downSavePath);

                String h5AppFileBasePath = PublicFunctions.getFile(QPIApplication.getApplication(), appVersionBean.getAppId());
                NetWorkLogUtil.logE("zipOffLineNativeFile", "H5压缩包在APP的根目录 h5AppFileBasePath:" + h5AppFileBasePath);
                try {
                    // Unlike h5FileMoveToAsset, this unzips straight into the appId folder inside
                    // the appId directory.
                    ZipUtil.unzip(downSavePath, h5AppUnzipFilePath, false);
                    NetWorkLogUtil.logE("zipOffLineNativeFile", "解压完成-" + appVersionBean.getAppBuild() + ":" + h5AppFileBasePath);
                } catch (Exception e) {
                    e.printStackTrace();
                    NetWorkLogUtil.logE("zipOffLineNativeFile", "处理本地Asset文件出现问题:" + e.getMessage());
                    // A zip that fails to unpack is deleted, so the next call copies it again from
                    // assets.
                    PublicFunctions.deleteFile(downSavePath);//删除压缩文件
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            NetWorkLogUtil.logE("zipOffLineNativeFile", "处理本地Asset文件出现问题:" + e.getMessage());
            String downH5SavePath = getDownH5SavePath(appVersionBean);
            PublicFunctions.deleteFile(downH5SavePath);//删除压缩文件
        }
    }
}
