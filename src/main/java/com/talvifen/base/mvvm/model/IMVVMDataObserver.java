/*
 * Result hooks a model subclass implements; isCache marks replayed cached data.
 */
package com.talvifen.base.mvvm.model;

public interface IMVVMDataObserver<DATA> {

    void onSuccess(DATA data, boolean isCache, String msg);

    void onFailure(ErrorResult mErrorResult);

}
