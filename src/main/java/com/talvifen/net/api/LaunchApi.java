/*
 * Retrofit calls for app version checks, H5 updates, notice records and token validation. The
 * paths have no leading "/", so they resolve under the base URL's path.
 */
package com.talvifen.net.api;

import com.talvifen.net.bean.BaseResultBean;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

public interface LaunchApi {

    @POST("gray/app/version/checkOrUpdate")
    Observable<BaseResultBean> getAppVersion(@Body RequestBody body, @HeaderMap Map<String, String> header);


    @POST("gray/notice/addNoticeRecord")
    Observable<BaseResultBean> getNotice(@Body RequestBody body, @HeaderMap Map<String, String> header);

    @POST("gray/app/version/H5batchUpdate")
    Observable<BaseResultBean> getH5Version(@Body RequestBody body, @HeaderMap Map<String, String> header);

    @POST("gray/app/version/H5FullUpdate")
    Observable<BaseResultBean> getH5VersionAuto(@Body RequestBody body, @HeaderMap Map<String, String> header);


    /**
     * Unlike the other calls here, it takes no header map, so only headers added by interceptors
     * are sent.
     */
    @POST("auth/login/validationToken")
    Observable<BaseResultBean> getToken(@Body RequestBody body);

}
