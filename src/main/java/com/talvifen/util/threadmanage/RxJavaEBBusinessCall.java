/*
 * Builds a Cordova PluginResult on an RxJava io thread through runTask and delivers it on the
 * Android main thread via finishTask to the callbackContext given to start. Exceptions in either
 * step are printed and passed to crashClose, which disposes the subscription.
 */
package com.talvifen.util.threadmanage;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;

public abstract class RxJavaEBBusinessCall {

    private void crashClose() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    private Disposable disposable;

    /**
     * Runs on an io thread; it must return a non-null result, because RxJava 2 does not pass null
     * values on to finishTask.
     */
    public abstract PluginResult runTask();

    /**
     * Overridable default: sends the result only when both arguments are non-null, and prints any
     * exception from the send.
     */
    public void finishTask(PluginResult pluginResult,CallbackContext callbackContext) {
        if (callbackContext != null && pluginResult != null) {
            try {
                callbackContext.sendPluginResult(pluginResult);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void start(CallbackContext callbackContext) {
        disposable = Observable.create((ObservableOnSubscribe<PluginResult>) e -> {
            try {
                e.onNext(runTask());
            } catch (Exception ex) {
                ex.printStackTrace();
                crashClose();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pluginResult -> {
                    try {
                        finishTask(pluginResult,callbackContext);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        crashClose();
                    }
                });
    }
}
