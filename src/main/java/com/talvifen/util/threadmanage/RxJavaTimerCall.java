/*
 * Calls doTask repeatedly at a fixed period until stop is called, on the main thread or an io
 * thread as setMain chooses. start reads the values from the chained setters, so they must be set
 * before it runs.
 */
package com.talvifen.util.threadmanage;

import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public abstract class RxJavaTimerCall {

    private void crashClose() {
        Log.e("RxJavaCall 发生异常","crashClose()");
        if (disposable != null && disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    private Disposable disposable;

    /**
     * Period in timeUnit units; Observable.interval waits one period before the first tick, so
     * with the defaults doTask first runs after one second.
     */
    private int mTime=1;
    private TimeUnit timeUnit = TimeUnit.SECONDS;
    private int mP = 0;
    private boolean isMain = true;
    public RxJavaTimerCall setmTime(int mTime){
        this.mTime = mTime;
        return this;
    }
    public RxJavaTimerCall setTimeUnit(TimeUnit timeUnit){
        this.timeUnit = timeUnit;
        return this;
    }
    public RxJavaTimerCall setMain(boolean isMain){
        this.isMain = isMain;
        return this;
    }

    /**
     * Tick index of the latest call, 0 for the first; doTask can read it.
     */
    public int getmP() {
        return mP;
    }

    public abstract void doTask();

    public void start() {
        mP = 0;
        disposable = Observable.interval(mTime, timeUnit).subscribeOn(Schedulers.io())
                .observeOn(isMain?AndroidSchedulers.mainThread():Schedulers.io())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // With a period of 2 seconds, the ticks at 2, 4 and 6 seconds set mP to 0,
                        // 1 and 2 before doTask runs.
                        mP = Integer.parseInt(aLong.toString());
                            doTask();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        crashClose();
                    }
                });
    }

    public void stop(){
        if(disposable!=null){
            disposable.dispose();
        }
    }

}
