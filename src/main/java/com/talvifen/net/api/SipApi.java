/*
 * Retrofit GET calls for staff SIP data and dictionary codes.
 */
package com.talvifen.net.api;

import com.talvifen.net.bean.BaseResultBean;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface SipApi {

    @GET("base/crmStaff/getStaffSip")
    Observable<BaseResultBean> getSip(@QueryMap Map<String, String> param, @HeaderMap Map<String, String> header);

    /**
     * The code argument is added as the "code" query parameter. The map entries are added as
     * further query parameters.
     */
    @GET("basis/dict/getDictCode")
    Observable<BaseResultBean> getAppAdv(@Query("code") String code, @QueryMap Map<String, String> param, @HeaderMap Map<String, String> header);
}
