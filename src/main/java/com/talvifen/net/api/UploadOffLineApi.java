/*
 * Retrofit POSTs for offline problem submissions, with the full URL supplied by the caller.
 */
package com.talvifen.net.api;

import com.talvifen.net.bean.BaseResultBean;
import com.talvifen.net.bean.UploadProblemDetailsResultBean;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface UploadOffLineApi {

    @POST
    Observable<BaseResultBean> submitProblem(@Url String url, @Body RequestBody body, @HeaderMap Map<String, String> header);


    /**
     * Same request shape as submitProblem, but the response is parsed into
     * UploadProblemDetailsResultBean.
     */
    @POST
    Observable<UploadProblemDetailsResultBean> submitProblemDetails(@Url String url, @Body RequestBody body, @HeaderMap Map<String, String> header);
}
