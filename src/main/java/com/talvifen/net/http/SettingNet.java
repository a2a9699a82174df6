/*
 * Reads and writes the user's online-notice setting through the MQTTProxy endpoint of UserInfoApi,
 * and uploads a staff registration status. The two notice calls use a Retrofit instance built with
 * an explicit base URL and read DeviceInfoBean responses, whose result is 0 on success.
 * setRegisterStatus reads a BaseResultBean, where success is status 200, and checks
 * AppHttpUtils.getUserTokenTime first. All three run on the io scheduler, deliver on the main
 * thread and report through one IPubBack callback. The notice calls use a three-state Boolean:
 * true or false for the setting, and null for any failure.
 */
package com.talvifen.net.http;

import android.text.TextUtils;

import com.talvifen.application.QPIApplication;
import com.talvifen.application.app.AppSetUtils;
import com.talvifen.net.AppHttpUtils;
import com.talvifen.net.api.UserInfoApi;
import com.talvifen.net.bean.BaseResultBean;
import com.talvifen.net.bean.DeviceInfoBean;
import com.talvifen.util.IPubBack;
import com.talvifen.util.PublicFunctions;
import com.network.retrofit.net.ApiResponse;
import com.network.retrofit.net.RetrofitClient;
import com.network.retrofit.net.http.ResponseThrowable;
import com.network.retrofit.utils.NetWorkLogUtil;
import com.selnedor.openfire.util.ConnectManager;
import com.selnedor.utility.PublicFunction;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingNet {

    private static final String TAG = "SettingNet";
    /**
     * Sends the requested notice state, with parameters built by
     * ConnectManager.sendMyStateUrlParams from the literal "1" and isAccept. On result 0 the
     * callback receives isAccept itself, echoing the value that was sent rather than one read back
     * from the response.
     */
    public static void setOnLineNoticeHttp(boolean isAccept, IPubBack.backParams<Boolean> isNotice) {
        Map<String, Object> params = new HashMap<>();
        params = ConnectManager.sendMyStateUrlParams("1",isAccept);
        RetrofitClient.getService()
                .instanceRetrofit(UserInfoApi.class, RetrofitClient.getService().getOkHttpClient(),
                        RetrofitClient.ParmaType.TYPE_GSON,"https://api-one.example/MQTTProxy/")
                .setDeviceInfo(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiResponse<DeviceInfoBean>() {
                    @Override
                    public void responseData(DeviceInfoBean deviceInfoBean) {
                        NetWorkLogUtil.logE("SettingNet responseData", AppSetUtils.getGsonStr(deviceInfoBean));
                        if(deviceInfoBean.getResult()==0){
                            if(isNotice!=null){
                                isNotice.back(isAccept);
                            }

                        }else {
                            if(isNotice!=null){
                                isNotice.back(null);
                            }
                        }
                    }

                    @Override
                    public void responseNull() {
                        if(isNotice!=null){
                            isNotice.back(null);
                        }

                    }

                    @Override
                    public void netError(ResponseThrowable responseThrowable) {
                        NetWorkLogUtil.logE("SettingNet netError", responseThrowable.getCode() + responseThrowable.getMessage());
                        if(isNotice!=null){
                            isNotice.back(null);
                        }

                    }
                });
    }

    /**
     * Queries the current notice setting for this user and device. The message object carries the
     * account_pn preference as userid, the channel_id preference as deviceid, and a fingerprint
     * from PublicFunctions.createFingerprint as did.
     */
    public static void getOnLineNoticeHttp(IPubBack.backParams<Boolean> isNotice) {
        Map<String, Object> params = new HashMap<>();
        String userid = PublicFunction.getPrefString(QPIApplication.context, "account_pn", "");
        String did = PublicFunction.getPrefString(QPIApplication.context, "channel_id", "");
        JSONObject json = new JSONObject();
        // A JSONException from put is only printed, so the request still goes out with whatever
        // fields were added before the failure.
        try {
            json.put("userid", userid);
            json.put("deviceid", did);

            json.put("did", PublicFunctions.createFingerprint());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("message", json);
        NetWorkLogUtil.logE("params", AppSetUtils.getGsonStr(params));

        RetrofitClient.getService()
                .instanceRetrofit(UserInfoApi.class, RetrofitClient.getService().getOkHttpClient(),
                        RetrofitClient.ParmaType.TYPE_GSON,"https://api-one.example/MQTTProxy/")
                .getDeviceInfo(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiResponse<DeviceInfoBean>() {
                    @Override
                    public void responseData(DeviceInfoBean deviceInfoBean) {
                        NetWorkLogUtil.logE("SettingNet responseData", AppSetUtils.getGsonStr(deviceInfoBean));
                        try{
                            if(deviceInfoBean.getResult()==0){
                                // Only the first data entry is read, and only if its powerSwitch
                                // is non-empty. A null or empty list, or an empty switch value,
                                // falls through to the null result below.
                                if(deviceInfoBean.getData()!=null && deviceInfoBean.getData().size()!=0){
                                    List<DeviceInfoBean.DataDTO> data =  deviceInfoBean.getData();
                                    if(!TextUtils.isEmpty(data.get(0).getPowerSwitch())){
                                        if(isNotice!=null){
                                            // Any powerSwitch other than "0" counts as enabled:
                                            // "0" gives false, while "1" or any other non-empty
                                            // text gives true.
                                            isNotice.back(!deviceInfoBean.getData().get(0).getPowerSwitch().equals("0"));
                                        }
                                        return;
                                    }
                                }
                            }
                            if(isNotice!=null){
                                isNotice.back(null);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void responseNull() {
                        if(isNotice!=null){
                            isNotice.back(null);
                        }
                    }

                    @Override
                    public void netError(ResponseThrowable responseThrowable) {
                        NetWorkLogUtil.logE("SettingNet netError", responseThrowable.getCode() + responseThrowable.getMessage());
                        if(isNotice!=null){
                            isNotice.back(null);
                        }

                    }
                });
    }

    /**
     * Uploads whether a staff member's registration is enabled, encoded as "1" or "0" in a JSON
     * body with JSON headers. This Retrofit instance is built without a base URL argument, unlike
     * the two notice calls.
     */
    public static void setRegisterStatus(boolean status, String staffId, IPubBack.backParams<Boolean> back) {
        Map<String, String> map = new HashMap<>();
        map.put("enabledStatus", status ? "1" : "0");
        map.put("staffId", staffId);
        RetrofitClient.getService()
                .instanceRetrofit(UserInfoApi.class, RetrofitClient.getService().getOkHttpClient(),
                        RetrofitClient.ParmaType.TYPE_GSON)
                .uploadUserRegisterStatus(RetrofitUtils.getRequestBody(map), RetrofitUtils.getHeader(1))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiResponse<BaseResultBean>() {
                    @Override
                    public void responseData(BaseResultBean baseResultBean) {
                        try {
                            if (baseResultBean != null) {
                                if (AppHttpUtils.getUserTokenTime("SettingNet:putMeterReade", baseResultBean.getStatus(), baseResultBean.getMessage())) {
                                    return;
                                }

                            }
                            // Status 200 with a non-null callback reports true and returns early;
                            // any other status reaches the false report at the end of the method.
                            if (baseResultBean != null && baseResultBean.getStatus() == 200) {
                                if (back != null) {
                                    back.back(true);
                                    return;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (back != null) {
                                back.back(false);
                            }
                        }
                        if (back != null) {
                            back.back(false);
                        }
                    }

                    // A null response reports false, matching a non-200 status.
                    @Override
                    public void responseNull() {
                        if (back != null) {
                            back.back(false);
                        }
                    }

                    // A network error is logged with its code and message and reports false.
                    @Override
                    public void netError(ResponseThrowable responseThrowable) {
                        NetWorkLogUtil.logE("SettingNet netError", responseThrowable.getCode() + responseThrowable.getMessage());

                        if (back != null) {
                            back.back(false);
                        }

                    }
                });

    }

}
