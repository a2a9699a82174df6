/*
 * RxJava observer that turns a BaseResponseBean into a typed result for subclasses. onNext treats
 * status "200" as success. It converts data to JSON with Gson and parses that JSON into the first
 * type argument of the subclass's declaration. Null beans, other statuses, empty data and
 * exceptions go to failure. onError disposes the subscription, logs the handled exception and
 * always ends in netError. The Disposable from onSubscribe is kept so that cancel, onError and
 * onComplete can dispose it.
 */
package com.talvifen.base.net;

import com.talvifen.base.CommonUtil;
import com.network.retrofit.net.http.ExceptionHandle;
import com.network.retrofit.net.http.ResponseThrowable;
import com.network.retrofit.utils.NetWorkBaseUtil;
import com.network.retrofit.utils.NetWorkLogUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * RXJava 网络请求回调
 */

public abstract class APIResponse<T> implements Observer<BaseResponseBean> {

    //日志标签
    private String TAG_TYPE = "data 类型";

    //请求订阅
    private Disposable disposable;

    public APIResponse() {
    }

    //用于请求中断
    public void cancel() {
        // Before onSubscribe has run there is nothing to dispose, so cancel does nothing.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        NetWorkLogUtil.logE("onSubscribe", "onSubscribe");
        // Stored so that cancel can stop a request that is still running.
        this.disposable = d;
    }


    @Override
    public void onNext(BaseResponseBean tBaseResponseBean) {
        NetWorkLogUtil.logE("请求结果  onNext", NetWorkBaseUtil.getInstance().getGson().toJson(tBaseResponseBean));
        // failure can receive a null bean here, so subclasses must handle null.
        if (CommonUtil.objIsEmpty(tBaseResponseBean) || tBaseResponseBean.getStatus() == null) {
            NetWorkLogUtil.logE("tBaseResponseBean 为空");
            failure(tBaseResponseBean);
            return;
        }
        // Status is compared as the exact text "200", so any other code or spelling goes to
        // failure.
        if (tBaseResponseBean.getStatus().equals("200")) {//请求成功
            try {
                // Converting data to JSON, whatever object it currently holds, lets Gson rebuild
                // it as T.
                String datsToJson = NetWorkBaseUtil.getInstance().getGson().toJson(tBaseResponseBean.getData());
                Type mType = this.getType();
                // For String, the JSON text itself is the result: data {"a":1} gives {"a":1}, and
                // string data abc gives "abc" with its quotes.
                if (mType == String.class) {
                    NetWorkLogUtil.logE(TAG_TYPE, "String");
                    success((T) datsToJson, tBaseResponseBean.getMessage());
                    return;
                }
                //判断解析是否有错
                if (CommonUtil.strIsEmpty(datsToJson)) {
                    NetWorkLogUtil.logE(TAG_TYPE, "data =“” 情形");
                    failure(tBaseResponseBean);
                } else {
                    //拼装对象
                    if (mType == List.class) {
                        NetWorkLogUtil.logE(TAG_TYPE, "list没有指定泛型类型的");
                    } else if (mType == Map.class) {
                        NetWorkLogUtil.logE(TAG_TYPE, "map没有指定泛型类型的");
                    } else if (mType instanceof ParameterizedType && ((ParameterizedType) mType).getActualTypeArguments().length == 1) {
                        NetWorkLogUtil.logE(TAG_TYPE, "List指定泛型类型的");
                    } else if (mType instanceof ParameterizedType && ((ParameterizedType) mType).getActualTypeArguments().length == 2) {
                        NetWorkLogUtil.logE(TAG_TYPE, "map指定泛型类型的");
                    } else {
                        NetWorkLogUtil.logE(TAG_TYPE, "其它单个对象类型");
                    }
                    // A raw List or Map parses with Gson's default element types; a parameterized
                    // type such as List<Item> gives Item elements.
                    T result = NetWorkBaseUtil.getInstance().getGson().fromJson(datsToJson, mType);
                    success(result, tBaseResponseBean.getMessage());
                }


            } catch (Exception e) {
                e.printStackTrace();
                NetWorkLogUtil.logE("failure  isSuccess=true  但返回值解析出现问题");
                failure(tBaseResponseBean);
            }
        } else {
            NetWorkLogUtil.logE("请求获取结果 数据失败 isSuccess=false " + tBaseResponseBean.getStatus());

            failure(tBaseResponseBean);
        }
    }

    @Override
    public void onError(Throwable e) {
        NetWorkLogUtil.logE("onError", "onError" + e.getMessage());
        try {
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }


        try {
            ResponseThrowable responseThrowable = ExceptionHandle.handleException(e);
            // With no handled result, the raw cause is logged; a null cause throws here and the
            // outer catch absorbs it.
            if (responseThrowable == null) {
                NetWorkLogUtil.logE("onError----getCause", e.getCause().toString());
            } else {
                NetWorkLogUtil.logE("onError----", "错误地址" + responseThrowable.getResponseUrlContent() + "       错误信息" + responseThrowable.getCode() + responseThrowable.getMessage());
            }
        } catch (Exception eError) {
            eError.printStackTrace();
        }

        // Reached whether or not logging succeeded, so every error ends in exactly one netError
        // call.
        netError();
    }

    @Override
    public void onComplete() {
        NetWorkLogUtil.logE("onComplete", "onComplete");
        // The subscription is released once the stream has ended normally.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }


    /**
     * 成功回调
     *
     * @param t       解析得到的数据实体对象
     * @param content 请求时返回的提示数据content
     */
    public abstract void success(T t, String content);

    /**
     * 失败回调
     *
     * @param result 返回的错误数据对象
     */
    public abstract void failure(BaseResponseBean result);

    /**
     * 错误回调
     * 例如请求时遇到网络异常的情况
     */
    public abstract void netError();

    /**
     * @return 　Type　用于数据解析，即子类声明的第一个泛型参数
     */
    public Type getType() {
        // 子类声明的父类类型
        Type type = getClass().getGenericSuperclass();
        // 获取此类型的实际类型参数，即 <> 包裹的参数
        return ((ParameterizedType) type).getActualTypeArguments()[0];
    }

    /**
     * 打印类型
     *
     * @param mType
     */
    public void showType(Type mType) {
        // Uses the same checks as onNext: List<Item> has one type argument and logs as a generic
        // list, while Map<String, Item> has two and logs as a generic map.
        if (mType == String.class) {
            NetWorkLogUtil.logE("String");
        } else if (mType == List.class) {
            NetWorkLogUtil.logE("list没有指定泛型类型的");
        } else if (mType == Map.class) {
            NetWorkLogUtil.logE("map没有指定泛型类型的");
        } else if (mType instanceof ParameterizedType && ((ParameterizedType) mType).getActualTypeArguments().length == 1) {
            NetWorkLogUtil.logE("List指定泛型类型的");
        } else if (mType instanceof ParameterizedType && ((ParameterizedType) mType).getActualTypeArguments().length == 2) {
            NetWorkLogUtil.logE("map指定泛型类型的");
        } else {
            NetWorkLogUtil.logE("其它单个对象类型");
        }
    }
}
