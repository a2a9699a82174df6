/*
 * Counts with Observable.intervalRange: starting at mStart it emits mSum consecutive values, the
 * first after mDelay seconds and then one every mTime seconds, calling doTaskTime with each on the
 * Android main thread. When the range is used up, doTaskFinish runs unless stop was called first.
 * start reads the setter values, so they must be set before it runs.
 */
package com.talvifen.util.threadmanage;

import android.util.Log;

import com.network.retrofit.utils.NetWorkLogUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public abstract class RxJavaTimerNumCall {

    private void crashClose() {
        Log.e("RxJavaCall 发生异常","crashClose()");
        if (disposable != null && disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    private Disposable disposable;

    /**
     * With the defaults, doTaskTime gets 0 to 59, the first at once and then one each second,
     * followed by doTaskFinish.
     */
    private int mTime=1;
    private int mSum=60;
    private int mDelay=0;
    private int mStart=0;
    public RxJavaTimerNumCall setmSum(int sum){
        this.mSum = sum;
        return this;
    }
    public RxJavaTimerNumCall setmDelay(int delay){
        this.mDelay = delay;
        return this;
    }
    public RxJavaTimerNumCall setmStart(int start){
        this.mStart = start;
        return this;
    }
    public RxJavaTimerNumCall setmTime(int mTime){
        this.mTime = mTime;
        return this;
    }

    public abstract void doTaskTime(Long mP);
    public abstract void doTaskFinish();
    private boolean isStop=false;

    public void start() {
        isStop = false;
        // Example: mStart 10, mSum 3, mDelay 2 and mTime 1 emit 10, 11 and 12 at 2, 3 and 4
        // seconds, then complete. A count of 0 emits nothing before completing.
        disposable = Observable.intervalRange(mStart,mSum, mDelay, mTime, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        NetWorkLogUtil.logE("定时："+String.valueOf(aLong));
                        doTaskTime(aLong);
                    }
                })
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        // stop sets isStop before disposing, so a completion after stop does not
                        // report a finish.
                        if(!isStop) {
                            NetWorkLogUtil.logE("定时结束 doTaskFinish");
                            doTaskFinish();
                        }
                    }
                }).subscribe(aLong -> {
                }, throwable -> crashClose());
    }

    public void stop(){
        isStop = true;
        NetWorkLogUtil.logE("结束定时：stop");
        if(disposable!=null){
            disposable.dispose();
        }
    }

}
