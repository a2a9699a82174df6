/*
 * Retrofit calls for work-order counts, server time, CDN file upload and finishing or reporting
 * question tasks.
 */
package com.talvifen.net.api;

import com.talvifen.net.bean.BaseResultBean;
import com.talvifen.net.bean.WorkOrderResultBean;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;

public interface WorkOrderApi {

    @GET("es/es/personal/list")
    Observable<BaseResultBean> getWorkOrderNumber(@QueryMap Map<String, String> param, @HeaderMap Map<String, String> header);

    /**
     * Uses an absolute URL on a different host and parses the result into WorkOrderResultBean
     * instead of BaseResultBean.
     */
    @GET("https://todo-hub.example/todo-service/api/public/agencyTaskCount")
    Observable<WorkOrderResultBean> getWorkOrderNumberNew(@QueryMap Map<String, String> param, @HeaderMap Map<String, String> header);


    @GET("base/homePage/getNowDateTime")
    Observable<BaseResultBean> getNowDateTime(@QueryMap Map<String, String> param, @HeaderMap Map<String, String> header);

    /**
     * The file goes as one part. Each PartMap key becomes the name of a further part holding its
     * RequestBody.
     */
    @Multipart
    @POST("file/uploadFileCDN")
    Observable<BaseResultBean> uploadFile(@Part MultipartBody.Part file, @PartMap Map<String, RequestBody> fileParams, @HeaderMap Map<String, String> header);


    /**
     * The caller builds the body, so its content type comes from that RequestBody.
     */
    @POST("workorder/quesTask/finish")
    Observable<BaseResultBean> quesOrderTaskFinish(@Body RequestBody body, @HeaderMap Map<String, String> header);

    @POST("workorder/improper/uploadQuesByImproper")
    Observable<BaseResultBean> uploadQuesByImproper(@Body RequestBody body, @HeaderMap Map<String, String> header);

}
