/*
 * Runs runTask on an RxJava io thread and hands its one result to finishTask on the Android main
 * thread, once per start call. Exceptions from either step are printed and passed to crashClose,
 * which disposes the subscription. resultTask is a separate helper that sends a Cordova
 * PluginResult to a callback.
 */
package com.talvifen.util.threadmanage;

import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;

public abstract class RxJavaCall<T> {

    /**
     * Disposes the subscription only if it is still live; the field is set when start's subscribe
     * call returns.
     */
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
                // RxJava 2 rejects null values, so a null result is replaced by an empty string
                // cast to T, and finishTask receives "" instead of null.
                if (result == null) {
                    e.onNext((T) "");
                } else {
                    e.onNext(result);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                crashClose();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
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
     * Logs the result's message and passes result to callbackContext; a null callbackContext skips
     * the send, and any exception is printed, not rethrown.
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
