/*
 * Fires a timer every mTime milliseconds, calling doTaskTime with the tick index while the running
 * total mFixTime stays within mSum, then disposes the timer and calls doTaskFinish once. All
 * callbacks run on the Android main thread. stop cancels early and, through isStop, keeps
 * doTaskFinish from running.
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

public abstract class RxJavaTimerMillSecondsCall {

    private void crashClose() {
        Log.e("RxJavaCall 发生异常","crashClose()");
        if (disposable != null && disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    private Disposable disposable;

    /**
     * Period in milliseconds; the first tick comes one period after start.
     */
    private int mTime=1000;
    private int mSum=0;
    private int mStart=0;
    /**
     * Running total of elapsed time; only setmTime resets it to 0, so calling start again without
     * setmTime continues from the previous total.
     */
    private int mFixTime=0;
    public RxJavaTimerMillSecondsCall setmSum(int sum){
        this.mSum = sum;
        return this;
    }
    public RxJavaTimerMillSecondsCall setmStart(int start){
        this.mStart = start;
        return this;
    }
    /**
     * Also clears mStart and mFixTime, so counting with the new period begins at zero.
     */
    public RxJavaTimerMillSecondsCall setmTime(int mTime){
        this.mStart = 0;
        this.mFixTime = 0;
        this.mTime = mTime;
        return this;
    }


    public abstract void doTaskTime(Long mP);
    public abstract void doTaskFinish();
    private boolean isStop=false;

    public void start() {
        isStop = false;
        disposable = Observable.interval(mTime, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // Example with mTime 1000 and mSum 3000: ticks 0 to 2 call doTaskTime, and
                        // the fourth tick (4000 > 3000) calls doTaskFinish. The interval is
                        // disposed at that point.
                        mFixTime = mFixTime+mTime;
                        NetWorkLogUtil.logE("定时："+String.valueOf(mFixTime));
                        // With the default mSum of 0, the first tick already exceeds it, so
                        // doTaskFinish runs after one period and doTaskTime never runs.
                        if(mFixTime<=mSum){
                            doTaskTime(aLong);
                        }else{
                            // isStop limits the finish branch to once per start even if another
                            // tick arrives before disposal takes effect, and skips it after stop.
                            if(!isStop) {
                                NetWorkLogUtil.logE("定时结束 doTaskFinish");
                                isStop = true;
                                if (disposable != null) {
                                    disposable.dispose();
                                }
                                doTaskFinish();
                            }
                        }
                    }
                })
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {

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
