/*
 * Fetches the SIP account of the logged-in staff member and hands it to the
 * OpenDoorSuspensionWindowClient singleton. The request runs on the io scheduler and its result is
 * handled on the main thread. Only a status-200 reply whose bean has both a non-empty account and
 * password is stored; after that, the client gets the activity and initSDK runs. Any other reply
 * only logs, so a bean stored earlier stays in place. sipAccountOffLine forwards to the client's
 * offLine and prints any exception.
 */
package com.talvifen.opendoor.utils;

import android.app.Activity;

import com.talvifen.application.app.AppSetUtils;
import com.talvifen.base.CommonUtil;
import com.talvifen.net.api.SipApi;
import com.talvifen.net.bean.BaseResultBean;
import com.talvifen.net.http.RetrofitUtils;
import com.talvifen.opendoor.bean.SipOpenDoorBean;
import com.talvifen.util.sp.MySPUtilsName;
import com.network.retrofit.net.ApiResponse;
import com.network.retrofit.net.RetrofitClient;
import com.network.retrofit.net.callback.ErrorCallBack;
import com.network.retrofit.net.http.ResponseThrowable;
import com.network.retrofit.utils.NetWorkLogUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class SipOpenDoorUtils {
    private static final String TAG = SipOpenDoorUtils.class.getSimpleName();

    public static void getSipAccount(Activity activity) {
        Map<String, String> hashMap1 = new HashMap<>();
        // The staff id is the saved userId; when none is saved, an empty string is sent.
        hashMap1.put("staffId", MySPUtilsName.getSP("userId", ""));
        // SipApi is built against a fixed base address with Gson conversion, and the request
        // headers come from RetrofitUtils.getHeader(1).
        RetrofitClient.getService().instanceRetrofitGson(SipApi.class, new String[]{"https://sip-api.example/"})
                .getSip(hashMap1, RetrofitUtils.getHeader(1))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiResponse<BaseResultBean>() {
                    @Override
                    public void responseData(BaseResultBean data) {
                        NetWorkLogUtil.logE(TAG + " responseData", data.getStatus());
                        if (data.getStatus() == 200) {
                            // data.getData() is turned back into JSON text and parsed into
                            // SipOpenDoorBean, so any object with matching fields can be read.
                            String strData = AppSetUtils.getGsonStr(data.getData());
                            NetWorkLogUtil.logE(TAG + " strData", strData);
                            SipOpenDoorBean sipOpenDoorBean = AppSetUtils.transGson(strData,SipOpenDoorBean.class, new ErrorCallBack() {
                                @Override
                                public void errorBack(Exception e) {

                                }
                            });
                            // The empty branch leaves the client as it was, without clearing a
                            // bean stored before.
                            if (CommonUtil.objIsEmpty(sipOpenDoorBean)
                                    || CommonUtil.strIsEmpty(sipOpenDoorBean.getSipAccount())
                                    ||CommonUtil.strIsEmpty(sipOpenDoorBean.getSipPassword())) {

                            }else{
                                // The bean is stored before initSDK runs, so it is already in
                                // place when the client starts.
                                OpenDoorSuspensionWindowClient.getService().setSipOpenDoorBean(sipOpenDoorBean);
                            OpenDoorSuspensionWindowClient.getService().setActivity(activity).initSDK();
                            }
                        }
                    }

                    @Override
                    public void responseNull() {
                        NetWorkLogUtil.logE(TAG + " responseNull");
                    }

                    @Override
                    public void netError(ResponseThrowable errorInfo) {
                        // The error code and message are joined without a separator in the log.
                        NetWorkLogUtil.logE(TAG + " netError", errorInfo.getCode() + errorInfo.getMessage());//请求错误
                    }
                });
    }

        /**
         * Exceptions from the client are printed and not passed on, so a logout path calling this
         * cannot fail here.
         */
        public static void sipAccountOffLine() {
            try {
                OpenDoorSuspensionWindowClient.getService().offLine();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
}
