/*
 * Fetches ad configuration from a remote endpoint and caches each recognised entry in shared
 * preferences under a fixed key. Both public methods send the same request shape and differ only
 * in the endpoint key and in which bean field carries the setting name. The request runs on the IO
 * scheduler and the response callback on the Android main thread. There, a status-200 payload is
 * turned into a list of BaiduAdBean and each known entry is stored. Every known setting that the
 * list lacks then gets a fixed default, so the preferences reflect only the latest non-empty
 * response.
 */
package com.talvifen.net.http;

import android.app.Activity;

import com.talvifen.application.app.AppSetUtils;
import com.talvifen.base.CommonUtil;
import com.talvifen.net.api.SipApi;
import com.talvifen.net.bean.BaiduAdBean;
import com.talvifen.net.bean.BaseResultBean;
import com.talvifen.util.sp.MySPUtilsName;
import com.google.gson.reflect.TypeToken;
import com.network.retrofit.net.ApiResponse;
import com.network.retrofit.net.RetrofitClient;
import com.network.retrofit.net.http.ResponseThrowable;
import com.network.retrofit.utils.NetWorkLogUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

/**
 * 广告请求
 */
public class BaiduAdNet {
    private static final String TAG = "BaiduAdNet";

    /**
     * Requests the "beizi" ad list and stores it with each bean's name as the setting key and its
     * value as the setting value. The method returns at once; all storing happens later in the
     * callback. The activity argument is not read.
     */
    public static void getBaiduAd(Activity activity) {
        // The request carries no query parameters; only the header from RetrofitUtils.getHeader(1)
        // goes with the empty map.
        HashMap<String, String> v2param = new HashMap<>();
        // subscribeOn(io) keeps the network call off the main thread, and observeOn(mainThread)
        // delivers responseData, responseNull and netError on the main thread, so every preference
        // write below runs there.
        RetrofitClient.getService().instanceRetrofitGson(SipApi.class, "https://api.service.example/").getAppAdv("beizi", v2param, RetrofitUtils.getHeader(1)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiResponse<BaseResultBean>() {
            @Override
            public void responseData(BaseResultBean data) {
                NetWorkLogUtil.logE("BaiduAdNet responseData", data.getStatus());
                // Any other status writes nothing, so values cached by an earlier response stay in
                // place, and the defaults below are not applied either.
                if (data.getStatus() == 200) {
                    // The untyped data object is serialised back to a JSON string so that it can
                    // be parsed again into a typed list.
                    String strData = AppSetUtils.getGsonStr(data.getData());
                    NetWorkLogUtil.logE("BaiduAdNet strData", strData);
                    // The anonymous TypeToken subclass keeps the generic List<BaiduAdBean> type,
                    // which a plain class literal would lose to erasure.
                    Type type = new TypeToken<List<BaiduAdBean>>() {}.getType();
                    // Each flag records whether its setting appeared in the list, so the block
                    // after the loop knows which keys still need a default.
                    boolean isAD = false;
                    boolean isHotAD = false;
                    boolean isBGTime = false;
                    boolean isSPTime = false;
                    boolean isHWIsShow = false;
                    boolean isBannerShow = false;
                    boolean isBannerAPPAdId = false;
                    boolean isBannerLaunchShow = false;
                    boolean isHotSpTime = false;

                    boolean typePlatForm = false;
                    boolean android_page_tt = false;
                    boolean hot_android_tt = false;
                    boolean android_tt = false;
                    boolean isDrawTimes = false;
                    List<BaiduAdBean> beans = AppSetUtils.transGson(strData, type);
                    // With an empty list nothing is stored, not even the defaults, so the previous
                    // cache survives an empty response.
                    if (!CommonUtil.listIsEmpty(beans)) {
                        // Each bean is checked against the names in order and takes the first
                        // branch whose name matches exactly. Unknown names are skipped. If a name
                        // appears twice, the later bean overwrites the earlier one in preferences.
                        for (BaiduAdBean bean : beans) {
                            if(bean.getName().equals("android")){
                                isAD = true;
                                // String.valueOf turns a null value into the text "null" instead
                                // of throwing, so that text is what gets cached.
                                MySPUtilsName.saveSP("app_ad_id", String.valueOf(bean.getValue()));
                                MySPUtilsName.saveSP("app_ad_remark", String.valueOf(bean.getRemark()));
                                NetWorkLogUtil.logE("BaiduAdNet", "广告ID:" + bean.getValue());
                                NetWorkLogUtil.logE("BaiduAdNet", "广告remark:" + bean.getRemark());
                            }else if(bean.getName().equals("hot_android")){
                                isHotAD = true;
                                MySPUtilsName.saveSP("app_hot_ad_id", String.valueOf(bean.getValue()));
                                MySPUtilsName.saveSP("app_hot_ad_remark", String.valueOf(bean.getRemark()));
                                NetWorkLogUtil.logE("BaiduAdNet", "Hot广告ID:" + bean.getValue());
                                NetWorkLogUtil.logE("BaiduAdNet", "Hot广告remark:" + bean.getRemark());
                            }else if(bean.getName().equals("time")){
                                isBGTime = true;
                                // The flag is set before parsing. If the value is "abc", the parse
                                // fails, the old app_bg_time_ps stays, and the 43200 default below
                                // is still skipped because isBGTime is already true.
                                try {
                                    MySPUtilsName.saveSP("app_bg_time_ps", Integer.valueOf(bean.getValue()));
                                } catch (NumberFormatException ex) {
                                    ex.printStackTrace();
                                }
                                NetWorkLogUtil.logE("BaiduAdNet", "热启动广告后台时间间隔,time:" + bean.getValue());
                            }else if(bean.getName().equals("sp_time")){
                                isSPTime = true;
                                try {
                                    // This has the same pattern as the time branch: a non-numeric
                                    // value only prints the stack trace, leaves the previous
                                    // ad_sp_time, and blocks the default of 5.
                                    MySPUtilsName.saveSP("ad_sp_time", Integer.valueOf(bean.getValue()));
                                } catch (NumberFormatException ex) {
                                    ex.printStackTrace();
                                }
                                NetWorkLogUtil.logE("BaiduAdNet", "开屏广告超时时间间隔,time:" + bean.getValue());
                            }else if(bean.getName().equals("hw_ad_isshow")){
                                isHWIsShow = true;
                                // This is stored as a string, and the default below is the string
                                // "0".
                                MySPUtilsName.saveSP("app_hw_ad_isshow", String.valueOf(bean.getValue()));
                                NetWorkLogUtil.logE("BaiduAdNet", "华为市场审核:" + bean.getValue());
                            }else if(bean.getName().equals("pageShowAd")){
                                isBannerShow = true;
                                MySPUtilsName.saveSP("banner_ad_is_show", String.valueOf(bean.getValue()));
                                NetWorkLogUtil.logE("BaiduAdNet", "Banner是否显示:" + bean.getValue());
                            }else if(bean.getName().equals("android_page")){
                                isBannerAPPAdId = true;
                                MySPUtilsName.saveSP("banner_app_ad_id", String.valueOf(bean.getValue()));
                                NetWorkLogUtil.logE("BaiduAdNet", "android_page:" + bean.getValue());
                            }else if(bean.getName().equals("launchShowAd")){
                                isBannerLaunchShow = true;
                                MySPUtilsName.saveSP("launchShowAd", String.valueOf(bean.getValue()));
                                NetWorkLogUtil.logE("BaiduAdNet", "launchShowAd:" + bean.getValue());
                            }else if(bean.getName().equals("hot_sp_time")){
                                isHotSpTime = true;
                                // This is stored as an Integer parsed from the value. Outside a
                                // try block, a non-numeric value throws a NumberFormatException
                                // out of responseData.
                                MySPUtilsName.saveSP("hot_sp_time", Integer.valueOf(bean.getValue()));
                                NetWorkLogUtil.logE("BaiduAdNet", "hot_sp_time:" + bean.getValue());
                            }else if(bean.getName().equals("type_platform")){
                                typePlatForm = true;
                                // The raw value is stored without String.valueOf, so the bean's
                                // value object goes to saveSP as it is.
                                MySPUtilsName.saveSP("type_platform", bean.getValue());
                                NetWorkLogUtil.logE("BaiduAdNet", "type_platform:" + bean.getValue());
                            }else if(bean.getName().equals("android_page_tt")){
                                android_page_tt = true;
                                MySPUtilsName.saveSP("android_page_tt", bean.getValue());
                                NetWorkLogUtil.logE("BaiduAdNet", "android_page_tt:" + bean.getValue());
                            }else if(bean.getName().equals("hot_android_tt")){
                                hot_android_tt = true;
                                MySPUtilsName.saveSP("hot_android_tt", bean.getValue());
                                NetWorkLogUtil.logE("BaiduAdNet", "hot_android_tt:" + bean.getValue());
                            }else if(bean.getName().equals("android_tt")){
                                android_tt = true;
                                MySPUtilsName.saveSP("android_tt", bean.getValue());
                                NetWorkLogUtil.logE("BaiduAdNet", "android_tt:" + bean.getValue());
                            }else if(bean.getName().equals("ad_draw_times")){
                                isDrawTimes = true;
                                // This has the same Integer parsing as hot_sp_time, and the
                                // default below is -1 when the entry is absent.
                                MySPUtilsName.saveSP("ad_draw_times", Integer.valueOf(bean.getValue()));
                                NetWorkLogUtil.logE("BaiduAdNet", "ad_draw_times:" + bean.getValue());
                            }
                        }

                        // Defaults run only after the whole list has been scanned, because a key
                        // may appear anywhere in it. An absent ad id is cleared to an empty
                        // string, not left at its old value.
                        if (!isAD) {
                            MySPUtilsName.saveSP("app_ad_id", "");
                            MySPUtilsName.saveSP("app_ad_remark", "");
                        }

                        if (!isHotAD) {
                            MySPUtilsName.saveSP("app_hot_ad_id", "");
                            MySPUtilsName.saveSP("app_hot_ad_remark", "");
                        }

                        if (!isBGTime) {
                            // 12 * 60 * 60 = 43200 is written as an int to app_bg_time_ps when no
                            // "time" entry arrived.
                            MySPUtilsName.saveSP("app_bg_time_ps", 12 * 60 * 60);
                        }

                        if (!isSPTime) {
                            // The default opening-ad timeout value is 5.
                            MySPUtilsName.saveSP("ad_sp_time", 5);
                        }

                        if (!isHWIsShow) {
                            MySPUtilsName.saveSP("app_hw_ad_isshow", "0");
                        }

                        if (!isBannerShow) {
                            // The banner switch, banner id and launchShowAd entries are all reset
                            // to empty strings when missing.
                            MySPUtilsName.saveSP("banner_ad_is_show", "");
                        }

                        if (!isBannerAPPAdId) {
                            MySPUtilsName.saveSP("banner_app_ad_id", "");
                        }

                        if (!isBannerLaunchShow) {
                            MySPUtilsName.saveSP("launchShowAd", "");
                        }
                        if (!isHotSpTime) {
                            // This default is the string "1000", while a received hot_sp_time is
                            // stored as an Integer, so readers of this key can meet either type.
                            MySPUtilsName.saveSP("hot_sp_time", "1000");
                        }
                        if (!typePlatForm) {
                            // Without a type_platform entry, the platform key falls back to "TT".
                            MySPUtilsName.saveSP("type_platform", "TT");
                        }
                        if (!android_page_tt) {
                            // The three *_tt keys fall back to fixed literal strings when their
                            // entries are missing.
                            MySPUtilsName.saveSP("android_page_tt", "YOUR_ANDROID_PAGE_TT_ID");
                        }
                        if (!hot_android_tt) {
                            MySPUtilsName.saveSP("hot_android_tt", "YOUR_HOT_ANDROID_TT_ID");
                        }
                        if (!android_tt) {
                            MySPUtilsName.saveSP("android_tt", "YOUR_ANDROID_TT_ID");
                        }
                        if (!isDrawTimes) {
                            // -1 is the int default for ad_draw_times.
                            MySPUtilsName.saveSP("ad_draw_times", -1);
                        }
                    }
                }
            }

            // A null response only logs, and the stored preferences are left unchanged.
            @Override
            public void responseNull() {
                NetWorkLogUtil.logE("BaiduAdNet responseNull");
            }

            // A network failure is logged with its code and message. Nothing is retried and no
            // preference changes.
            @Override
            public void netError(ResponseThrowable errorInfo) {
                NetWorkLogUtil.logE("BaiduAdNet netError", errorInfo.getCode() + errorInfo.getMessage());
            }
        });
    }

    /**
     * Requests the "newBeizi" ad list and stores the same preference keys as getBaiduAd, with the
     * bean fields swapped. getValue is the setting name it matches, and getName holds the value it
     * stores. Because both methods write the same keys and defaults, whichever response is handled
     * last decides the cached settings.
     */
    public static void getBeiZiAd(Activity activity) {
        HashMap<String, String> v2param = new HashMap<>();
        RetrofitClient.getService().instanceRetrofitGson(SipApi.class, "https://api.service.example/").getAppAdv("newBeizi", v2param, RetrofitUtils.getHeader(1)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiResponse<BaseResultBean>() {
            @Override
            public void responseData(BaseResultBean data) {
                NetWorkLogUtil.logE("BaiduAdNet responseData", data.getStatus());
                // Only status 200 stores anything. Other statuses leave the earlier cache,
                // including values written by getBaiduAd.
                if (data.getStatus() == 200) {
                    String strData = AppSetUtils.getGsonStr(data.getData());
                    NetWorkLogUtil.logE("BaiduAdNet strData", strData);
                    Type type = new TypeToken<List<BaiduAdBean>>() {}.getType();
                    boolean isAD = false;
                    boolean isHotAD = false;
                    boolean isBGTime = false;
                    boolean isSPTime = false;
                    boolean isHWIsShow = false;
                    boolean isBannerShow = false;
                    boolean isBannerAPPAdId = false;
                    boolean isBannerLaunchShow = false;
                    boolean isHotSpTime = false;

                    boolean typePlatForm = false;
                    boolean android_page_tt = false;
                    boolean hot_android_tt = false;
                    boolean android_tt = false;
                    boolean isDrawTimes = false;
                    // The JSON is parsed into the same bean type as getBaiduAd, but the matching
                    // below reads getValue as the key.
                    List<BaiduAdBean> beans = AppSetUtils.transGson(strData, type);
                    if (!CommonUtil.listIsEmpty(beans)) {
                        for (BaiduAdBean bean : beans) {
                            // For example, a bean with value "android" and name "123" stores "123"
                            // under app_ad_id.
                            if(bean.getValue().equals("android")){
                                isAD = true;
                                MySPUtilsName.saveSP("app_ad_id", String.valueOf(bean.getName()));
                                MySPUtilsName.saveSP("app_ad_remark", String.valueOf(bean.getRemark()));
                                // The log prints getValue, which is the matched key, not the
                                // stored id.
                                NetWorkLogUtil.logE("BaiduAdNet", "广告ID:" + bean.getValue());
                                NetWorkLogUtil.logE("BaiduAdNet", "广告remark:" + bean.getRemark());
                            }else if(bean.getValue().equals("hot_android")){
                                isHotAD = true;
                                MySPUtilsName.saveSP("app_hot_ad_id", String.valueOf(bean.getName()));
                                MySPUtilsName.saveSP("app_hot_ad_remark", String.valueOf(bean.getRemark()));
                                NetWorkLogUtil.logE("BaiduAdNet", "Hot广告ID:" + bean.getValue());
                                NetWorkLogUtil.logE("BaiduAdNet", "Hot广告remark:" + bean.getRemark());
                            }else if(bean.getValue().equals("time")){
                                isBGTime = true;
                                try {
                                    // Integer.valueOf(getName()) parses the stored number. A
                                    // non-numeric name is caught, but the flag is still set, so
                                    // the old app_bg_time_ps is kept and the 43200 default is
                                    // skipped.
                                    MySPUtilsName.saveSP("app_bg_time_ps", Integer.valueOf(bean.getName()));
                                } catch (NumberFormatException ex) {
                                    ex.printStackTrace();
                                }
                                NetWorkLogUtil.logE("BaiduAdNet", "热启动广告后台时间间隔,time:" + bean.getValue());
                            }else if(bean.getValue().equals("sp_time")){
                                isSPTime = true;
                                try {
                                    // The same catch-and-keep rule applies to ad_sp_time, so a
                                    // failed parse leaves the earlier value and skips the default
                                    // of 5.
                                    MySPUtilsName.saveSP("ad_sp_time", Integer.valueOf(bean.getName()));
                                } catch (NumberFormatException ex) {
                                    ex.printStackTrace();
                                }
                                NetWorkLogUtil.logE("BaiduAdNet", "开屏广告超时时间间隔,time:" + bean.getValue());
                            }else if(bean.getValue().equals("hw_ad_isshow")){
                                isHWIsShow = true;
                                MySPUtilsName.saveSP("app_hw_ad_isshow", String.valueOf(bean.getName()));
                                NetWorkLogUtil.logE("BaiduAdNet", "华为市场审核:" + bean.getValue());
                            }else if(bean.getValue().equals("pageShowAd")){
                                isBannerShow = true;
                                MySPUtilsName.saveSP("banner_ad_is_show", String.valueOf(bean.getName()));
                                NetWorkLogUtil.logE("BaiduAdNet", "Banner是否显示:" + bean.getValue());
                            }else if(bean.getValue().equals("android_page")){
                                isBannerAPPAdId = true;
                                MySPUtilsName.saveSP("banner_app_ad_id", String.valueOf(bean.getName()));
                                NetWorkLogUtil.logE("BaiduAdNet", "android_page:" + bean.getValue());
                            }else if(bean.getValue().equals("launchShowAd")){
                                isBannerLaunchShow = true;
                                MySPUtilsName.saveSP("launchShowAd", String.valueOf(bean.getName()));
                                NetWorkLogUtil.logE("BaiduAdNet", "launchShowAd:" + bean.getValue());
                            }else if(bean.getValue().equals("hot_sp_time")){
                                isHotSpTime = true;
                                // This is parsed from getName without a try block, so a
                                // non-numeric name ends responseData with a NumberFormatException
                                // before the defaults run.
                                MySPUtilsName.saveSP("hot_sp_time", Integer.valueOf(bean.getName()));
                                NetWorkLogUtil.logE("BaiduAdNet", "hot_sp_time:" + bean.getValue());
                            }else if(bean.getValue().equals("type_platform")){
                                typePlatForm = true;
                                // getName is stored directly, without String.valueOf.
                                MySPUtilsName.saveSP("type_platform", bean.getName());
                                NetWorkLogUtil.logE("BaiduAdNet", "type_platform:" + bean.getValue());
                            }else if(bean.getValue().equals("android_page_tt")){
                                android_page_tt = true;
                                MySPUtilsName.saveSP("android_page_tt", bean.getName());
                                NetWorkLogUtil.logE("BaiduAdNet", "android_page_tt:" + bean.getValue());
                            }else if(bean.getValue().equals("hot_android_tt")){
                                hot_android_tt = true;
                                MySPUtilsName.saveSP("hot_android_tt", bean.getName());
                                NetWorkLogUtil.logE("BaiduAdNet", "hot_android_tt:" + bean.getValue());
                            }else if(bean.getValue().equals("android_tt")){
                                android_tt = true;
                                MySPUtilsName.saveSP("android_tt", bean.getName());
                                NetWorkLogUtil.logE("BaiduAdNet", "android_tt:" + bean.getValue());
                            }else if(bean.getValue().equals("ad_draw_times")){
                                isDrawTimes = true;
                                // A failed parse here also skips every default below.
                                MySPUtilsName.saveSP("ad_draw_times", Integer.valueOf(bean.getName()));
                                // Unlike the other branches in this method, this log prints
                                // getName, the stored value.
                                NetWorkLogUtil.logE("BaiduAdNet", "ad_draw_times:" + bean.getName());
                            }
                        }

                        // These are the same defaults and ordering rules as in getBaiduAd, applied
                        // only when the parsed list is not empty.
                        if (!isAD) {
                            MySPUtilsName.saveSP("app_ad_id", "");
                            MySPUtilsName.saveSP("app_ad_remark", "");
                        }

                        if (!isHotAD) {
                            MySPUtilsName.saveSP("app_hot_ad_id", "");
                            MySPUtilsName.saveSP("app_hot_ad_remark", "");
                        }

                        if (!isBGTime) {
                            // 43200 (12 * 60 * 60) is used when no bean has the value "time".
                            MySPUtilsName.saveSP("app_bg_time_ps", 12 * 60 * 60);
                        }

                        if (!isSPTime) {
                            MySPUtilsName.saveSP("ad_sp_time", 5);
                        }

                        if (!isHWIsShow) {
                            MySPUtilsName.saveSP("app_hw_ad_isshow", "0");
                        }

                        if (!isBannerShow) {
                            MySPUtilsName.saveSP("banner_ad_is_show", "");
                        }

                        if (!isBannerAPPAdId) {
                            MySPUtilsName.saveSP("banner_app_ad_id", "");
                        }

                        if (!isBannerLaunchShow) {
                            MySPUtilsName.saveSP("launchShowAd", "");
                        }
                        if (!isHotSpTime) {
                            // The string default "1000" is used here too, beside the Integer
                            // written by a received entry.
                            MySPUtilsName.saveSP("hot_sp_time", "1000");
                        }
                        if (!typePlatForm) {
                            MySPUtilsName.saveSP("type_platform", "TT");
                        }
                        if (!android_page_tt) {
                            MySPUtilsName.saveSP("android_page_tt", "YOUR_ANDROID_PAGE_TT_ID");
                        }
                        if (!hot_android_tt) {
                            MySPUtilsName.saveSP("hot_android_tt", "YOUR_HOT_ANDROID_TT_ID");
                        }
                        if (!android_tt) {
                            MySPUtilsName.saveSP("android_tt", "YOUR_ANDROID_TT_ID");
                        }
                        if (!isDrawTimes) {
                            // -1 is used when no ad_draw_times entry arrived.
                            MySPUtilsName.saveSP("ad_draw_times", -1);
                        }
                    }
                }
            }

            // Only logs, and the cache keeps its previous contents.
            @Override
            public void responseNull() {
                NetWorkLogUtil.logE("BaiduAdNet responseNull");
            }

            @Override
            public void netError(ResponseThrowable errorInfo) {
                // Logs the error code with the message appended directly after it, and changes
                // nothing else.
                NetWorkLogUtil.logE("BaiduAdNet netError", errorInfo.getCode() + errorInfo.getMessage());
            }
        });
    }
}
