package com.melvirex.xiaomi;

import android.content.Context;
import android.os.Build;

import com.talvifen.net.api.UserInfoApi;
import com.talvifen.net.bean.DeviceInfoBean;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.sp.MySPUtilsName;
import com.network.retrofit.net.ApiResponse;
import com.network.retrofit.net.RetrofitClient;
import com.network.retrofit.net.http.ResponseThrowable;
import com.network.retrofit.utils.NetWorkLogUtil;
import com.melvirex.umeng.UmengUtil;
import com.selnedor.openfire.util.ConnectManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;

/**
 * Third-party push for the logged-in user: turns the Umeng push (with its vendor channels) on and
 * off, and binds the device token ("channel_id") to the user on the MQTTProxy server.
 */
public class PushUtils {
    private static final String TAG = "PushUtils";

    /**
     * Turns push on; the bind follows when a token is already saved (see UmengUtil.startPush).
     */
    public static void startPushService(Context context) {
        NetWorkLogUtil.logE(TAG, "startPushService");
        UmengUtil.startPush(context);
    }

    /**
     * Turns push off. The bind is forgotten, so the next login binds again.
     */
    public static void stopPushService(Context context) {
        NetWorkLogUtil.logE(TAG, "stopPushService");
        MySPUtilsName.saveSP(QPIConstants.IS_LOGIN_BIND_PUSH, false);
        try {
            UmengUtil.stopPush(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the device token as logged in for the stored account. Nothing is sent without a
     * token or while another bind runs ("isBinding"); a result of 0 saves "isLoginBindPush".
     */
    public static void bindPush(Context context) {
        String token = MySPUtilsName.getSP("channel_id", "");
        if (PublicFunctions.isStringNullOrEmpty(token)) {
            NetWorkLogUtil.logE(TAG, "bindPush: no device token");
            return;
        }
        if (MySPUtilsName.getSP("isBinding", false)) {
            NetWorkLogUtil.logE(TAG, "bindPush: already binding");
            return;
        }
        MySPUtilsName.saveSP("isBinding", true);
        boolean isAccept = MySPUtilsName.getSP("user_online_notice_state", true);
        RetrofitClient.getService()
                .instanceRetrofit(UserInfoApi.class, RetrofitClient.getService().getOkHttpClient(),
                        RetrofitClient.ParmaType.TYPE_GSON, QPIConstants.MQTT_ADDRESS_PROXY)
                .setDeviceInfo(ConnectManager.sendMyStateUrlParams("0", isAccept))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiResponse<DeviceInfoBean>() {
                    @Override
                    public void responseData(DeviceInfoBean deviceInfoBean) {
                        MySPUtilsName.saveSP("isBinding", false);
                        boolean bound = deviceInfoBean.getResult() == 0;
                        NetWorkLogUtil.logE(TAG, "bindPush result: " + bound);
                        MySPUtilsName.saveSP(QPIConstants.IS_LOGIN_BIND_PUSH, bound);
                    }

                    @Override
                    public void responseNull() {
                        MySPUtilsName.saveSP("isBinding", false);
                    }

                    @Override
                    public void netError(ResponseThrowable responseThrowable) {
                        MySPUtilsName.saveSP("isBinding", false);
                        NetWorkLogUtil.logE(TAG, "bindPush netError");
                    }
                });
    }

    /**
     * The vendor channel that carries push on this phone: "huawei", "honor", "xiaomi", "oppo" or
     * "vivo" by its maker, else "umeng".
     */
    public static String getPushType() {
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        if (maker.contains("huawei")) {
            return "huawei";
        } else if (maker.contains("honor")) {
            return "honor";
        } else if (maker.contains("xiaomi") || maker.contains("redmi")) {
            return "xiaomi";
        } else if (maker.contains("oppo") || maker.contains("realme") || maker.contains("oneplus")) {
            return "oppo";
        } else if (maker.contains("vivo")) {
            return "vivo";
        }
        return "umeng";
    }
}
