/*
 * Retrofit multipart interfaces that upload face images with caller-supplied headers. Each path
 * starts with "/", so Retrofit resolves it against the host root and drops any path in the base
 * URL.
 */
package com.talvifen.net.api;

import com.talvifen.net.bean.BaseResultBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface FaceApi {

    @Multipart
    @POST("/base/crmStaff/staff/faceIdentify")
    Observable<BaseResultBean> checkFaceInfo(@Part MultipartBody.Part file, @HeaderMap Map<String, String> header);


    /**
     * Each Part in the list is sent as its own multipart section.
     */
    @Multipart
    @POST("/business/shiftingOfDuty/faceLiveness")
    Observable<BaseResultBean> getFaceInfo(@Part() List<MultipartBody.Part> partList, @HeaderMap Map<String, String> header);


    @Multipart
    @POST("/base/baidu/face/liveness2")
    Observable<BaseResultBean> getFaceInfoNew(@Part() List<MultipartBody.Part> partList, @HeaderMap Map<String, String> header);

}
