/*
 * Exchanges an Alipay authorization result for an AliPayAuthBean by posting the auth code and a
 * user identifier to the backend through Retrofit and RxJava. The request runs on an IO thread and
 * the callbacks run on the Android main thread, where the response is checked, parsed and passed
 * to the caller's listener, with null standing for a bad code, missing data, an empty response or
 * a network error.
 */
package com.talvifen.net.http;

import com.talvifen.application.QPIApplication;
import com.talvifen.application.app.AppSetUtils;
import com.talvifen.net.AppHttpUtils;
import com.talvifen.net.api.AliPayApi;
import com.talvifen.net.bean.BaseResultBean;
import com.talvifen.util.IPubBack;
import com.talvifen.util.ali.AliPayAuthBean;
import com.talvifen.util.ali.AuthResult;
import com.google.gson.JsonSyntaxException;
import com.network.retrofit.net.ApiResponse;
import com.network.retrofit.net.RetrofitClient;
import com.network.retrofit.net.http.ResponseThrowable;
import com.network.retrofit.utils.NetWorkLogUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付宝相关接口
 */
public class AliPayNet {

    /**
     * Prefix for log tags and for the caller label handed to AppHttpUtils.getUserTokenTime, for
     * example "AliPayNet:getAliPayAuto".
     */
    private static final String TAG = "AliPayNet";

    /**
     * 获取支付宝授权
     *
     * @param authResult   支付宝授权结果
     * @param httpListener 接口结果回调
     */
    public static void getAliPayAuto(AuthResult authResult, IPubBack.backParams<AliPayAuthBean> httpListener) {
        // Plain string map that RetrofitUtils.getRequestBody turns into the body; authResult must
        // be non-null because its code is read here, and bizUserId is read from the user held by
        // QPIApplication at call time.
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("acctType", "3");
        mapParams.put("authCode", authResult.getAuthCode());
        mapParams.put("bizUserId", QPIApplication.getQpiUser().getConPhone());
        RetrofitClient.getService()
                .instanceRetrofitGson(AliPayApi.class, new String[]{"https://crm-api.example/"})
                .getUserAuth(RetrofitUtils.getRequestBody(mapParams), RetrofitUtils.getHeader(1)
                ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiResponse<BaseResultBean>() {
                    // Runs on the main thread because of observeOn; the raw bean is logged before
                    // any check.
                    @Override
                    public void responseData(BaseResultBean baseResultBean) {
                        NetWorkLogUtil.logE(TAG + " responseData", AppSetUtils.getGsonStr(baseResultBean));
                        if (baseResultBean != null) {
                            // When getUserTokenTime returns true for this status and message, the
                            // handler stops here and the listener is not called.
                            if (AppHttpUtils.getUserTokenTime(TAG + ":getAliPayAuto", baseResultBean.getStatus(),
                                    baseResultBean.getMessage())) {
                                return;
                            }
                        }
                        // Only code "10000" with non-null data counts as success; code "10000"
                        // with null data, or any other code such as "200", ends in back(null).
                        if (!"10000".equals(baseResultBean.getCode()) || baseResultBean.getData() == null) {
                            if (httpListener != null) {
                                httpListener.back(null);
                            }
                            return;
                        }
                        try {
                            AliPayAuthBean bean = AppSetUtils.transGson(baseResultBean.getData(), AliPayAuthBean.class);
                            if (httpListener != null) {
                                httpListener.back(bean);
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void responseNull() {
                        if (httpListener != null) {
                            httpListener.back(null);
                        }
                    }

                    @Override
                    public void netError(ResponseThrowable e) {
                        // The code and message are concatenated with no separator; then null is
                        // reported just as in responseNull.
                        NetWorkLogUtil.logE(TAG + " netError", e.getCode() + e.getMessage());
                        if (httpListener != null) {
                            httpListener.back(null);
                        }
                    }
                });
    }
}
