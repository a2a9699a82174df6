/*
 * Retrofit POST that saves a meter record to an absolute URL, bypassing the base URL.
 */
package com.talvifen.net.api;

import com.talvifen.net.bean.BaseResultBean;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

public interface MeterReadeApi {

    /**
     * The Object values are serialized by the configured converter.
     */
    @POST("https://app-backend.example/patrol/tbpRecord/saveMeterRecord")
    Observable<BaseResultBean> putMeterReade(@Body Map<String, Object> param, @HeaderMap Map<String, String> header);

}
