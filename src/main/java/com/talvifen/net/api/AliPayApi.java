/*
 * Retrofit interface for a pay-gateway user-auth POST. The absolute URL replaces the client's base
 * URL.
 */
package com.talvifen.net.api;

import com.talvifen.net.bean.BaseResultBean;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

public interface AliPayApi {

    @POST("https://pay-gateway.example/manager-mid-gateway/pay/user/auth")
    Observable<BaseResultBean> getUserAuth(@Body RequestBody Param, @HeaderMap Map<String, String> header);

}
