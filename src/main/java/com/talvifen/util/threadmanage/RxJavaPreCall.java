/*
 * Runs three steps in a fixed order for each start call: preTask on the Android main thread, then
 * runTask on an RxJava io thread, then finishTask with runTask's result back on the main thread.
 * The empty string emitted after preTask only triggers the flatMap that starts runTask. An
 * exception in any step is printed, stops the chain at that step and is passed to crashClose.
 * resultTask separately forwards a PluginResult to a Cordova callback.
 */
package com.talvifen.util.threadmanage;

import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;

public abstract class RxJavaPreCall<T> {

    private void crashClose() {
        Log.e("RxJavaCall 发生异常","crashClose()");
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    private Disposable disposable;

    public abstract void preTask();

    public abstract T runTask();

    public abstract void finishTask(T t);

    public void start() {
        // subscribeOn(mainThread) below makes this block, and so preTask, run on the main thread.
        disposable = Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                try {
                    preTask();
                    // The emitted value is ignored; it only signals that preTask finished. If
                    // preTask throws, nothing is emitted and runTask never runs.
                    e.onNext("");
                } catch (Exception ex) {
                    ex.printStackTrace();
                    crashClose();
                }
            }
        }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                .flatMap(new Function<Object, ObservableSource<T>>() {
                    @Override
                    public ObservableSource<T> apply(Object o) throws Exception {
                        // This inner source is created and subscribed on the io thread chosen by
                        // observeOn above, so runTask runs there.
                        return Observable.create(new ObservableOnSubscribe<T>() {
                            @Override
                            public void subscribe(ObservableEmitter<T> e) throws Exception {

                                try {

                                    T t = runTask();
                                    if (t == null) {
                                        // RxJava 2 rejects null values, so a null result is sent
                                        // as an empty string cast to T.
                                        e.onNext((T) "");
                                    } else {
                                        e.onNext(t);
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    crashClose();
                                }
                            }
                        });
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(t -> {
                    try {
                        finishTask(t);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        crashClose();
                    }
                });
    }

    /**
     * Logs the message and sends result to callbackContext when that is non-null; exceptions are
     * printed, not rethrown.
     */
    public void resultTask(PluginResult result, CallbackContext callbackContext){
        Log.e("RxJavaCall","resultTask");
        try {
            if (result != null) {
                com.selnedor.utility.Log.i("onPostExecute " + result.getMessage());
            }
            if (callbackContext != null) {
                callbackContext.sendPluginResult(result);
                com.selnedor.utility.Log.e("RxJavaCall  onPostExecute" + result.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
