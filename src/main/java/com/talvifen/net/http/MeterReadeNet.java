/*
 * Uploads one meter reading record to the MeterReadeApi service and reports the outcome as a
 * Boolean. The record's fields are copied into an object map and sent with the JSON headers from
 * RetrofitUtils.getHeader(1), running on the io scheduler and observed on the main thread. The
 * response handler defers to AppHttpUtils.getUserTokenTime first: when that returns true, no
 * result is reported. Otherwise status 200 means true and anything else means false.
 */
package com.talvifen.net.http;

import com.talvifen.application.app.AppSetUtils;
import com.talvifen.building.inspection.model.BIMeterRecord;
import com.talvifen.net.AppHttpUtils;
import com.talvifen.net.api.MeterReadeApi;
import com.talvifen.net.bean.BaseResultBean;
import com.talvifen.util.IPubBack;
import com.talvifen.util.PublicFunctions;
import com.network.retrofit.net.ApiResponse;
import com.network.retrofit.net.RetrofitClient;
import com.network.retrofit.net.http.ResponseThrowable;
import com.network.retrofit.utils.NetWorkLogUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class MeterReadeNet {
    private static final String TAG = "MeterReadeNet";

    /**
     * Both item and isSuccess are dereferenced without null checks, so callers must pass non-null
     * values. On each handled outcome, isSuccess is called once, except when the getUserTokenTime
     * check stops the handler.
     */
    public static void putMeterReade(BIMeterRecord item, IPubBack.backParams<Boolean> isSuccess){
        // Twenty-one keys are filled. Most string fields go through
        // PublicFunctions.getDefaultIfEmpty, so an empty value is replaced by that helper's
        // default rather than being sent raw.
        Map<String, Object> params = new HashMap<>();
        params.put("meterCode", PublicFunctions.getDefaultIfEmpty(item.getMeterCode()));
        params.put("readerId",  PublicFunctions.getDefaultIfEmpty(item.getReaderId()));
        params.put("readerName",  PublicFunctions.getDefaultIfEmpty(item.getReaderName()));
        params.put("account", PublicFunctions.getDefaultIfEmpty(item.getAccount()));
        params.put("readerTime", PublicFunctions.getDefaultIfEmpty(item.getReaderTime()));
        params.put("currentData", PublicFunctions.getDefaultIfEmpty(item.getCurrentData()));
        params.put("ownedPropertyId", PublicFunctions.getDefaultIfEmpty(item.getOwnedPropertyId()));
        params.put("used", PublicFunctions.getDefaultIfEmpty(item.getUsed()));
        params.put("ct", PublicFunctions.getDefaultIfEmpty(item.getCt()));
        params.put("qrCode", PublicFunctions.getDefaultIfEmpty(item.getQrCode()));
        // isOffline, and thisReadDate further down, bypass getDefaultIfEmpty and are sent with
        // whatever type and value the record holds.
        params.put("isOffline", item.isOffline());
        params.put("createDate", PublicFunctions.getDefaultIfEmpty(item.getCreateDate()));
        params.put("createUser", PublicFunctions.getDefaultIfEmpty(item.getCreateUser()));
        params.put("createUserName", PublicFunctions.getDefaultIfEmpty(item.getCreateUserName()));
        // projectId is turned into text with String.valueOf before the default check, so a
        // non-string id is sent in its string form; kzyFlag below is handled the same way.
        params.put("projectId", PublicFunctions.getDefaultIfEmpty(String.valueOf(item.getProjectId())));
        params.put("thisReadDate",  item.getThisReadDate());
        params.put("thisReading", PublicFunctions.getDefaultIfEmpty(item.getThisReading()));
        params.put("readPersonnel", PublicFunctions.getDefaultIfEmpty(item.getReadPersonnel()));
        params.put("imagePath", PublicFunctions.getDefaultIfEmpty(item.getImagePath()));
        params.put("kzyFlag", PublicFunctions.getDefaultIfEmpty(String.valueOf(item.getKzyFlag())));
        params.put("fileId", PublicFunctions.getDefaultIfEmpty(item.getFileId()));
        RetrofitClient.getService()
                .instanceRetrofitGson(MeterReadeApi.class, "https://api-two.example/")
                .putMeterReade(params,RetrofitUtils.getHeader(1))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiResponse<BaseResultBean>() {
                    @Override
                    public void onNext(BaseResultBean baseResultBean) {
                        super.onNext(baseResultBean);
                    }

                    @Override
                    public void responseData(BaseResultBean baseResultBean) {
                        NetWorkLogUtil.logE(TAG, " responseData:" + AppSetUtils.getGsonStr(baseResultBean));
                        if(baseResultBean!=null){
                            // A true result from getUserTokenTime ends the handler without calling
                            // isSuccess, so the caller receives no result in that case.
                            if(AppHttpUtils.getUserTokenTime("MeterReadeNet:putMeterReade", baseResultBean.getStatus(),baseResultBean.getMessage())){
                                return;
                            }

                        }
                        if (baseResultBean.getStatus() == 200) {
                            isSuccess.back(true);
                        }else {
                            isSuccess.back(false);
                        }
                    }

                    // A null response reports false, the same as a non-200 status.
                    @Override
                    public void responseNull() {
                        NetWorkLogUtil.logE(TAG, " responseNull:");
                        isSuccess.back(false);
                    }

                    // A network error is logged with its code and message and also reports false.
                    @Override
                    public void netError(ResponseThrowable responseThrowable) {
                        NetWorkLogUtil.logE(TAG, " netError:" + responseThrowable.getCode() + responseThrowable.getMessage());
                        isSuccess.back(false);
                    }
                });

    }

}
