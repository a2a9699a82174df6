/*
 * Retrofit calls for AI evaluation data. The save call sends a body map, and the two reads send
 * their map as query parameters.
 */
package com.talvifen.net.api;

import com.talvifen.net.bean.BaseResultBean;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface MainApi {

    @POST("worksession/aiEvaluate/save")
    Observable<BaseResultBean> aiEvaluate(@Body Map<String, String> param, @HeaderMap Map<String, String> header);

    /**
     * Each map entry is appended as a query parameter.
     */
    @GET("worksession/chAiDetail/getRecordingText")
    Observable<BaseResultBean> getRecordingText(@QueryMap Map<String, String> param, @HeaderMap Map<String, String> header);

    @GET("worksession/chAiDetail/getAiDetail")
    Observable<BaseResultBean> getAiDetail(@QueryMap Map<String, String> param, @HeaderMap Map<String, String> header);

}
