/*
 * Runs the app's login network calls: requesting an SMS code, checking a user against a whitelist,
 * and logging in by password, by SMS code or by user name, each through a Retrofit service built
 * on a fresh OkHttp client. Requests run on the RxJava io scheduler, and their callbacks are
 * delivered on the Android main thread. A login response with status 200 moves through
 * loginSuccessResult, isUserRegister, verifyBaiMingDan and checkUserId to transLoginInfo, which
 * writes the user and position rows through the content provider, shared preferences and the
 * application user. Any failed step ends in loginErrorResult, which hands the caller an
 * EbeiErrorCode, while success calls back with null.
 */
package com.talvifen.net.http;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.talvifen.application.QPIApplication;
import com.talvifen.application.app.AppSetUtils;
import com.talvifen.data.net.BasicDataDownloadTool;
import com.talvifen.model.QPIPosition;
import com.talvifen.model.QpiUser;
import com.talvifen.net.EbeiErrorCode;
import com.talvifen.net.MD5Util;
import com.talvifen.net.api.LoginApi;
import com.talvifen.net.bean.BaseResultBean;
import com.talvifen.net.bean.CheckUserIdBean;
import com.talvifen.net.bean.CommBackBean;
import com.talvifen.net.rintercepter.RequestInterceptor;
import com.talvifen.net.rintercepter.ResponseInterceptor;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.IPubBack;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.SettingUtils;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.util.threadmanage.TPCall;
import com.talvifen.util.threadmanage.ThreadPoolManager;
import com.network.monitor.tool.NetworkInterceptor;
import com.network.monitor.tool.NetworkListener;
import com.network.retrofit.net.ApiResponse;
import com.network.retrofit.net.RetrofitClient;
import com.network.retrofit.net.callback.ErrorCallBack;
import com.network.retrofit.net.http.ResponseThrowable;
import com.network.retrofit.net.okhttp.MyLogInterceptor;
import com.network.retrofit.utils.NetWorkLogUtil;
import com.selnedor.utility.PublicFunction;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import torbetro.yongsheng.com.R;

public class LoginNet {
    private static final String TAG = "LoginNet";
    /**
     * Base URL handed to every instanceRetrofit call in this class, so all endpoints of LoginApi
     * resolve against this one host.
     */
    private static final String BASE_HOST = "https://api.example/";
    /**
     * Builds a new client on each request rather than reusing one. The request and response
     * interceptors run first, and the logging and monitoring interceptors sit at the network
     * layer, so they see each actual network exchange. Connect, write and read timeouts are all 20
     * seconds.
     */
    private static OkHttpClient getCookieOkHttpClient(Context context) {
        // The response cache lives in the app's external cache directory with a limit of 10 * 1024
        // * 1024 = 10,485,760 bytes.
        File cacheDir = context.getExternalCacheDir();

        // 创建OkHttpClient
        return new OkHttpClient.Builder()
                .addInterceptor(new RequestInterceptor())
                .addInterceptor(new ResponseInterceptor())
                .addNetworkInterceptor(new MyLogInterceptor("OkHttpBack_TAG"))
                .eventListenerFactory(NetworkListener.get())
                .addNetworkInterceptor(new NetworkInterceptor())
                .connectTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS)
                .cache(new Cache(cacheDir.getAbsoluteFile(), 10 * 1024 * 1024))
                .build();

    }

    /**
     * 获取验证码
     * @param mobiles
     *            电话
     */
    public static void getSMS(String mobiles, final IPubBack.backParams<Boolean> resultData){
        // The request body carries the phone numbers and a sign field, which is the MD5 digest of
        // the numbers followed by a fixed suffix. The server presumably recomputes the digest to
        // check that the numbers were not altered.
        Map<String, String> map = new HashMap<>();
        map.put("mobiles",mobiles);
        map.put("sign", MD5Util.MD5Encode(mobiles+"SIGN_SALT_PLACEHOLDER",""));

        // Logs the full parameter map, sign included, before the request is sent.
        NetWorkLogUtil.logE("params",map.toString());

        // The deviceId header comes from the stored "channel_id" preference and falls back to an
        // empty string when it was never saved.
        String mChannelId = PublicFunction.getPrefString(QPIApplication.context, "channel_id", "");
        Map<String, String> header = new HashMap<String, String>();
        header.put("deviceId", mChannelId);

        // Each call creates a service from a fresh client, subscribes on the io scheduler and
        // observes on the main thread, so resultData and the toasts run on the UI thread.
        RetrofitClient.getService().instanceRetrofit(LoginApi.class,
                getCookieOkHttpClient(QPIApplication.getQPIApplication()),
                RetrofitClient.ParmaType.TYPE_GSON, BASE_HOST)
                .getSMS(RetrofitUtils.getRequestBody(map),header)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiResponse<BaseResultBean>() {
                    @Override
                    public void onNext(BaseResultBean baseResult) {
                        super.onNext(baseResult);
                    }

                    // Only a numeric status of exactly 200 counts as success. Any other status
                    // reports false and toasts the server message, and the toast appears only when
                    // a callback was supplied.
                    @Override
                    public void responseData(BaseResultBean baseResult) {
                        NetWorkLogUtil.logE("LoginNet responseData",baseResult.getStatus());
                        NetWorkLogUtil.logE("验证码返回",AppSetUtils.getGsonStr(baseResult.getData()));
                        if (baseResult!=null&&baseResult.getStatus()==200){
                            if (resultData != null) {
                                resultData.back(true);
                            }
                        }else {
                            if (resultData != null) {
                                resultData.back(false);
                                // When the server message is empty, toastHint falls back to the
                                // generic verification-code error string.
                                toastHint(false, baseResult.getMessage());
                            }
                        }
                        NetWorkLogUtil.logE("getSMS responseData");
                    }

                    // A response without a body is treated as a failure and shows the default
                    // error toast.
                    @Override
                    public void responseNull() {
                        if (resultData != null) {
                            resultData.back(false);
                            toastHint(false, "");
                        }
                    }

                    // Network failures are logged with their code and message, and the caller sees
                    // only false plus the default toast.
                    @Override
                    public void netError(ResponseThrowable responeThrowable) {
                        NetWorkLogUtil.logE("LoginNet netError",responeThrowable.getCode() + responeThrowable.getMessage());
                        if (resultData != null) {
                            resultData.back(false);
                            toastHint(false, "");
                        }
                    }
                });
    }

    /**
     * Asks the server whether this user id may proceed and reports a CommBackBean holding the
     * message and an adapt flag. verifyBaiMingDan uses it as the whitelist gate during login.
     */
    public static void checkUserId(String userId, IPubBack.backParams<CommBackBean> resultData) {
        NetWorkLogUtil.logE("检查用户白名单 灰度更新才有的 userId："+userId);
        // Starts from the default parameter set for type 1 and then adds userId. The same type 1
        // is passed to getHeader.
        Map<String, String> map = RetrofitUtils.getDefaultParams(new HashMap<>(),1);
        map.put("userId",userId);
        RetrofitClient.getService().instanceRetrofit(LoginApi.class,
                getCookieOkHttpClient(QPIApplication.getQPIApplication()),
                RetrofitClient.ParmaType.TYPE_GSON, BASE_HOST)
                .checkUserID(RetrofitUtils.getRequestBody(map),RetrofitUtils.getHeader(1))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiResponse<BaseResultBean>() {
                    @Override
                    public void onNext(BaseResultBean baseResult) {
                        super.onNext(baseResult);
                    }

                    @Override
                    public void responseData(BaseResultBean baseResult) {
                        NetWorkLogUtil.logE("LoginNet responseData",AppSetUtils.getGsonStr(baseResult.getData()));
                        NetWorkLogUtil.logE("检查用户白名单返回",AppSetUtils.getGsonStr(baseResult.getData()));
                        // Unlike getSMS, success here is judged by the string code "200" together
                        // with non-null data, not by the numeric status.
                        if (baseResult.getCode() != null && baseResult.getCode().equals("200") && baseResult.getData() != null) {
                            // When the data cannot be converted to CheckUserIdBean, the error
                            // callback reports failure with the outer server message.
                            CheckUserIdBean bean = AppSetUtils.transGson(baseResult.getData(),
                                    CheckUserIdBean.class, new ErrorCallBack() {
                                @Override
                                public void errorBack(Exception errorData) {
                                    String msg = baseResult.getMessage();
                                    doResult(false, msg);
                                }
                            });
                            if (bean != null) {
                                // An adapted user reports success with the bean's message, and the
                                // return skips the trailing log line.
                                if (bean.isAdapt()) {
                                    doResult(true, bean.getMsg());
                                    return;
                                } else {
                                    doResult(false, bean.getMsg());
                                }
                            }
                        }else {
                            doResult(false, baseResult.getMessage());
                        }
                        NetWorkLogUtil.logE("getSMS responseData");
                    }

                    @Override
                    public void responseNull() {
                        // An empty response reports failure with an empty message, so doResult
                        // shows no toast.
                        doResult(false, "");
                    }

                    @Override
                    public void netError(ResponseThrowable responeThrowable) {
                        NetWorkLogUtil.logE("LoginNet netError",responeThrowable.getCode() + responeThrowable.getMessage());
                        // A network error reports a fixed message asking the user to check the
                        // network, and doResult toasts it because the message is not empty.
                        doResult(false, "网络错误，请检查网络后再试");
                    }

                    // Wraps the outcome for the caller and toasts only failures that have text.
                    // For example, doResult(false, "") reaches the callback silently, while
                    // doResult(true, "ok") never toasts.
                    private void doResult(boolean bBack, String msg){
                        if (resultData != null) {
                            resultData.back(new CommBackBean(msg, bBack));
                        }
                        if (!bBack && !TextUtils.isEmpty(msg)) {
                            toastHint(bBack, msg);
                        }
                    }
                });
    }
    /**
     * Password login. The fields are sent as a plain map rather than a RequestBody, with the type
     * 1 header, and the response goes through the shared success and error paths.
     */
    public static void loginForPw(Context context, String userName, String mPassword,  QpiUser qpiUser,final IPubBack.backParams<EbeiErrorCode> loginBack){
        Map<String, String> map = new HashMap<>();
        map.put("userName",userName);
        map.put("password",mPassword);
        map.put("mac", PublicFunctions.getLocalMacAddress(context));
        map.put("phoneModel", PublicFunctions.getPhoneBrand(context));
        // The empty-string prefix turns the version value into a String for the map.
        map.put("version", "" + PublicFunction.getCurrentVersion(context));
        map.put("platform", "1");

        RetrofitClient.getService().instanceRetrofit(LoginApi.class,
                getCookieOkHttpClient(QPIApplication.getQPIApplication()),
                RetrofitClient.ParmaType.TYPE_GSON, BASE_HOST)
                .loginForPw(map,RetrofitUtils.getHeader(1))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiResponse<BaseResultBean>() {
                    @Override
                    public void onNext(BaseResultBean baseResult) {
                        super.onNext(baseResult);
                    }

                    @Override
                    public void responseData(BaseResultBean baseResult) {
                        NetWorkLogUtil.logE("LoginNet密码登录 内部登录 responseData",baseResult.getStatus());
                        // A non-200 status becomes the error code. If the message is empty,
                        // loginErrorResult ignores both, so status 401 with an empty message
                        // reaches the caller as "-1", or as "-2" when offline.
                        if (baseResult.getStatus()!=200){
                            loginErrorResult(context, String.valueOf(baseResult.getStatus()), baseResult.getMessage(), loginBack);
                        }else {
                            loginSuccessResult(context, baseResult, qpiUser, loginBack);
                        }
                    }

                    @Override
                    public void responseNull() {
                        // Passing empty code and message makes loginErrorResult pick "-1", or "-2"
                        // when no network is available.
                        loginErrorResult(context, "", "", loginBack);
                    }

                    @Override
                    public void netError(ResponseThrowable responeThrowable) {
                        NetWorkLogUtil.logE("LoginNet netError",responeThrowable.getCode() + responeThrowable.getMessage());
                        loginErrorResult(context, "", "", loginBack);
                    }
                });
    }
    /**
     * SMS-code login. It has the same device fields and result handling as loginForPw but uses the
     * loginForSMS endpoint with phone and smsCode.
     */
    public static void loginForCode(Context context, String phone, String smsCode,  QpiUser qpiUser,final IPubBack.backParams<EbeiErrorCode> loginBack){
        Map<String, String> map = new HashMap<>();
        map.put("phone",phone);
        map.put("smsCode",smsCode);
        map.put("mac", PublicFunctions.getLocalMacAddress(context));
        map.put("phoneModel", PublicFunctions.getPhoneBrand(context));
        map.put("version", "" + PublicFunction.getCurrentVersion(context));
        map.put("platform", "1");

        RetrofitClient.getService().instanceRetrofit(LoginApi.class,
                getCookieOkHttpClient(QPIApplication.getQPIApplication()),
                RetrofitClient.ParmaType.TYPE_GSON, BASE_HOST)
                .loginForSMS(map,RetrofitUtils.getHeader(1))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiResponse<BaseResultBean>() {
                    @Override
                    public void onNext(BaseResultBean baseResult) {
                        super.onNext(baseResult);
                    }

                    @Override
                    public void responseData(BaseResultBean baseResult) {
                        NetWorkLogUtil.logE("LoginNet短信登录 内部登录 responseData",baseResult.getStatus());
                        if (baseResult.getStatus()!=200){
                            loginErrorResult(context, String.valueOf(baseResult.getStatus()), baseResult.getMessage(), loginBack);
                        }else {
                            loginSuccessResult(context, baseResult, qpiUser, loginBack);
                        }
                    }

                    @Override
                    public void responseNull() {
                        loginErrorResult(context, "", "", loginBack);
                    }

                    @Override
                    public void netError(ResponseThrowable responeThrowable) {
                        NetWorkLogUtil.logE("LoginNet netError",responeThrowable.getCode() + responeThrowable.getMessage());
                        loginErrorResult(context, "", "", loginBack);
                    }
                });
    }
    /**
     * Login by user name alone, sent to the loginForUpdataUser endpoint together with a timestamp
     * and a fixed authtoken field, and then handled like the other logins.
     */
    public static void loginForNeibu(Context context, String userName, QpiUser qpiUser,final IPubBack.backParams<EbeiErrorCode> loginBack){
        Map<String, String> map = new HashMap<>();
        map.put("userName",userName);
        // The timestamp is the current time in milliseconds since the epoch, sent as a decimal
        // string.
        map.put("timestamp",System.currentTimeMillis()+"");
        map.put("authtoken","AUTH_TOKEN_PLACEHOLDER");
        map.put("mac", PublicFunctions.getLocalMacAddress(context));
        map.put("phoneModel", PublicFunctions.getPhoneBrand(context));
        map.put("version", "" + PublicFunction.getCurrentVersion(context));
        map.put("platform", "1");

        RetrofitClient.getService().instanceRetrofit(LoginApi.class,
                getCookieOkHttpClient(QPIApplication.getQPIApplication()),
                RetrofitClient.ParmaType.TYPE_GSON, BASE_HOST)
                .loginForUpdataUser(map,RetrofitUtils.getHeader(1))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiResponse<BaseResultBean>() {
                    @Override
                    public void onNext(BaseResultBean baseResult) {
                        super.onNext(baseResult);
                    }

                    @Override
                    public void responseData(BaseResultBean baseResult) {
                        NetWorkLogUtil.logE("LoginNet内部登录 内部登录 responseData",baseResult.getStatus());
                        if (baseResult.getStatus()!=200){
                            loginErrorResult(context, String.valueOf(baseResult.getStatus()), baseResult.getMessage(), loginBack);
                        }else {
                            loginSuccessResult(context, baseResult, qpiUser, loginBack);
                        }
                    }

                    @Override
                    public void responseNull() {
                        loginErrorResult(context, "", "", loginBack);
                    }

                    @Override
                    public void netError(ResponseThrowable responeThrowable) {
                        NetWorkLogUtil.logE("LoginNet netError",responeThrowable.getCode() + responeThrowable.getMessage());
                        loginErrorResult(context, "", "", loginBack);
                    }
                });
    }

    public static void loginForUpdateUserInfo(){

    }
    /**
     * 登录失败
     * @param errorCode
     * @param errorMsg
     * @param loginBack
     */
    private static void loginErrorResult(Context context, String errorCode, final String errorMsg, IPubBack.backParams<EbeiErrorCode> loginBack) {
        // The default instance is kept only when both code and message are present. Otherwise it
        // is replaced with one built from "-1".
        EbeiErrorCode mErrorCode = new EbeiErrorCode();
        // An empty value in either argument means no usable server error. Then "-2" replaces "-1"
        // when the device is offline, and its message comes from initErrorMsgWithCode.
        if (TextUtils.isEmpty(errorCode) || TextUtils.isEmpty(errorMsg)) {
            mErrorCode = new EbeiErrorCode("-1");
            if (!PublicFunctions.isNetworkAvailable(context)) {
                mErrorCode.setErrorCode("-2");
                mErrorCode.initErrorMsgWithCode();
            }
        } else {
            mErrorCode.setErrorCode(errorCode);
            mErrorCode.setErrorMsg(errorMsg);
        }
        // The callback is always invoked and has no null check, so every login path needs a
        // non-null loginBack.
        loginBack.back(mErrorCode);
    }
    /**
     * Continues only when a user object was passed in and the response has data. isUserRegister
     * must answer true before the whitelist check runs, and any false ends in the generic error.
     */
    private static void loginSuccessResult(Context context, BaseResultBean baseResult, QpiUser qpiUser, IPubBack.backParams<EbeiErrorCode> loginBack) {
        if (qpiUser != null && baseResult.getData() != null) {
            LoginNet.isUserRegister(context, baseResult, new IPubBack.backParams<Boolean>() {
                @Override
                public void back(Boolean data) {
                    if(data){
                        verifyBaiMingDan(context, baseResult, qpiUser, loginBack);
                    }else{
                        loginErrorResult(context, "", "", loginBack);
                    }
                }
            });
        } else {
            loginErrorResult(context, "", "", loginBack);
        }
    }

    /**
     * 验证白名单
     * */
    public static void verifyBaiMingDan(Context context, BaseResultBean baseResult, QpiUser qpiUser, IPubBack.backParams<EbeiErrorCode> loginBack) {
        // The data object is serialized with Gson and then parsed again with org.json so that
        // individual keys can be read.
        String userId;
        try {
            JSONObject jsonObj = new JSONObject(AppSetUtils.getGsonStr(baseResult.getData()));
            // optInt yields 0 when staffId is missing, so userId becomes "0" rather than null.
            userId = String.valueOf(jsonObj.optInt("staffId"));
            // Tokens are saved here as well as in isUserRegister, so each present, non-empty token
            // is stored again with the same value.
            if (jsonObj.has("clientToken")) {//新的token
                String newClientToken = jsonObj.getString("clientToken");
                if (!TextUtils.isEmpty(newClientToken)) {
                    MySPUtilsName.saveSP("new_client_token", newClientToken);
                }
            }
            if (jsonObj.has("authToken")) {//认证token
                String clientToken = jsonObj.getString("authToken");
                if (!TextUtils.isEmpty(clientToken)) {
                    MySPUtilsName.saveSP("client_token", clientToken);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Malformed JSON stops the chain before the whitelist request and reports the generic
            // error.
            loginErrorResult(context, "", "", loginBack);
            return;
        }
        // checkUserId itself toasts a failure message, and the same message then reaches the
        // caller as code "-1". If that message is empty, loginErrorResult turns it into the
        // generic -1 or -2 result.
        LoginNet.checkUserId(userId, (CommBackBean backBean) -> {
            if (backBean.isSuccess()) {
                transLoginInfo(context, baseResult, qpiUser, loginBack);
            } else {
                loginErrorResult(context, "-1", backBean.getMsg(), loginBack);
            }
        });
    }

    /**
     * 解析登录信息并保存到本地
     */
    private static void transLoginInfo(Context context, BaseResultBean baseResult, QpiUser qpiUser, IPubBack.backParams<EbeiErrorCode> loginBack) {
        // Copies the login payload into qpiUser and persists it. Any exception, including a
        // failure from applyBatch, ends in the generic error path.
        try {
            JSONObject jsonObj = new JSONObject(AppSetUtils.getGsonStr(baseResult.getData()));
            qpiUser.setUserid(String.valueOf(jsonObj.optInt("staffId")));
            if (jsonObj.has("clientToken")) {//新的token
                String newClientToken = jsonObj.getString("clientToken");
                if (!TextUtils.isEmpty(newClientToken)) {
                    MySPUtilsName.saveSP("new_client_token", newClientToken);
                }
            }
            // optString returns an empty string for missing keys, so absent fields become ""
            // rather than null.
            qpiUser.setUserName(jsonObj.optString("staffName"));
            qpiUser.setUserAccount(jsonObj.optString("businessAccountDomain"));
            qpiUser.setConPhone(jsonObj.optString("mobileNumber"));
            qpiUser.setSerialNumber(jsonObj.optString("serialNumber"));
            qpiUser.setIdentityNumber(jsonObj.optString("identityNumber"));
            qpiUser.setIcon(jsonObj.optString("icon"));
            qpiUser.setMobileWorking(jsonObj.optString("call"));
            qpiUser.setEmployeeType(jsonObj.optString("employeeType"));
            // Read now but saved only after the database batch succeeds. A missing authToken gives
            // "", and that empty value is what is stored as client_token.
            String clientToken = jsonObj.optString("authToken");
            qpiUser.setPassword(qpiUser.getPassword());
            JSONArray postArray = jsonObj.optJSONArray("postInfo");
            ArrayList<QPIPosition> positionList = new ArrayList<>();
            // The null guard makes a missing postInfo array produce an empty position list.
            for (int i = 0; postArray != null && i < postArray.length(); i++) {
                JSONObject postObj = postArray.getJSONObject(i);
                QPIPosition position = new QPIPosition();
                // Each position parses its own JSON text through initWithJson.
                position.initWithJson(postObj.toString());
                positionList.add(position);
            }
            qpiUser.setPositions(positionList);
            if (PublicFunctions.isStringNullOrEmpty(qpiUser.getUserid())) {
                loginErrorResult(context, "", "", loginBack);
                return;
            }
            // All provider changes go into one batch and are applied together by a single
            // applyBatch call.
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            String userId = qpiUser.getUserid();
            ContentValues values = new ContentValues();
            values.put("userId", qpiUser.getUserid());
            values.put("userName", qpiUser.getUserName());
            values.put("userAccount", qpiUser.getUserAccount());
            values.put("conPhone", qpiUser.getConPhone());
            values.put("serialNumber", qpiUser.getSerialNumber());
            values.put("identityNumber", qpiUser.getIdentityNumber());
            values.put("icon", qpiUser.getIcon());
            values.put("mobileWorking", qpiUser.getMobileWorking());
            values.put("employeeType", qpiUser.getEmployeeType());
            values.put("active", Integer.valueOf(1));
            values.put("conPhone", qpiUser.getConPhone());
            values.put("loginStatus", "1");
            values.put("lastLoginTime", qpiUser.getLastLoginTime());
            // 替换当前用户记录，其他用户置为未登录，并重建岗位信息
            operations.add(ContentProviderOperation.newDelete(QPIPhoneProvider.USERS_URI)
                    .withSelection("userId='" + userId + "'", null).build());
            // Because the delete for this userId runs first, this insert leaves one fresh row for
            // the user instead of adding a duplicate.
            operations.add(ContentProviderOperation.newInsert(QPIPhoneProvider.USERS_URI).withValues(values).build());
            // Every other user row is marked loginStatus "0", so only the user who just logged in
            // is marked as logged in.
            operations.add(ContentProviderOperation.newUpdate(QPIPhoneProvider.USERS_URI)
                    .withSelection("userId!='" + userId + "'", null).withValue("loginStatus", "0").build());
            // Old positions for this user are deleted before the new ones are inserted. If the
            // order were reversed, the delete would remove the rows just added.
            operations.add(ContentProviderOperation.newDelete(QPIPhoneProvider.POSITION_URI)
                    .withSelection("positionUserId='" + userId + "'", null).build());
            ArrayList<QPIPosition> positions = qpiUser.getPositions();
            if (positions != null && positions.size() > 0) {
                for (QPIPosition position : positions) {
                    ContentValues positionValues = position.getInsertDBValues();
                    // Links each position row to the user through positionUserId, the column the
                    // delete above filters on.
                    positionValues.put("positionUserId", qpiUser.getUserid());
                    operations.add(ContentProviderOperation.newInsert(QPIPhoneProvider.POSITION_URI)
                            .withValues(positionValues).build());
                }
            }
            // The batch is sent to the provider named by this authority. Its checked exceptions
            // fall into the catch block and report the generic error.
            context.getContentResolver().applyBatch("torbetro.yongsheng.com.provider.qpiprovider.phone", operations);
            // The in-memory user and the preferences are updated only after the database write has
            // succeeded.
            QPIApplication.setUser(qpiUser);
            MySPUtilsName.saveSP("client_token", clientToken);
            MySPUtilsName.saveSP("userId", userId);
            MySPUtilsName.saveSP("userName", qpiUser.getUserName());
            MySPUtilsName.saveSP("userAccount", qpiUser.getUserAccount());
            MySPUtilsName.saveSP("password", qpiUser.getPassword());
            MySPUtilsName.saveSP("conPhone", qpiUser.getConPhone());
            MySPUtilsName.saveSP("mobileWorking", qpiUser.getMobileWorking());
            MySPUtilsName.saveSP("employeeType", qpiUser.getEmployeeType());
            // The permission download is queued on the thread pool and not awaited, so the login
            // callback can fire before it finishes.
            ThreadPoolManager.getInstance().enqueue(new TPCall() {
                @Override
                public void runTask() {
                    new BasicDataDownloadTool(context, null).getPermission(qpiUser.getUserid());
                }
            });
            // The auto-login flag is set just before success is reported.
            MySPUtilsName.saveSP("autoLoginStatus", true);
            // A null error code is the success signal, so callers must check for null rather than
            // for a code value.
            loginBack.back(null);
        } catch (Exception e) {
            loginErrorResult(context, "", "", loginBack);
            e.printStackTrace();
        }
    }

    /**
     * 检查当前登录用户是否可以登录
     */
    public static void isUserRegister(Context context, BaseResultBean baseResult, final IPubBack.backParams<Boolean> isRegister) {
        // Decides whether the logged-in account may continue, and saves any tokens from the
        // payload along the way.
        int enabledStatus;
        String userId;
        try {
            JSONObject jsonObj = new JSONObject(AppSetUtils.getGsonStr(baseResult.getData()));
            // A missing enabledStatus defaults to 1, which counts as enabled.
            enabledStatus = Integer.valueOf(jsonObj.optInt("enabledStatus", 1));
            userId = String.valueOf(jsonObj.optInt("staffId"));
            if (jsonObj.has("clientToken")) {//新的token
                String newClientToken = jsonObj.getString("clientToken");
                if (!TextUtils.isEmpty(newClientToken)) {
                    MySPUtilsName.saveSP("new_client_token", newClientToken);
                }
            }
            if (jsonObj.has("authToken")) {//认证token
                String clientToken = jsonObj.getString("authToken");
                if (!TextUtils.isEmpty(clientToken)) {
                    MySPUtilsName.saveSP("client_token", clientToken);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A parse failure answers false, which the caller turns into the generic login error.
            isRegister.back(false);
            return;
        }
        // Only status 0 triggers registration through SettingUtils, and the context is cast to
        // Activity, so on this path callers must pass an Activity. The registration result is
        // passed straight through.
        if (enabledStatus == 0) {
            SettingUtils.registerUser((Activity) context, userId, new IPubBack.backParams<Boolean>() {
                @Override
                public void back(Boolean data) {
                    isRegister.back(data);
                }
            });
        } else {
            // Any status other than 0 is allowed, so a value such as 2 also answers true.
            isRegister.back(true);
        }
    }

    /**
     * Shows a toast only for failures. An empty message falls back to the verification-code error
     * string, and calls with isSucceed true do nothing.
     */
    private static void toastHint(boolean isSucceed, String msg){
        if (!isSucceed){
            if (TextUtils.isEmpty(msg)) {
                ToastUtils.showToast(R.string.str_verification_code_error);
            } else {
                ToastUtils.showToast(msg);
            }
        }
    }
}
