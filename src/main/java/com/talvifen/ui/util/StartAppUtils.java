/*
 * Decides at launch whether to open the home screen or the login screen, based on a cached user
 * row and a token check against the server. doStart runs isLogin, which looks up the stored
 * account in the users provider. With no logged-in row it goes straight to login; otherwise it
 * restores session services, keeps the user in mUser and calls getToken. The callbacks of getToken
 * then call startApp, which may run one more client-token check before goHomeMain or goLoginMain
 * starts the next activity and finishes the one passed to the constructor. Static helpers give the
 * same login check and home intent without an instance.
 */
package com.talvifen.ui.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import com.talvifen.application.QPIApplication;
import com.talvifen.application.app.AppSetUtils;
import com.talvifen.building.inspection.util.bisync.BISync;
import com.talvifen.model.QpiUser;
import com.talvifen.mqtt.MessageHelper;
import com.talvifen.net.api.LaunchApi;
import com.talvifen.net.bean.BaseResultBean;
import com.talvifen.net.http.RetrofitUtils;
import com.talvifen.net.http.UserInfoNet;
import com.talvifen.net.response.ValidationTokenBean;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.ui.LoginMainActivity;
import com.talvifen.ui.main.HomeMainActivity;
import com.talvifen.util.IPubBack;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.sp.MySPUtilsName;
import com.network.retrofit.net.ApiResponse;
import com.network.retrofit.net.RetrofitClient;
import com.network.retrofit.net.http.ResponseThrowable;
import com.network.retrofit.utils.NetWorkLogUtil;
import com.selnedor.utility.SQLiteManage;
import com.melvirex.xiaomi.PushUtils;
import com.sensorsdata.analytics.android.sdk.SensorsUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import torbetro.yongsheng.com.R;

public class StartAppUtils {
    private final String TAG = "StartAppUtils";
    /**
     * Launching activity: used for the provider queries and for starting the next screen, and
     * finished once that screen is started, except on the logout paths.
     */
    private Activity mContext;

    private boolean mAutoLoginStatus = false;
    /**
     * Set by isLogin and read by getToken, so getToken must not run before isLogin has assigned
     * it.
     */
    private QpiUser mUser;
    public StartAppUtils(Activity mContext){
        this.mContext =mContext;
    }


    public void doStart(){
        isLogin();
    }


    /**
     * When isLogin is false, the login path is taken and isOnLine selects how: true means the
     * server rejected the session, so the user is warned and logged out; false means there is no
     * cached user, so the login screen opens directly.
     */
    private void startApp(boolean isLogin , boolean isOnLine){
        if(isLogin){
            // An empty "new_client_token" triggers a second check through
            // UserInfoNet.getClientToken. The home screen opens only if that callback reports
            // true; otherwise an authentication-failure toast is shown and the logout runs from
            // the current top activity rather than mContext.
            if(TextUtils.isEmpty(MySPUtilsName.getSP("new_client_token",""))){
                //二次校验
                UserInfoNet.getClientToken(new IPubBack.backParams<Boolean>() {
                    @Override
                    public void back(Boolean result) {
                        if(result){
                            goHomeMain();
                        }else {
                            ToastUtils.showToast("用户认证失败");
                            PublicFunctions.doLogout(QPIApplication.getTopActivity());
                        }
                    }
                });
            }else {
                //免密登录
                goHomeMain();
            }
        }else {
            goLoginMain(isOnLine);
        }

    }
    /**
     * The intent carries FLAG_ACTIVITY_NEW_TASK from getStartMainIntent, and finishing afterwards
     * closes the launching activity so it is not left behind the home screen.
     */
    private void goHomeMain(){
        NetWorkLogUtil.logE("StartAppUtils  AdClient" , "已登录");
        Intent intent = getStartMainIntent(mContext);
        mContext.startActivity(intent);
        mContext.finish();
    }
    private void goLoginMain(boolean isOnLine){
        NetWorkLogUtil.logE(TAG, "未登录");
        //添加业务token警告，跳转到登陆界面（跳转）
        if (isOnLine) {
            ToastUtils.showToast(R.string.token_msg);
            PublicFunctions.doLogout(mContext);
        }else {
            Intent intent = new Intent(mContext, LoginMainActivity.class);
            mContext.startActivity(intent);
            mContext.finish();
        }



    }


    /**
     * Reports whether the stored account has a row with loginStatus "1". It fills a throwaway
     * QpiUser, so no session state changes.
     */
    public boolean userIsLogin(){
        String userAccount = MySPUtilsName.getSP("userAccount","");
        if (!getUserInfo(new QpiUser(),userAccount)) {
            NetWorkLogUtil.logE("验证是否登录", "获取缓存用户信息失败 未登录");
            return false;
        }else {
            return true;
        }
    }
    private void isLogin() {
        String userAccount = MySPUtilsName.getSP("userAccount","");
        NetWorkLogUtil.logE("userAccount1：" + userAccount);
        NetWorkLogUtil.logE("userAccount2：" + MySPUtilsName.getSP("userAccount",""));
        mUser = new QpiUser();
        boolean result = getUserInfo(mUser, userAccount);
        // No cached logged-in row: the login screen opens without any server call.
        if (!result) {
            NetWorkLogUtil.logE("验证是否登录", "获取缓存用户信息失败 未登录");
            startApp(false,false);
        }else {
            // A cached user exists, so these steps run first: they reset local services, load the
            // CRM permission string, mark the launch as not offline, and register the account with
            // analytics and push before the token check.
            SQLiteManage.closeSQLiteManage();
            MessageHelper.stopMessage();
            QPIApplication.initTaskButtonPermission(MySPUtilsName.getSP("permission_crm", ""));
            QPIApplication.initTaskButtonPermissionMap();
            //离线启动标记
            MySPUtilsName.saveSP("isLoginOffline", false);
            //神策登陆用户名
            SensorsUtil.doLogin(userAccount);
            QPIApplication.setUser(mUser);
            PushUtils.startPushService(mContext);
            new BISync(mContext, null).uploadOperate("基础信息", "登陆");

            // This call must stay last: getToken reads the mUser set above, and its callbacks
            // decide which screen opens.
            getToken();
        }
    }


    private void initUserInfo() {
        String userAccount = MySPUtilsName.getSP("userAccount","");
        NetWorkLogUtil.logE( "userAccount1：" + userAccount);
        NetWorkLogUtil.logE( "userAccount2：" + MySPUtilsName.getSP("userAccount",""));
        mUser = new QpiUser();
        boolean result = getUserInfo(mUser, userAccount);
        if (!result) {
            QPIApplication.setUser(mUser);
        }
    }

    /**
     * 用户数据恢复初始化
     */
    public void resetUserInfo() {
        // A null positions list is taken as the sign that the application's user was not restored.
        // The user is reloaded from the provider and set even if no row matches, in which case a
        // blank QpiUser is stored.
        if (QPIApplication.getQpiUser().getPositions() == null) {
            QpiUser mUser = new QpiUser();
            String userAccount = MySPUtilsName.getSP("userAccount","");
            NetWorkLogUtil.logE("userAccount1：" + userAccount);
            NetWorkLogUtil.logE( "userAccount2：" + MySPUtilsName.getSP("userAccount",""));
            getUserInfo(mUser, userAccount);
            QPIApplication.setUser(mUser);
        }
    }

    /**
     * Selects users rows where userAccount equals the given account and loginStatus is "1". On a
     * match, the first row is copied into user and true is returned; an account with no logged-in
     * row returns false and leaves user untouched. The cursor is closed on both paths.
     */
    public boolean getUserInfo(QpiUser user, String userAccount) {
        StringBuffer queryBuffer = new StringBuffer();
        queryBuffer.append("userAccount");
        queryBuffer.append("=? AND ");
        queryBuffer.append("loginStatus");
        queryBuffer.append("=?");
        String[] args = new String[2];
        args[0] = userAccount;
        args[1] = "1";
        Cursor cursor = mContext.getContentResolver().query(QPIPhoneProvider.USERS_URI,null,queryBuffer.toString(),args,null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            user.initWithCursor(cursor);
            cursor.close();
            return true;
        } else {
            cursor.close();
            return false;
        }
    }

    /**
     * Same query as the instance version, but it goes through the given context so that the static
     * getIsLogin can use it without an activity.
     */
    private static boolean getUserInfo(QpiUser user, String userAccount,Context context) {
        StringBuffer queryBuffer = new StringBuffer();
        queryBuffer.append("userAccount");
        queryBuffer.append("=? AND ");
        queryBuffer.append("loginStatus");
        queryBuffer.append("=?");
        String[] args = new String[2];
        args[0] = userAccount;
        args[1] = "1";
        Cursor cursor = context.getContentResolver().query(QPIPhoneProvider.USERS_URI,null,queryBuffer.toString(),args,null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            user.initWithCursor(cursor);
            cursor.close();
            return true;
        } else {
            cursor.close();
            return false;
        }
    }


    /**
     * Posts the account name and the stored "client_token" to the token endpoint. The request runs
     * on the IO scheduler and the callbacks run on the main thread, where startApp can start
     * activities.
     */
    private void getToken() {
        Map<String, String> map = new HashMap<>();
        map.put("userName", mUser.getUserAccount());
        map.put("authtoken", MySPUtilsName.getSP("client_token" ,""));
        RetrofitClient.getService()
                .instanceRetrofitGson(LaunchApi.class,new String[]{"https://crm-api.example/"})
                .getToken(RetrofitUtils.getRequestBody(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiResponse<BaseResultBean>() {

                    @Override
                    public void responseData(BaseResultBean resultBean) {
                        NetWorkLogUtil.logE("StartAppUtils responseData",resultBean.getStatus());
                        // Only status 200 keeps the session, and it replaces "client_token" when
                        // the data parses to a ValidationTokenBean. Any other status takes the
                        // logout path through startApp(false, true).
                        if (resultBean.getStatus() == 200) {
                            ValidationTokenBean validationTokenBean = AppSetUtils.transGson(resultBean.getData(),ValidationTokenBean.class);
                            if(validationTokenBean != null){
                                NetWorkLogUtil.logE("StartAppUtils   token", "updated");
                                //更新token
                                MySPUtilsName.saveSP("client_token",validationTokenBean.getToken());
                            }

                            startApp(true,true);
                        } else {
                            startApp(false,true);
                        }
                    }

                    // An empty reply is treated like a 200 that carries no new token: the launch
                    // continues as logged in.
                    @Override
                    public void responseNull() {
                        //保持在线登录，token为空
                        startApp(true,true);
                    }

                    // A network or other failure also continues as logged in; only the error code
                    // and message are logged.
                    @Override
                    public void netError(ResponseThrowable responeThrowable) {
                        NetWorkLogUtil.logE("StartAppUtils netError",responeThrowable.getCode() + responeThrowable.getMessage());
                        //保持在线登录，token调用接口因网络或其他原因
                        startApp(true,true);

                    }


                });
    }

    /**
     * Used by goHomeMain. FLAG_ACTIVITY_NEW_TASK lets the intent also be started from a Context
     * that is not an activity.
     */
    public static Intent getStartMainIntent(Context mContext){
        Intent intent = new Intent(mContext, HomeMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Static form of userIsLogin for callers that only have a Context.
     */
    public static boolean getIsLogin(Context mContext) {
        String userAccount = MySPUtilsName.getSP("userAccount","");
        NetWorkLogUtil.logE("userAccount1：" + userAccount);
        NetWorkLogUtil.logE( "userAccount2：" + MySPUtilsName.getSP("userAccount",""));
       QpiUser mUser = new QpiUser();
       boolean result = getUserInfo(mUser, userAccount,mContext);
       if (!result) {
          NetWorkLogUtil.logE("验证是否登录", "获取缓存用户信息失败 未登录");
          return false;
       }
       return true;
    }
}
