/*
 * Posts finishTask to the Android main thread: an empty Observable completes at once, observeOn
 * moves that completion to the main thread, and doOnComplete runs finishTask there. Exceptions are
 * printed and passed to crashClose.
 */
package com.talvifen.util.threadmanage;

import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public abstract class RxJavaRunMainCall {

    private void crashClose() {
        Log.e("RxJavaCall 发生异常","crashClose()");
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    private Disposable disposable;

    public abstract void finishTask();

    public void start() {
        // Observable.empty has no work, so subscribeOn(io) only sets where the completion signal
        // starts.
        disposable = Observable.empty().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(()->{
                    try {
                        finishTask();
                    } catch (Exception e) {
                       e.printStackTrace();
                       crashClose();
                    }
                }).subscribe();
    }

}
