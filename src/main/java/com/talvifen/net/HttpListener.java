package com.talvifen.net;

/**
 * Http请求的监听器
 *
 */
public abstract class HttpListener<T> {
    /**
     * 请求开始
     */
    public void onStart() {

    }

    /**
     * 请求成功
     *
     * @param t 返回结果
     */
    public abstract void onSuccess(T t);

    /**
     * 请求出错
     *
     * @param errorCode 错误码
     */
    public abstract void onError(EbeiErrorCode errorCode);

    /**
     * 在后台线程处理返回结果
     */
    public void onDoInBackground(T t){

    }
}
