/*
 * Manages the signed-in user's avatar and client token over HTTP, keyed by the "userId" value kept
 * in shared preferences. Each request method builds a Gson Retrofit service on a fixed base URL,
 * adds header variant 1, runs on the io scheduler and answers on the main thread. An avatar value
 * that succeeds is written into the users table of the app's content provider through
 * saveUserInfoForIcon. The token from getClientToken is stored in preferences under
 * "new_client_token". Failures report false or null to the callback, and the avatar upload and
 * reset also show a toast.
 */
package com.talvifen.net.http;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.text.TextUtils;

import com.talvifen.application.QPIApplication;
import com.talvifen.application.app.AppSetUtils;
import com.talvifen.net.AppHttpUtils;
import com.talvifen.net.api.UserInfoApi;
import com.talvifen.net.bean.BaseResultBean;
import com.talvifen.net.bean.UserInfoBean;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.IPubBack;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.sp.MySPUtilsName;
import com.network.retrofit.net.ApiResponse;
import com.network.retrofit.net.RetrofitClient;
import com.network.retrofit.net.callback.ErrorCallBack;
import com.network.retrofit.net.http.ResponseThrowable;
import com.network.retrofit.utils.NetWorkLogUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import torbetro.yongsheng.com.R;

public class UserInfoNet {
    private static final String TAG = "UserInfoNet";

    /**
     * Posts the icon path and the stored user id as a request body. On status 200 it reports true
     * and then saves iconPath locally; any other outcome reports false and shows the photo-error
     * toast. When resultData is null, neither the local save nor the toast happens.
     */
    public static void uploadUserIcon(final String iconPath, final IPubBack.backParams<Boolean> resultData) {
        Map<String, String> map = new HashMap<>();
        map.put("icon", iconPath);
        // If no user id has been saved, the default empty string is sent as the id.
        map.put("id", MySPUtilsName.getSP("userId", ""));
        NetWorkLogUtil.logE(TAG.concat("  uploadUserIcon"), AppSetUtils.getGsonStr(map));
        RetrofitClient service = RetrofitClient.getService();
        String[] ss = {"https://api.example/"};
        service.instanceRetrofitGson(UserInfoApi.class, ss)
                .uploadUserIcon(RetrofitUtils.getRequestBody(map), RetrofitUtils.getHeader(1))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiResponse<BaseResultBean>() {
                    @Override
                    public void responseData(BaseResultBean result) {
                        NetWorkLogUtil.logE(TAG.concat(" responseData"), AppSetUtils.getGsonStr(result));
                        if(result!=null){
                            // A true result from the token-time check ends handling here, with no
                            // callback, no toast and no local save.
                            if(AppHttpUtils.getUserTokenTime(TAG.concat(":uploadUserIcon"),result.getStatus(),result.getMessage())){
                                return;
                            }
                        }
                        // Status is compared as an integer here, while UploadOffLineNet compares a
                        // string code.
                        if (result.getStatus() == 200) {
                            if (resultData != null) {
                                resultData.back(true);
                                // The provider update runs after the callback, so code inside the
                                // callback that reads the provider still sees the previous icon.
                                saveUserInfoForIcon(iconPath);
                            }
                        } else {
                            if (resultData != null) {
                                resultData.back(false);
                                toastHint(false);
                            }
                        }

                    }

                    @Override
                    public void responseNull() {
                        if (resultData != null) {
                            resultData.back(false);
                            toastHint(false);
                        }
                    }

                    @Override
                    public void netError(ResponseThrowable errorInfo) {
                        NetWorkLogUtil.logE(TAG.concat(" netError"), errorInfo.getCode() + errorInfo.getMessage());
                        if (resultData != null) {
                            resultData.back(false);
                            toastHint(false);
                        }
                    }
                });
    }

    /**
     * Requests the user record by the stored id. On status 200 it converts the data into
     * UserInfoBean, saves its icon locally and returns the icon string. Every failure path returns
     * null through errorBack.
     */
    public static void getUserInfo(final IPubBack.backParams<String> resultData) {
        Map<String, String> map = new HashMap<>();
        map.put("id", MySPUtilsName.getSP("userId", ""));
        RetrofitClient service = RetrofitClient.getService();
        String[] ss = {"https://api.example/"};
        service.instanceRetrofitGson(UserInfoApi.class, ss)
                .getUserInfo(map, RetrofitUtils.getHeader(1))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiResponse<BaseResultBean>() {

                    @Override
                    public void responseData(BaseResultBean result) {
                        NetWorkLogUtil.logE(TAG.concat("获取用户信息 responseData"), result.getStatus());
                        if(result!=null){
                            if(AppHttpUtils.getUserTokenTime(TAG.concat(":getUserInfo"),result.getStatus(),result.getMessage())){
                                return;
                            }
                        }
                        if (result.getStatus() == 200) {
                            NetWorkLogUtil.logE(TAG.concat(" responseData  Result"),
                                    AppSetUtils.getGsonStr(result.getData()));
                            // result.getData() is loosely typed, so it is converted into
                            // UserInfoBean; a conversion exception goes to this ErrorCallBack,
                            // which reports null.
                            UserInfoBean info = AppSetUtils.transGson(result.getData(), UserInfoBean.class, new ErrorCallBack() {
                                @Override
                                public void errorBack(Exception e) {
                                    if (resultData != null) {
                                        resultData.back(null);
                                    }
                                }
                            });
                            if(info!=null){
                                TextUtils.isEmpty(info.getClientToken());
                                // Unlike uploadUserIcon, the icon is saved here even when
                                // resultData is null.
                                saveUserInfoForIcon(info.getIcon());
                                if (resultData != null) {
                                    resultData.back(info.getIcon());
                                }
                            }else{
                                errorBack();
                            }
                        } else {
                            errorBack();
                        }

                    }

                    @Override
                    public void responseNull() {
                        errorBack();
                    }

                    @Override
                    public void netError(ResponseThrowable errorInfo) {
                        NetWorkLogUtil.logE(TAG.concat(" netError"), errorInfo.getCode() + errorInfo.getMessage());
                        errorBack();
                    }
                    // This is the one failure exit shared by the non-200, empty and network-error
                    // paths; it reports null only when a callback was given.
                    private void errorBack() {
                        if (resultData != null) {
                            resultData.back(null);
                        }
                    }
                });
    }

    /**
     * 保存用户头像
     */
    public static void saveUserInfoForIcon(String userIcon) {
        // Applies one update as a batch against the app's provider authority, setting the icon
        // column of the matching users rows. Both checked exceptions are logged and swallowed, so
        // callers get no signal that the update failed, and zero matching rows is not treated as
        // an error.
        try {
            ContentValues values = new ContentValues();
            values.put("icon", userIcon);
            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
            String where = "userId=?";
            // The selection binds the stored user id into "userId=?", so only the current user's
            // row is changed.
            operations.add(ContentProviderOperation.newUpdate(QPIPhoneProvider.USERS_URI).withValues(values)
                    .withSelection(where, new String[]{MySPUtilsName.getSP("userId", "")}).build());
            QPIApplication.getApplication().getContentResolver()
                    .applyBatch("torbetro.yongsheng.com.provider.qpiprovider.phone", operations);
        } catch (OperationApplicationException e) {
            NetWorkLogUtil.logE("saveUserInfo", e.getMessage());
            e.printStackTrace();
        } catch (RemoteException e) {
            NetWorkLogUtil.logE("saveUserInfo", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Asks the server to reset the avatar, sending the id under the key "userId" rather than "id"
     * as in getUserInfo. A 200 status with a non-empty icon returns that icon and saves it. An
     * empty icon, another status, an empty response or an error returns null and shows the
     * default-photo toast. When resultData is null, nothing is saved and no toast is shown.
     */
    public static void resetUserIcon(final IPubBack.backParams<String> resultData) {
        Map<String, String> map = new HashMap<>();
        map.put("userId", MySPUtilsName.getSP("userId", ""));
        RetrofitClient service = RetrofitClient.getService();
        String[] ss = {"https://api.example/"};
        service.instanceRetrofitGson(UserInfoApi.class, ss)
                .resetUserIcon(map, RetrofitUtils.getHeader(1))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiResponse<BaseResultBean>() {
                    @Override
                    public void responseData(BaseResultBean result) {
                        NetWorkLogUtil.logE(TAG.concat(" responseData"), result.getStatus());
                        if(result!=null){
                            if(AppHttpUtils.getUserTokenTime(TAG.concat(":resetUserIcon"),result.getStatus(),result.getMessage())){
                                return;
                            }
                        }
                        if (result.getStatus() == 200) {
                            // The data is turned into text with toString, so data of "a.png" gives
                            // the icon "a.png" and is then checked for emptiness.
                            String icon = result.getData().toString();
                            NetWorkLogUtil.logE(TAG.concat(" responseData  Result"), icon);
                            if (resultData != null) {
                                if (!TextUtils.isEmpty(icon)) {
                                    resultData.back(icon);
                                    saveUserInfoForIcon(icon);
                                } else {
                                    resultData.back(null);
                                    toastDefaultHint(false);
                                }
                            }
                        } else {
                            if (resultData != null) {
                                resultData.back(null);
                                toastDefaultHint(false);
                            }
                        }
                    }

                    @Override
                    public void responseNull() {
                        if (resultData != null) {
                            resultData.back(null);
                            toastDefaultHint(false);
                        }
                    }

                    @Override
                    public void netError(ResponseThrowable errorInfo) {
                        NetWorkLogUtil.logE(TAG.concat(" netError"), errorInfo.getCode() + errorInfo.getMessage());
                        if (resultData != null) {
                            resultData.back(null);
                            toastDefaultHint(false);
                        }
                    }
                });
    }

    /**
     * 获取新的token
     */
    public static void getClientToken(final IPubBack.backParams<Boolean> back){
        // Unlike the other requests, this response skips the getUserTokenTime check, so every
        // status goes straight to the 200 test.
        Map<String, String> map = new HashMap<>();
        map.put("userId", MySPUtilsName.getSP("userId", ""));
        RetrofitClient service = RetrofitClient.getService();
        String[] ss = {"https://api.example/"};
        service.instanceRetrofitGson(UserInfoApi.class, ss)
                .getClientToken(RetrofitUtils.getRequestBody(map), RetrofitUtils.getHeader(1))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiResponse<BaseResultBean>() {

                    @Override
                    public void responseData(BaseResultBean result) {
                        NetWorkLogUtil.logE(TAG.concat("获取新的token getClientToken responseData"), result.getStatus());
                        if (result.getStatus() == 200) {
                            // The data must be a String here; a value of any other type throws
                            // ClassCastException inside the handler.
                            String info = (String)result.getData();
                            NetWorkLogUtil.logE(TAG.concat(" responseData  Result"),info);
                            if(!TextUtils.isEmpty(info)){
                                // The token is stored before the callback reports true, so the
                                // callback can read "new_client_token" at once.
                                MySPUtilsName.saveSP("new_client_token",info);
                                back.back(true);
                            }else{
                                back.back(false);
                            }

                        } else {
                            errorBack();
                        }

                    }

                    @Override
                    public void responseNull() {
                        errorBack();
                    }

                    @Override
                    public void netError(ResponseThrowable errorInfo) {
                        NetWorkLogUtil.logE(TAG.concat(" netError"), errorInfo.getCode() + errorInfo.getMessage());
                        errorBack();
                    }
                    private void errorBack() {
                        if (back != null) {
                            back.back(false);
                        }
                    }
                });
    }

    /**
     * The toast appears only when isDefault is false, and every caller in this class passes false.
     */
    private static void toastHint(boolean isDefault) {
        if (!isDefault) {
            ToastUtils.showToast(R.string.str_icon_photo_error);
        }
    }

    /**
     * The message is read through the application context before it is shown, unlike toastHint,
     * which passes the resource id.
     */
    private static void toastDefaultHint(boolean isDefault) {
        if (!isDefault) {
            ToastUtils.showToast(QPIApplication.getApplication().getString(R.string.str_icon_photo_default_error));
        }
    }
}
