/*
 * Retrofit multipart upload whose target URL the caller supplies in full at call time.
 */
package com.talvifen.net.api;

import com.talvifen.net.bean.BaseResultBean;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

/**
 * Sends the file part plus a part named "body", with the caller's headers.
 */
public interface FileApi {

    /**
     * 上传文件
     */
    @Multipart
    @POST
    Observable<BaseResultBean> uploadFile(@Url String url, @Part MultipartBody.Part file,
                                          @Part("body") RequestBody body, @HeaderMap Map<String, String> header);
}
