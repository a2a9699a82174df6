/*
 * Asks the backend for the native app's version record and for version records of H5 apps, and
 * provides two fixed lists of H5 app ids and their locally stored version info. The three request
 * methods share one pattern: build a parameter map from RetrofitUtils defaults, post it through
 * Retrofit on an IO thread, then on the main thread check the result code, serialize the data back
 * to JSON, parse it with AppSetUtils.transGson and hand the result to an IPubBack listener. A
 * wrong code, missing data, a parse error, an empty response and a network error each lead to
 * back(null), and every listener call is guarded, so a null listener is accepted. The two H5
 * requests differ only in where appIdList comes from: H5InfoClient for all apps, or H5AppClient
 * for one appId.
 */
package com.talvifen.net.http;

import com.talvifen.application.app.AppSetUtils;
import com.talvifen.application.app.H5AppClient;
import com.talvifen.application.app.h5.H5InfoClient;
import com.talvifen.net.AppHttpUtils;
import com.talvifen.net.api.LaunchApi;
import com.talvifen.net.bean.AppVersionBean;
import com.talvifen.net.bean.BaseResultBean;
import com.talvifen.net.bean.H5NVersionBean;
import com.talvifen.util.IPubBack;
import com.google.gson.reflect.TypeToken;
import com.network.monitor.utils.NetDeviceUtils;
import com.network.retrofit.net.ApiResponse;
import com.network.retrofit.net.RetrofitClient;
import com.network.retrofit.net.callback.ErrorCallBack;
import com.network.retrofit.net.http.ResponseThrowable;
import com.network.retrofit.utils.NetWorkLogUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用相关的请求
 */
public class AppNet {

    /**
     * Labels log lines and forms the caller names given to getUserTokenTime, such as
     * "AppNet:getH5VersionNew".
     */
    private static final String TAG = "AppNet";

    /**
     * Tag used only when logging the re-serialized H5 version data in the two H5 requests.
     */
    private static final String TAGH5 = "AppNet H5更新";

    /**
     * 获取App版本信息
     *
     * @param httpListener 请求回调
     */
    public static void getAppVersion(IPubBack.backParams<AppVersionBean> httpListener) {
        // Only the entries RetrofitUtils.getDefaultParams puts into the empty map are sent; this
        // request adds no parameters of its own.
        Map<String, String> mapParams = RetrofitUtils.getDefaultParams(new HashMap<>(), 1);
        RetrofitClient.getService()
                .instanceRetrofitGson(LaunchApi.class, new String[]{"https://crm-api.example/"})
                .getAppVersion(RetrofitUtils.getRequestBody(mapParams), RetrofitUtils.getHeader(1)
                ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiResponse<BaseResultBean>() {
                    // Unlike the H5 requests, this handler makes no getUserTokenTime check and has
                    // no try/catch around parsing.
                    @Override
                    public void responseData(BaseResultBean baseResultBean) {
                        NetWorkLogUtil.logE(TAG + " getAppVersion", AppSetUtils.getGsonStr(baseResultBean));
                        // Success needs code "200" and non-null data; any other code, for example
                        // "10000", or an absent data field sends null to the listener.
                        if (!"200".equals(baseResultBean.getCode()) || baseResultBean.getData() == null) {
                            if (httpListener != null) {
                                httpListener.back(null);
                            }
                            return;
                        }

                        // The data object is written back to a JSON string, logged, and that
                        // string is what transGson parses into AppVersionBean.
                        String strData = AppSetUtils.getGsonStr(baseResultBean.getData());
                        NetWorkLogUtil.logE(TAG + " strData", strData);
                        AppVersionBean appVersionBean = AppSetUtils.transGson(strData, AppVersionBean.class
                                , new ErrorCallBack() {
                                    // This ErrorCallBack, handed to transGson, logs a parse error
                                    // and sends null to the listener.
                                    @Override
                                    public void errorBack(Exception e) {
                                        NetWorkLogUtil.logE("获取App版本更新信息：getAppVersion", "接口返回解析出错");
                                        if (httpListener != null) {
                                            httpListener.back(null);
                                        }
                                    }
                                });
                        if (httpListener != null) {
                            httpListener.back(appVersionBean);
                        }
                    }

                    @Override
                    public void responseNull() {
                        if (httpListener != null) {
                            httpListener.back(null);
                        }
                    }

                    @Override
                    public void netError(ResponseThrowable e) {
                        // The error code and message are logged back to back with no separator.
                        NetWorkLogUtil.logE(TAG + " netError", e.getCode() + e.getMessage());
                        if (httpListener != null) {
                            httpListener.back(null);
                        }
                    }
                });
    }

    /**
     * 获取H5 App版本-新接口
     *
     * @param httpListener 请求回调
     */
    public static void getH5VersionNew(IPubBack.backParams<List<AppVersionBean>> httpListener) {
        // An Object-valued map lets appIdList hold whatever getAppH5List returns, which is why the
        // body is built with getRequestBodyObj rather than the string-only getRequestBody.
        Map<String, Object> paramsMap = RetrofitUtils.getDefaultParamsObj(new HashMap<>(), 1);
        // clientType marks the request as H5, curSystem fixes the platform as Android and
        // curSystemVersion carries the device SDK version name from NetDeviceUtils.
        paramsMap.put("clientType", "H5");
        // The ids checked come from H5InfoClient, not from getH5AppList in this class.
        paramsMap.put("appIdList", H5InfoClient.getService().getAppH5List());
        paramsMap.put("curSystemVersion", NetDeviceUtils.getSDKVersionName());
        paramsMap.put("curSystem", "Android");

        // The full parameter map is logged as JSON before the request is sent.
        NetWorkLogUtil.logE("获取H5版本更新信息 参数", AppSetUtils.getGsonStr(paramsMap));
        RetrofitClient.getService()
                .instanceRetrofitGson(LaunchApi.class, new String[]{"https://crm-api.example/"})
                .getH5VersionAuto(RetrofitUtils.getRequestBodyObj(paramsMap),
                        RetrofitUtils.getHeader(1)
                ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiResponse<BaseResultBean>() {
                    @Override
                    public void responseData(BaseResultBean baseResultBean) {
                        // The whole handler sits in a try, so an exception thrown while checking,
                        // converting or logging ends in back(null) from the catch below.
                        try {
                            if (baseResultBean != null) {
                                // If getUserTokenTime returns true, the handler returns without
                                // calling the listener.
                                if (AppHttpUtils.getUserTokenTime(TAG + ":getH5VersionNew", baseResultBean.getStatus(),
                                        baseResultBean.getMessage())) {
                                    return;
                                }
                            }
                            // Same success rule as getAppVersion: code "200" with non-null data,
                            // anything else reports null.
                            if (!"200".equals(baseResultBean.getCode()) || baseResultBean.getData() == null) {
                                if (httpListener != null) {
                                    httpListener.back(null);
                                }
                                return;
                            }

                            String strData = AppSetUtils.getGsonStr(baseResultBean.getData());
                            NetWorkLogUtil.logE(TAGH5 + " strData", strData);
                            // The anonymous TypeToken subclass keeps the generic type
                            // List<AppVersionBean> at runtime, which plain List.class would lose
                            // through erasure, so Gson builds AppVersionBean elements rather than
                            // generic maps.
                            Type type = new TypeToken<List<AppVersionBean>>() {
                            }.getType();
                            List<AppVersionBean> appVersionBeans = AppSetUtils.transGson(strData
                                    , type, new ErrorCallBack() {
                                        @Override
                                        public void errorBack(Exception e) {
                                            NetWorkLogUtil.logE("获取H5版本更新信息：getH5Version", "接口返回解析出错");
                                            if (httpListener != null) {
                                                httpListener.back(null);
                                            }
                                        }
                                    });
                            if (httpListener != null) {
                                httpListener.back(appVersionBeans);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (httpListener != null) {
                                httpListener.back(null);
                            }
                        }
                    }

                    @Override
                    public void responseNull() {
                        if (httpListener != null) {
                            httpListener.back(null);
                        }
                    }

                    @Override
                    public void netError(ResponseThrowable e) {
                        // Unlike getAppVersion, the network error is not logged here; the listener
                        // just gets null.
                        if (httpListener != null) {
                            httpListener.back(null);
                        }
                    }
                });
    }

    /**
     * 获取H5 app版本-单个App-新接口
     *
     * @param appId        appId
     * @param httpListener 请求回调
     */
    public static void getH5VersionNewForAppId(String appId, IPubBack.backParams<List<AppVersionBean>> httpListener) {
        // Same request as getH5VersionNew except that appIdList is built by H5AppClient for the
        // single given appId; the response is still parsed as a list of AppVersionBean.
        Map<String, Object> paramsMap = RetrofitUtils.getDefaultParamsObj(new HashMap<>(), 1);
        paramsMap.put("clientType", "H5");
        paramsMap.put("appIdList", H5AppClient.getService().getH5AppInfoList(appId));
        paramsMap.put("curSystemVersion", NetDeviceUtils.getSDKVersionName());
        paramsMap.put("curSystem", "Android");
        NetWorkLogUtil.logE("获取H5版本更新信息 参数", AppSetUtils.getGsonStr(paramsMap));
        RetrofitClient.getService()
                .instanceRetrofitGson(LaunchApi.class, new String[]{"https://crm-api.example/"})
                .getH5VersionAuto(RetrofitUtils.getRequestBodyObj(paramsMap),
                        RetrofitUtils.getHeader(1)
                ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiResponse<BaseResultBean>() {
                    @Override
                    public void responseData(BaseResultBean baseResultBean) {
                        try {
                            if (baseResultBean != null) {
                                if (AppHttpUtils.getUserTokenTime(TAG + ":getH5VersionNewForAppId", baseResultBean.getStatus(),
                                        baseResultBean.getMessage())) {
                                    return;
                                }
                            }
                            if (!"200".equals(baseResultBean.getCode()) || baseResultBean.getData() == null) {
                                if (httpListener != null) {
                                    httpListener.back(null);
                                }
                                return;
                            }

                            String strData = AppSetUtils.getGsonStr(baseResultBean.getData());
                            NetWorkLogUtil.logE(TAGH5 + " strData", strData);
                            Type type = new TypeToken<List<AppVersionBean>>() {
                            }.getType();
                            List<AppVersionBean> appVersionBeans = AppSetUtils.transGson(strData
                                    , type, new ErrorCallBack() {
                                        @Override
                                        public void errorBack(Exception e) {
                                            // Uses the same log message as getH5VersionNew, so
                                            // parse errors from either method log alike.
                                            NetWorkLogUtil.logE("获取H5版本更新信息：getH5Version", "接口返回解析出错");
                                            if (httpListener != null) {
                                                httpListener.back(null);
                                            }
                                        }
                                    });
                            if (httpListener != null) {
                                httpListener.back(appVersionBeans);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (httpListener != null) {
                                httpListener.back(null);
                            }
                        }
                    }

                    @Override
                    public void responseNull() {
                        if (httpListener != null) {
                            httpListener.back(null);
                        }
                    }

                    @Override
                    public void netError(ResponseThrowable e) {
                        // As in getH5VersionNew, the network error is not logged before null is
                        // reported.
                        if (httpListener != null) {
                            httpListener.back(null);
                        }
                    }
                });
    }

    /**
     * 获取H5 App定义ID列表
     *
     * @return H5 App ID列表
     */
    public static List<String> getH5AppList() {
        // Each call builds a new list of the same 13 ids in this fixed order, so a caller may
        // change the result without affecting later calls.
        List<String> h5AppList = new ArrayList<>();
        h5AppList.add("10007");
        h5AppList.add("10016");
        h5AppList.add("10032");
        h5AppList.add("10044");
        h5AppList.add("10047");
        h5AppList.add("10050");
        h5AppList.add("10001");
        h5AppList.add("10004");
        h5AppList.add("10011");
        h5AppList.add("10062");
        h5AppList.add("10070");
        h5AppList.add("10080");
        h5AppList.add("10090");
        return h5AppList;
    }

    /**
     * 获取H5 App定义信息列表
     *
     * @return H5 App版本信息列表
     */
    public static List<H5NVersionBean> getH5AppInfoList() {
        // Looks up the stored H5NVersionBean for the same 13 ids in the same order as
        // getH5AppList, one getH5NVersion call per id, so index i in both lists refers to the same
        // app; for example index 0 is "10007" in each.
        List<H5NVersionBean> h5AppInfoList = new ArrayList<>();
        h5AppInfoList.add(H5AppClient.getService().getH5NVersion("10007"));
        h5AppInfoList.add(H5AppClient.getService().getH5NVersion("10016"));
        h5AppInfoList.add(H5AppClient.getService().getH5NVersion("10032"));
        h5AppInfoList.add(H5AppClient.getService().getH5NVersion("10044"));
        h5AppInfoList.add(H5AppClient.getService().getH5NVersion("10047"));
        h5AppInfoList.add(H5AppClient.getService().getH5NVersion("10050"));
        h5AppInfoList.add(H5AppClient.getService().getH5NVersion("10001"));
        h5AppInfoList.add(H5AppClient.getService().getH5NVersion("10004"));
        h5AppInfoList.add(H5AppClient.getService().getH5NVersion("10011"));
        h5AppInfoList.add(H5AppClient.getService().getH5NVersion("10062"));
        h5AppInfoList.add(H5AppClient.getService().getH5NVersion("10070"));
        h5AppInfoList.add(H5AppClient.getService().getH5NVersion("10080"));
        h5AppInfoList.add(H5AppClient.getService().getH5NVersion("10090"));
        return h5AppInfoList;
    }
}
