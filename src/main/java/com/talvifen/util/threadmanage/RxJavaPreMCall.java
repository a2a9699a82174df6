/*
 * Runs preTask on the Android main thread, then calls runTask on an RxJava io thread with an
 * emitter, and calls finishTask on the main thread once for each value runTask emits. Unlike a
 * return value, the emitter lets runTask deliver zero, one or several results. Exceptions are
 * printed and passed to crashClose; resultTask separately forwards a PluginResult to a Cordova
 * callback.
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

public abstract class RxJavaPreMCall<T> {

    private void crashClose() {
        Log.e("RxJavaCall 发生异常","crashClose()");
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    private Disposable disposable;

    public abstract void preTask();

    /**
     * Values passed to emitter.onNext must be non-null, since RxJava 2 rejects nulls; each one
     * reaches finishTask on the main thread.
     */
    public abstract void runTask(ObservableEmitter<T> emitter);

    public abstract void finishTask(T t);

    public void start() {
        disposable = Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                try {
                    preTask();
                    // Only a trigger for the flatMap; if preTask throws, nothing is emitted and
                    // runTask is never called.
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
                        // Subscribed on the io thread picked by the observeOn above, so runTask
                        // runs there.
                        return Observable.create(new ObservableOnSubscribe<T>() {
                            @Override
                            public void subscribe(ObservableEmitter<T> e) throws Exception {

                                try {
                                    runTask(e);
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
     * Logs the message and sends result to callbackContext when non-null; exceptions are printed,
     * not rethrown.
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
