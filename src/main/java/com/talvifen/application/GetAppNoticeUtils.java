/*
 * Fetches a server notice and shows it to the user in a dialog. getAppNoticeHomeMain requests only
 * while the isAppFirstGetNotice preference is unset and sets it first. getAppNotice requests only
 * once that flag is set and the user is logged in. Both pass a non-null result to
 * showH5UpdateHint. getNotice posts the default parameters plus the stored userId on an IO thread
 * and delivers the notice, or null, to its callback on the main thread. Type 1 notices offer a
 * restart, and the button chosen is reported to Sensors analytics through senceNotice.
 */
package com.talvifen.application;

import android.app.Activity;

import com.talvifen.application.app.AppSetUtils;
import com.talvifen.application.bean.NoticeBean;
import com.talvifen.dialog.DialogComm;
import com.talvifen.net.api.LaunchApi;
import com.talvifen.net.bean.BaseResultBean;
import com.talvifen.net.http.RetrofitUtils;
import com.talvifen.ui.util.StartAppUtils;
import com.talvifen.util.IPubBack;
import com.talvifen.util.sp.MySPUtilsName;
import com.network.retrofit.net.ApiResponse;
import com.network.retrofit.net.RetrofitClient;
import com.network.retrofit.net.callback.ErrorCallBack;
import com.network.retrofit.net.http.ResponseThrowable;
import com.network.retrofit.utils.NetWorkLogUtil;
import com.sensorsdata.analytics.android.sdk.SensorsUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取app版本公告通知  类
 */
public class GetAppNoticeUtils {

    /**
     * 请求首页通知  首页只获取一次
     * @param activity
     */
    public static void getAppNoticeHomeMain(Activity activity){
        //首页通知  首页只获取一次
        if(MySPUtilsName.getSP("isAppFirstGetNotice",false)){
            return;
        }
        // The flag is saved before the request, so a failed or empty home request is not retried
        // here; later requests go through getAppNotice instead.
        MySPUtilsName.saveSP("isAppFirstGetNotice",true);
        NetWorkLogUtil.logE("getNotice","getAppNoticeHomeMain");
        getNotice(new IPubBack.backParams<NoticeBean.NoticeDTO>() {
            @Override
            public void back(NoticeBean.NoticeDTO d) {
                if(d !=null){
                    showH5UpdateHint(activity,d);
                }
            }
        });
    }

    /**
     * 请求首页通知  首页已获取过且已登录时才请求
     * @param activity
     */
    public static void getAppNotice(Activity activity){
        // Returning until the home request has run keeps getAppNotice from firing before the first
        // home-screen request.
        if(!MySPUtilsName.getSP("isAppFirstGetNotice",false)){
            return;
        }
        if(!StartAppUtils.getIsLogin(activity)){
            return;
        }
        NetWorkLogUtil.logE("getNotice","getAppNotice");
        getNotice(new IPubBack.backParams<NoticeBean.NoticeDTO>() {
            @Override
            public void back(NoticeBean.NoticeDTO d) {
                if(d !=null){
                    showH5UpdateHint(activity,d);
                }
            }
        });

    }


    /**
     * 显示
     * @param activity
     * @param noticeBean
     */
    public static void showH5UpdateHint(final Activity activity, NoticeBean.NoticeDTO noticeBean) {
        DialogComm dialogComm = new DialogComm(activity);
        // A noticeType of 1 shows cancel and restart buttons, and both are tracked; any other
        // value shows only a close button, and nothing is tracked.
        if(noticeBean.getNoticeType()==1){
            dialogComm.setTitle("通知").setContent(noticeBean.getContent())
                    .setCancelText("取消")
                    .setOkText("去重启")
                    .setCancel(new IPubBack.iBack() {
                        @Override
                        public void back() {
                            senceNotice(false,noticeBean);
                        }
                    })
                    .setAgreeBack(new IPubBack.iBack() {
                        @Override
                        public void back() {
                            senceNotice(true,noticeBean);
                            //重启app
                            AppPermissionChangeListenUtils.reStartApp(activity);

                        }
                    })
                    .show();
        }else {
            dialogComm.setTitle("通知").setContent(noticeBean.getContent())
                    .setCancelText("关闭")
                    .setShowOk(false)
                    .setCancel(new IPubBack.iBack() {
                        @Override
                        public void back() {
                        }
                    })
                    .show();
        }


    }

    /**
     * Sends a whether_update event with the notice id and an opration value of "101" when the
     * restart button was pressed or "102" when it was cancelled; if the JSON cannot be built, the
     * error is printed and the event is dropped.
     */
    public static void senceNotice(boolean isOk,NoticeBean.NoticeDTO noticeBean){
        try {
            JSONObject jsonObject = new JSONObject();
            if(isOk){
                jsonObject.put("opration", "101");
            }else {
                jsonObject.put("opration", "102");
            }
            jsonObject.put("noticeId", noticeBean.getId());
            SensorsUtil.track("whether_update", jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();

        }
    }

    /**
     * 请求通知，无通知或出错时回调 null
     * @param httpListener
     */
    public static void getNotice(final IPubBack.backParams<NoticeBean.NoticeDTO> httpListener) {

        Map<String, Object> params = new HashMap<>();
        params=RetrofitUtils.getDefaultParamsObj(params,1);

        // An empty string is sent as userId when no user id has been stored.
        params.put("userId", MySPUtilsName.getSP("userId", ""));
        NetWorkLogUtil.logE( "getNotice 参数",AppSetUtils.getGsonStr( params));
        // The request runs on an IO thread and its callbacks run on the main thread, so the
        // listener can show the dialog directly.
        RetrofitClient.getService().instanceRetrofitGson(LaunchApi.class, new String[]{"https://notice-api.example/"}).
                getNotice(RetrofitUtils.getRequestBodyObj(params), RetrofitUtils.getHeader(1)).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new ApiResponse<BaseResultBean>() {
                    @Override
                    public void responseData(BaseResultBean resultData) {
                        NetWorkLogUtil.logE( "getNotice resultData",AppSetUtils.getGsonStr(resultData));
                        try {
                            // Only code "200" with non-null data is converted. The data is
                            // serialized back to JSON and parsed into NoticeBean, and the notice
                            // is delivered only when sendFlag is true and a notice is present.
                            // Every other outcome, including an exception, yields null.
                            if ("200".equals(resultData.getCode())) {
                                if (resultData.getData() != null) {
                                    String getH5Version = AppSetUtils.getGsonStr(resultData.getData());

                                    NetWorkLogUtil.logE( "getNotice resultData",getH5Version);
                                    // When parsing fails, the error callback logs the failure and
                                    // reports null to the listener.
                                    NoticeBean noticeBean = AppSetUtils.transGson(getH5Version, NoticeBean.class, new ErrorCallBack() {
                                        @Override
                                        public void errorBack(Exception error) {

                                            NetWorkLogUtil.logE("获取H5版本更新信息：getH5Version", "接口返回解析出错");
                                            back(null);
                                        }
                                    });
                                    if (noticeBean.getSendFlag() && noticeBean.getNotice() !=null) {
                                        back(noticeBean.getNotice());
                                    } else {
                                        back(null);
                                    }
                                } else {
                                    back(null);
                                }
                            } else {
                                back(null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            back(null);
                        }
                    }

                    @Override
                    public void responseNull() {
                        back(null);
                    }

                    @Override
                    public void netError(ResponseThrowable errorInfo) {
                        back(null);
                    }


                    // Every outcome of the request ends here, including responseNull and netError,
                    // so callers only need a null check; with a null listener the result is
                    // dropped.
                    public void back(NoticeBean.NoticeDTO noticeDTO) {
                        if (httpListener != null){
                            httpListener.back(noticeDTO);
                        }
                    }
                });
    }


}
