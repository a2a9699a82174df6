/*
 * Runs a repeating background job that pushes locally stored offline work orders to the server and
 * periodically refreshes base data. setContext must be called before startPushOffLineTask, because
 * every step builds its tasks from mContext. Each timer tick first uploads offline orders, then,
 * from the second tick on, re-downloads base data. When that download finishes, it uploads again
 * and loads the closed problems. Finished uploads are announced through offLineRefresh and
 * QPIApplication.isOffLineForm.
 */
package com.talvifen.client;

import android.content.Context;

import com.talvifen.application.QPIApplication;
import com.talvifen.application.app.AppLiveEvent;
import com.talvifen.building.inspection.task.YSLSyncMessageReceivedListener;
import com.talvifen.building.inspection.util.BIDownloadBaseTask;
import com.talvifen.building.inspection.util.BIUploadTask;
import com.talvifen.building.inspection.util.BIUploadTool;
import com.talvifen.building.inspection.util.bisync.BISync;
import com.talvifen.thread.QPIThreadPool;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.SyncMessageDistribution;
import com.talvifen.util.TaskUtils;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.util.threadmanage.RxJavaCall;
import com.network.retrofit.utils.NetWorkLogUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import torbetro.yongsheng.com.R;

public class OfflineTaskPushClient {
    /**
     * Holder idiom: the JVM creates the instance lazily and once, on the first getInstance call.
     */
    private static class InstanceHolder {
        private static OfflineTaskPushClient instance = new OfflineTaskPushClient();
    }

    private static OfflineTaskPushClient getInstance() {
        return InstanceHolder.instance;
    }

    public static OfflineTaskPushClient getService() {
        return OfflineTaskPushClient.getInstance();
    }

    /**
     * Posted true each time an offline-order upload finishes, so observers can reload their lists.
     */
    public static AppLiveEvent<Boolean> offLineRefresh = new AppLiveEvent<>();

    private Context mContext;
    private Disposable taskDisposable;
    /**
     * Counts ticks already handled; syncBaseData reads it to skip the first tick.
     */
    private int mCount = 0;

    public OfflineTaskPushClient setContext(Context context) {
        this.mContext = context;
        return this;
    }

    public void startPushOffLineTask() {
        // Disposing the old subscription keeps repeated start calls from running two timers side
        // by side.
        if (taskDisposable != null && !taskDisposable.isDisposed()) {
            taskDisposable.dispose();
        }
        // The first tick fires after 5 seconds and the rest every 3600 seconds, with values 0, 1,
        // 2 at roughly 5 s, 3605 s and 7205 s. Because of observeOn, accept runs on the main
        // thread, so the real work is handed to the HTTP thread pool.
        taskDisposable = Observable.interval(5, 3600, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        NetWorkLogUtil.logE("startPushOffLineTask   第" + aLong + "小时");
                        pushOffLineTask();
                        syncBaseData();
                        mCount++;
                    }
                });
    }

    /**
     * 上传本地未同步工单
     */
    private void pushOffLineTask() {
        // Returns early when the local offline-order count is zero or below, so no upload task or
        // listener is created.
        if (new TaskUtils(mContext).getOffLineTask() <= 0) {
            NetWorkLogUtil.logE("没有离线工单");
            return;
        }
        YSLSyncMessageReceivedListener syncMessageReceivedListener = new YSLSyncMessageReceivedListener(mContext, new YSLSyncMessageReceivedListener.OnSyncListener() {
            @Override
            public void finished() {
                offLineRefresh.postValue(true);
                QPIApplication.isOffLineForm.postValue(true);
            }
        });
        syncMessageReceivedListener.setShowLoading(false);
        BIUploadTask biUploadTask = new BIUploadTask(mContext, syncMessageReceivedListener);
        // The listener is given the task it reports on, after the task was built with that same
        // listener.
        syncMessageReceivedListener.setSyncInterface(biUploadTask);
        QPIThreadPool.HTTP_THREAD_POOL.execute(biUploadTask);
        new BISync(mContext, null).uploadOperate("基础数据", "点击上传任务");
    }

    /**
     * 同步基础数据
     */
    private void syncBaseData() {
        // Exceptions are caught here so they never leave accept, where an uncaught throw would end
        // the interval subscription.
        try {
            // On tick 0 mCount is still 0, so only the order push runs; mCount then becomes 1, and
            // tick 1 (about an hour later) does the first base-data sync.
            if (mCount == 0) return;
            String userId = MySPUtilsName.getSP("userId", "");
            // The per-user flag, keyed as isDownloadBaseData_ plus the stored userId, is reset to
            // false before every timed download.
            MySPUtilsName.saveSP("isDownloadBaseData_" + userId, false);
            YSLSyncMessageReceivedListener messageReceivedListener = new YSLSyncMessageReceivedListener(mContext, new YSLSyncMessageReceivedListener.OnSyncListener() {
                @Override
                public void finished() {
                    NetWorkLogUtil.logE("定时同步", "基础数据同步 完成");
                    // Runs only after the base-data download reports finished, so the following
                    // upload sees the refreshed data.
                    onSyncCloseProblemClick();
                }
            });
            messageReceivedListener.setShowLoading(false);
            messageReceivedListener.setShowToast(false);
            BIDownloadBaseTask downloadSyncTask = new BIDownloadBaseTask(mContext, messageReceivedListener);
            QPIThreadPool.HTTP_THREAD_POOL.execute(downloadSyncTask);
            new BISync(mContext, null).uploadOperate("基础信息", "更新基础数据");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onSyncCloseProblemClick() {
        new RxJavaCall<Object>() {
            // Written inside runTask and read in finishTask to choose the log message.
            private boolean isSuccess = false;

            @Override
            public Object runTask() {
                BISync sync = new BISync(mContext, new SyncMessageDistribution.OnSyncMessageReceivedListener() {
                    @Override
                    public void handleMessage(int msg, String data, Object args) {
                        // Progress messages only reach the log, and only when the text is
                        // non-empty and contains a percent sign.
                        String val;
                        if (!PublicFunctions.isStringNullOrEmpty(val = data)
                                && val.contains("%")) {
                            String strIndex = val;
                            NetWorkLogUtil.logE("任务同步百分比:" + strIndex);
                        }
                    }
                });
                // If the upload fails, loading closed problems is skipped and isSuccess stays
                // false.
                isSuccess = new BIUploadTool(mContext, null).doUpload();
                if (!isSuccess) {
                    return null;
                }
                isSuccess = sync.loadProblemClosedInLocal();
                return null;
            }

            @Override
            public void finishTask(Object o) {
                if (isSuccess) {
                    NetWorkLogUtil.logE("任务同步:" + QPIApplication.getApplication().getString(R.string.sync_complete));
                } else {
                    NetWorkLogUtil.logE("任务同步:" + QPIApplication.getApplication().getString(R.string.sync_failed));
                }
            }
        }.start();
    }
}
