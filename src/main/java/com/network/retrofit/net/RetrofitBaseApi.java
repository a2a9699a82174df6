package com.network.retrofit.net;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * 基础的服务接口
 */
public interface RetrofitBaseApi {

    /**
     * 表单转换器 common post 请求
     *
     * @param url     请求接口地址
     * @param request 请求体
     * @param header  请求头
     */
    @FormUrlEncoded
    @POST
    Observable<Object> doPost(@Url String url, @FieldMap Map<String, Object> request, @HeaderMap Map<String, String> header);

    /**
     * json body 请求 common post 请求
     *
     * @param url    请求接口地址
     * @param json   请求体
     * @param header 请求头
     */
    @POST
    Observable<Object> doPostBody(@Url String url, @Body RequestBody json,
                                  @HeaderMap Map<String, String> header);

    /**
     * common get 请求
     */
    @Streaming
    @GET
    Observable<ResponseBody> doDownFile(@Url String fileUrl);

    /**
     * 断点下载
     *
     * @param range    支持断点：开始位置
     * @param fileUrl  文件地址
     */
    @Streaming
    @GET
    Observable<ResponseBody> doDownFile(@Url String fileUrl, @Header("Range") String range);

}
