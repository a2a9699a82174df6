/*
 * Sends offline problem reports to a server through Retrofit and RxJava, and reports the outcome
 * through a two-value callback of a success flag and the parsed result. Both methods copy the
 * caller's map and take the shared RetrofitClient and its OkHttp client. Each builds a Gson
 * service on a fixed base URL and posts the map as a request body with header variant 1 to the
 * given relative url. The network work runs on the io scheduler and results are delivered on the
 * Android main thread. A response first passes the token-time check; after that, success means a
 * code equal to the string "200", and any other code, an empty response or a network error reports
 * false.
 */
package com.talvifen.net.http;

import com.talvifen.application.app.AppSetUtils;
import com.talvifen.net.AppHttpUtils;
import com.talvifen.net.api.UploadOffLineApi;
import com.talvifen.net.bean.BaseResultBean;
import com.talvifen.net.bean.UploadProblemDetailsResultBean;
import com.talvifen.util.IPubBack;
import com.network.retrofit.net.ApiResponse;
import com.network.retrofit.net.RetrofitClient;
import com.network.retrofit.net.http.ResponseThrowable;
import com.network.retrofit.utils.NetWorkLogUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

public class UploadOffLineNet {
    private static final String TAG = "UploadOffLineNet";

    public static void submitOffLineProblem(String url, Map<String, String> valuePair,
                                            final IPubBack.backParamsMult<Boolean,BaseResultBean> isSuccess) {
        // The request body is built from a copy of valuePair; a null valuePair throws
        // NullPointerException from putAll before any request is made.
        Map<String, String> map = new HashMap<>();
        map.putAll(valuePair);
        RetrofitClient service = RetrofitClient.getService();
        OkHttpClient okHttpClient = RetrofitClient.getService().getOkHttpClient();
        RetrofitClient.ParmaType type = RetrofitClient.ParmaType.TYPE_GSON;
        // This one-element array is the base address for the Retrofit instance, and url is handed
        // to submitProblem as the relative endpoint.
        String[] ss = {"https://api.example/MQTTProxy/"};
        service.instanceRetrofit(UploadOffLineApi.class, okHttpClient, type, ss)
                .submitProblem(url, RetrofitUtils.getRequestBody(map), RetrofitUtils.getHeader(1))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiResponse<BaseResultBean>() {
                    @Override
                    public void responseData(BaseResultBean result) {
                        NetWorkLogUtil.logE(TAG.concat(" responseData"), AppSetUtils.getGsonStr(result));
                        if(result!=null){
                            // When getUserTokenTime returns true the handler returns at once, so
                            // isSuccess is never called for that response and callers must not
                            // rely on always getting a callback.
                            if(AppHttpUtils.getUserTokenTime(TAG.concat(":putMeterReade"),result.getStatus(),result.getMessage())){
                                return;
                            }
                        }
                        // Success compares the code as a string: a code of "200" gives back(true,
                        // result), while "500" gives back(false, result), so on failure the caller
                        // can still read the server's message.
                        if (result != null && "200".equals(result.getCode())) {
                            isSuccess.back(true,result);
                        } else {
                            isSuccess.back(false,result);
                        }
                    }

                    @Override
                    public void responseNull() {
                        NetWorkLogUtil.logE(TAG, " responseNull:");
                        // Empty responses and network errors pass null as the second value, so a
                        // callback must null-check the result before reading it.
                        isSuccess.back(false,null);
                    }

                    @Override
                    public void netError(ResponseThrowable errorInfo) {
                        NetWorkLogUtil.logE(TAG.concat(" netError"), errorInfo.getCode() + errorInfo.getMessage());
                        isSuccess.back(false,null);
                    }
                });
    }

    /**
     * This follows the same flow as submitOffLineProblem but calls submitProblemDetails. It parses
     * into UploadProblemDetailsResultBean, whose message is read with getMsg for the token check.
     */
    public static void submitOffLineProblemDetails(String url, Map<String, String> valuePair,
                                            final IPubBack.backParamsMult<Boolean,UploadProblemDetailsResultBean> isSuccess) {
        Map<String, String> map = new HashMap<>();
        map.putAll(valuePair);
        RetrofitClient service = RetrofitClient.getService();
        OkHttpClient okHttpClient = RetrofitClient.getService().getOkHttpClient();
        RetrofitClient.ParmaType type = RetrofitClient.ParmaType.TYPE_GSON;
        String[] ss = {"https://api.example/MQTTProxy/"};
        service.instanceRetrofit(UploadOffLineApi.class, okHttpClient, type, ss)
                .submitProblemDetails(url, RetrofitUtils.getRequestBody(map), RetrofitUtils.getHeader(1))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiResponse<UploadProblemDetailsResultBean>() {
                    @Override
                    public void responseData(UploadProblemDetailsResultBean result) {
                        NetWorkLogUtil.logE(TAG.concat(" responseData"), AppSetUtils.getGsonStr(result));
                        if(result!=null){
                            if(AppHttpUtils.getUserTokenTime(TAG.concat(":submitOffLineProblemDetails"),result.getStatus(),result.getMsg())){
                                return;
                            }
                        }
                        if (result != null && "200".equals(result.getCode())) {
                            isSuccess.back(true,result);
                        } else {
                            isSuccess.back(false,result);
                        }
                    }

                    @Override
                    public void responseNull() {
                        NetWorkLogUtil.logE(TAG, " responseNull:");
                        isSuccess.back(false,null);
                    }

                    @Override
                    public void netError(ResponseThrowable errorInfo) {
                        NetWorkLogUtil.logE(TAG.concat(" netError"), errorInfo.getCode() + errorInfo.getMessage());
                        isSuccess.back(false,null);
                    }
                });
    }

}
