/*
 * Runs runTask and then finishTask with its result, both on RxJava io threads, so neither touches
 * the Android main thread. Exceptions in either step are printed and passed to crashClose.
 * resultTask separately forwards a PluginResult to a Cordova callback.
 */
package com.talvifen.util.threadmanage;

import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;

public abstract class RxJavaSonCall<T> {

    private void crashClose() {
        Log.e("RxJavaCall 发生异常","crashClose()");
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    private Disposable disposable;

    public abstract T runTask();

    public abstract void finishTask(T t);

    public void start() {
        disposable = Observable.create((ObservableOnSubscribe<T>) e -> {
            try {

                T result = runTask();
                if (result == null) {
                    // RxJava 2 rejects nulls, so a null result is sent as an empty string cast to
                    // T.
                    e.onNext((T) "");
                } else {
                    e.onNext(result);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                crashClose();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(t -> {
                    // observeOn(io) hands this to its own io worker, so finishTask may run on a
                    // different thread from runTask.
                    try {
                        finishTask(t);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        crashClose();
                    }
                });
    }

    /**
     * Sends result to callbackContext when that is non-null, after logging its message; exceptions
     * are printed, not rethrown.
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
