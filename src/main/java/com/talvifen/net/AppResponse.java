/*
 * Adapts an RxJava stream to the IResponse callbacks: onNext passes a non-null item to
 * responseData and a null one to responseNull, and onError converts the throwable through
 * ExceptionHandle before calling netError. The Disposable saved in onSubscribe is disposed after
 * the first item, on error and on completion, so a subclass receives at most one result per
 * subscription.
 */
package com.talvifen.net;

import com.network.retrofit.net.IResponse;
import com.network.retrofit.net.http.ExceptionHandle;
import com.network.retrofit.net.http.ResponseThrowable;
import com.network.retrofit.utils.NetWorkBaseUtil;
import com.network.retrofit.utils.NetWorkLogUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * @Description: 最后接收呈现数据处理
 */
public abstract class AppResponse<T> implements Observer<T>, IResponse<T> {

    private Disposable disposable;
    /**
     * 取消订阅
     */
    public void cancel() {
        // Guarded so repeated calls, or calls before onSubscribe, do nothing.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        NetWorkLogUtil.logE("onSubscribe", "onSubscribe");
        disposable = d;
    }

    @Override
    public void onNext(T baseData) {
        if (baseData == null) {
            NetWorkLogUtil.logE("data 为空");
            responseNull();
            cancel();
            return;
        }
        NetWorkLogUtil.logE("onNext", NetWorkBaseUtil.getInstance().getGson().toJson(baseData));
        responseData(baseData);
        cancel();
    }

    @Override
    public void onError(Throwable throwable) {
        NetWorkLogUtil.logE("onError", throwable.toString());
        cancel();
        ResponseThrowable responseThrowable = ExceptionHandle.handleException(throwable);
        // When ExceptionHandle yields nothing, netError still runs with null, so subclasses must
        // accept a null argument.
        if (responseThrowable != null) {
            NetWorkLogUtil.logE("onError----", "错误地址"+responseThrowable.getResponseUrlContent()+"       错误信息"+(responseThrowable.getCode() + responseThrowable.getMessage()));
            netError(responseThrowable);
        } else {
            NetWorkLogUtil.logE("onError----getCause", throwable.getCause().toString());
            netError(null);
        }
    }

    @Override
    public void onComplete() {
        NetWorkLogUtil.logE("onComplete", "onComplete");
        cancel();
    }
}
