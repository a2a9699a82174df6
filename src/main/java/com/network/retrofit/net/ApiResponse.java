/*
 * Adapts an RxJava Observer to the three IResponse callbacks that subclasses implement.
 * onSubscribe stores the Disposable, and each terminal path calls cancel, so the subscription is
 * released after the first value, an error or completion. A null value goes to responseNull. A
 * non-null value is logged as Gson JSON and passed to responseData. Errors are mapped through
 * ExceptionHandle before reaching netError.
 */
package com.network.retrofit.net;

import com.network.retrofit.net.http.ExceptionHandle;
import com.network.retrofit.net.http.ResponseThrowable;
import com.network.retrofit.utils.NetWorkBaseUtil;
import com.network.retrofit.utils.NetWorkLogUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class ApiResponse<T> implements Observer<T>, IResponse<T> {

    private Disposable disposable;

    /**
     * Does nothing before onSubscribe has stored a Disposable, or once it is already disposed, so
     * the repeated calls from the callbacks below have no further effect.
     */
    public void cancel() {
        if (null != disposable && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        NetWorkLogUtil.logE("onSubscribe", "onSubscribe");
        disposable = d;
    }

    @Override
    public void onNext(T data) {
        if (null == data) {
            NetWorkLogUtil.logE("data 为空");
            responseNull();
            // Disposing right after the first value means any later emissions from the same source
            // are not delivered.
            cancel();
            return;
        }
        NetWorkLogUtil.logE("onNext", NetWorkBaseUtil.getInstance().getGson().toJson(data));
        responseData(data);
        cancel();
    }

    @Override
    public void onError(Throwable e) {
        NetWorkLogUtil.logE("onError", e.toString());
        cancel();
        // When the mapping yields null, netError receives null, so implementations must accept a
        // null argument.
        ResponseThrowable responseThrowable = ExceptionHandle.handleException(e);
        if (null != responseThrowable) {
            NetWorkLogUtil.logE("onError----", "错误地址" + responseThrowable.getResponseUrlContent() + "       错误信息" + responseThrowable.getCode() + responseThrowable.getMessage());
            netError(responseThrowable);
        } else {
            NetWorkLogUtil.logE("onError----getCause", e.getCause().toString());
            netError(null);
        }
    }

    @Override
    public void onComplete() {
        NetWorkLogUtil.logE("onComplete", "onComplete");
        cancel();
    }

}
