/*
 * Retrofit calls for user checks, SMS codes and the login variants. Some send a RequestBody and
 * others send a string map that the converter serializes.
 */
package com.talvifen.net.api;

import com.talvifen.net.bean.BaseResultBean;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

public interface LoginApi {

    /**
     * Compile-time constant, so it can be used as the path in the annotation below and read by
     * other code.
     */
    String AUTH_LOGIN_PAD_LOGIN = "auth/login/padLogin";

    @POST("gray/app/version/adaptCheck")
    Observable<BaseResultBean> checkUserID(@Body RequestBody body, @HeaderMap Map<String, String> header);

    @POST("community/ownerAuthInfo/getSmsCode/new")
    Observable<BaseResultBean> getSMS(@Body RequestBody body, @HeaderMap Map<String, String> header);

    /**
     * The param map becomes the JSON or other converter-defined body, not form fields.
     */
    @POST(AUTH_LOGIN_PAD_LOGIN)
    Observable<BaseResultBean> loginForPw(@Body Map<String, String> param, @HeaderMap Map<String, String> header);

    @POST("auth/login/verifylogin")
    Observable<BaseResultBean> loginForUpdataUser(@Body Map<String, String> param, @HeaderMap Map<String, String> header);

    @POST("auth/login/smsCodeLogin")
    Observable<BaseResultBean> loginForSMS(@Body Map<String, String> param, @HeaderMap Map<String, String> header);

    @POST("auth/login/internalLogin")
    Observable<BaseResultBean> loginForNeiBu(@Body Map<String, String> param, @HeaderMap Map<String, String> header);

}
