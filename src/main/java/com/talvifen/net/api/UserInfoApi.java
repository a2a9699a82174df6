/*
 * Retrofit calls for staff info, avatar changes, register status, device info and client tokens.
 * Most pass a header map. The two device calls send form fields only.
 */
package com.talvifen.net.api;

import com.talvifen.net.bean.BaseResultBean;
import com.talvifen.net.bean.DeviceInfoBean;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface UserInfoApi {

    @GET("base/crmStaff/get")
    Observable<BaseResultBean> getUserInfo(@QueryMap Map<String, String> param, @HeaderMap Map<String, String> header);


    @GET("base/crmStaff/revertAvater")
    Observable<BaseResultBean> resetUserIcon(@QueryMap Map<String, String> param, @HeaderMap Map<String, String> header);

    @POST("base/crmStaff/updateAvater")
    Observable<BaseResultBean> uploadUserIcon(@Body RequestBody body, @HeaderMap Map<String, String> header);

    /**
     * The absolute URL overrides the base URL.
     */
    @POST("https://app-backend.example/auth/login/updateEnabledStatus")
    Observable<BaseResultBean> uploadUserRegisterStatus(@Body RequestBody body, @HeaderMap Map<String, String> header);


    /**
     * Each map entry is sent as a URL-encoded form field. Retrofit converts the Object values to
     * strings.
     */
    @FormUrlEncoded
    @POST("redis_Redis_getDeviceInfo.do")
    Observable<DeviceInfoBean> getDeviceInfo(@FieldMap Map<String, Object> body);

    /**
     * Same form encoding as getDeviceInfo, with no header map, and the response is parsed into
     * DeviceInfoBean.
     */
    @FormUrlEncoded
    @POST("redis_Redis_device.do")
    Observable<DeviceInfoBean> setDeviceInfo(@FieldMap Map<String, Object> body);

    @POST("auth/login/getClientToken")
    Observable<BaseResultBean> getClientToken(@Body RequestBody body, @HeaderMap Map<String, String> header);
}
