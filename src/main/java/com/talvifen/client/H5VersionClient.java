/*
 * Checks every registered H5 app package for a newer version, downloads the ones that need it, and
 * reports progress and completion to callbacks set by the caller. doH5Update gates on network and
 * lazily builds the ProblemTaskUtil helper. getH5UpdateList then queries each app on an io thread
 * and hands those with new versions to checkVersion, which starts each download through flatMap.
 * Per-package progress is mapped to an overall percentage for progressBack, while
 * isUpdateFinishBack gets false when downloads start and true when the run ends or nothing needs
 * updating. The context must be an RxAppCompatActivity, since every main-thread hop casts it to
 * bind to its lifecycle.
 */
package com.talvifen.client;

import android.content.Context;

import com.talvifen.application.app.AppSetUtils;
import com.talvifen.building.inspection.problem.util.ProblemTaskUtil;
import com.talvifen.data.net.DownloadFileThread;
import com.talvifen.dialog.DialogH5Loading;
import com.talvifen.model.device.VersionInfo;
import com.talvifen.util.IPubBack;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.sp.MySPUtilsName;
import com.network.retrofit.utils.NetWorkLogUtil;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * H5包版本更新
 */
public class H5VersionClient {

    private Context context;

    /**
     * Index in the update list of the package most recently started; each download subscription
     * writes it, and both the progress math and the completion check read it.
     */
    private int mCheckH5 = 0;

    private IPubBack.backParams<Integer> progressBack;
    private IPubBack.backParams<Boolean> isUpdateFinishBack;

    private ProblemTaskUtil mProblemTaskUtil;

    private DialogH5Loading dialogH5Loading;


    public H5VersionClient(Context context) {
        this.context = context;
    }

    private IPubBack.backParams<Integer> getProgressBack() {
        return progressBack;
    }

    public H5VersionClient setProgressBack(IPubBack.backParams<Integer> progressBack) {
        this.progressBack = progressBack;
        return this;
    }

    private IPubBack.backParams<Boolean> getIsUpdateFinishBack() {
        return isUpdateFinishBack;
    }

    public H5VersionClient setIsUpdateFinishBack(IPubBack.backParams<Boolean> isUpdateFinishBack) {
        this.isUpdateFinishBack = isUpdateFinishBack;
        return this;
    }

    /**
     * Creates and initializes the helper only once; getH5UpdateList and the downloads depend on
     * it, so this must run before them.
     */
    private void getService() {
        if (mProblemTaskUtil == null) {
            mProblemTaskUtil = new ProblemTaskUtil(context);
            mProblemTaskUtil.initH5AppInfo();
        }
    }


    //开始更新
    public void doH5Update() {
        NetWorkLogUtil.logE("调用H5版本更新");
        // An earlier call only adds a log line; the flag is then set and the update still
        // proceeds.
        boolean h5UpdateTag = MySPUtilsName.getSP("h5_updata_tag",false);
        if(h5UpdateTag){
            NetWorkLogUtil.logE("本次启动已调用过H5更新");
        }
        MySPUtilsName.saveSP("h5_updata_tag",true);
        // With no network, the finish callback reports true at once and no list is fetched.
        if (!PublicFunctions.isNetworkAvailable(context)) {
            h5VersionBack();
            return;
        }
        getService();
        //加载H5更新的列表
        getH5UpdateList(new IPubBack.backParams<List<VersionInfo>>() {
            @Override
            public void back(List<VersionInfo> versionInfos) {
                checkVersion(versionInfos);
            }
        });
    }

    //检查版本
    private void checkVersion(List<VersionInfo> versionInfoList) {
        NetWorkLogUtil.logE("需要进行版本更新的信息", " 信息" + AppSetUtils.getGsonStr(versionInfoList));
        // A null or empty list reports finished without the start callback ever firing.
        if (versionInfoList == null || versionInfoList.size() == 0) {
            h5VersionBack();
        } else {
            // flatMap subscribes to each package's download without waiting for the previous one;
            // each inner Observable emits its package only when the loader reports 200.
            NetWorkLogUtil.logE("遍历待更新版本");
            //开始加载显示
            showLoadingAnima();
            //遍历列表进行H5版本更新
            Observable.fromIterable(versionInfoList).subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                    .flatMap(new Function<VersionInfo, ObservableSource<VersionInfo>>() {
                        @Override
                        public ObservableSource<VersionInfo> apply(VersionInfo versionInfo) throws Exception {
                            return Observable.create(new ObservableOnSubscribe<VersionInfo>() {
                                @Override
                                public void subscribe(ObservableEmitter<VersionInfo> observableEmitter) throws Exception {
                                    NetWorkLogUtil.logE("需要更新的H5", versionInfo.getAppId());
                                    // Identity lookup of this package's position, stored in the
                                    // shared field that later progress and completion checks read.
                                    mCheckH5 = getIndex(versionInfo, versionInfoList);
                                    NetWorkLogUtil.logE("需要更新的H5节点", mCheckH5);
                                    mProblemTaskUtil.loadH5Version(versionInfo, new DownloadFileThread.LoadListener() {
                                        @Override
                                        public void onLoadProgress(float progress) {
                                            int progressTemp = (int) progress;
                                            NetWorkLogUtil.logE("返回的更新进度", String.valueOf(progressTemp));
                                            //200 表示该包已更新完成
                                            if (progressTemp == 0) {
                                                // Progress 0 marks a package starting, so the
                                                // overall value jumps to its slice boundary: index 1
                                                // of 4 gives 1*100/4 = 25.
                                                int loadingProgress = mCheckH5 * 100 / versionInfoList.size();
                                                setLoadingProgress(loadingProgress);
                                            } else if (progressTemp == 200) {
                                                observableEmitter.onNext(versionInfo);
                                            } else {
                                                // Mid-download progress adds this package's fraction
                                                // of its slice, whose width is truncated by integer
                                                // division: index 1 of 3 at 50 gives 33 + 33*50/100
                                                // = 49.
                                                int loadingProgress = mCheckH5 * 100 / versionInfoList.size() + (100 / versionInfoList.size()) * progressTemp / 100;
                                                setLoadingProgress(loadingProgress);
                                            }
                                        }

                                        @Override
                                        public void onLoad(String s) {

                                        }
                                    });
                                }
                            });
                        }
                    }).subscribe(info -> {
                // Completion is reported when a package finishes while the shared index points at
                // the last list entry.
                if(mCheckH5 == versionInfoList.size() - 1){
                    h5VersionBack();
                }
            });
        }
    }

    //List<VersionInfo> 查找对应index
    private int getIndex(VersionInfo versionInfo, List<VersionInfo> versionInfoList) {
        // Compares references rather than equals, so it finds the exact object taken from this
        // list; an object not present yields 0.
        for (int i = 0; i < versionInfoList.size(); i++) {
            if (versionInfo == versionInfoList.get(i)) {
                return i;
            }
        }
        return 0;
    }

    //加载需要更新的列表
    private void getH5UpdateList(IPubBack.backParams<List<VersionInfo>> back) {
        NetWorkLogUtil.logE("getH5UpdateList");
        List<VersionInfo> resultVersionInfo = new ArrayList<>();
        // Each app id is checked on an io thread and only entries flagged with a new version are
        // kept; back receives the list from onComplete, still on an io thread.
        Observable.fromIterable(mProblemTaskUtil.getH5AppList()).subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        NetWorkLogUtil.logE("getH5UpdateList","onNext:"+s);
                        VersionInfo info = mProblemTaskUtil.checkH5Version(s);
                        if (info.isHasNewVersion()) {
                            resultVersionInfo.add(info);
                        }
                    }

                    // An error ends the stream without calling back, so checkVersion is not
                    // reached in that case.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        NetWorkLogUtil.logE("getH5UpdateList","onComplete:"+ AppSetUtils.getGsonStr(resultVersionInfo));
                        back.back(resultVersionInfo);
                    }
                });
    }

    //通知开始更新
    private void showLoadingAnima() {
        // Observable.empty completes immediately and observeOn moves that completion to the main
        // thread, so doOnComplete runs the callback there, tied to the activity by
        // bindToLifecycle.
        Observable.empty().compose(((RxAppCompatActivity) context).bindToLifecycle()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(() -> {
                    if (isUpdateFinishBack != null) {
                        isUpdateFinishBack.back(false);
                    }
                }).subscribe();
    }


    //更新进度
    private void setLoadingProgress(int progress) {
        NetWorkLogUtil.logE("更新进度", progress);
        // Same main-thread hop, delivering the computed percentage to progressBack.
        Observable.empty().compose(((RxAppCompatActivity) context).bindToLifecycle()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(() -> {
                    if (progressBack != null) {
                        progressBack.back(progress);
                    }
                }).subscribe();
    }

    private void h5VersionBack() {
        // Same main-thread hop; true marks the whole update run as finished.
        Observable.empty().compose(((RxAppCompatActivity) context).bindToLifecycle()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(() -> {
                    if (isUpdateFinishBack != null) {
                        isUpdateFinishBack.back(true);
                    }
                }).subscribe();
    }


}
