/*
 * Links the legacy HTTP stack to login state. AddTokenToHeader stamps the stored user id and token
 * on outgoing requests, checkTokenIsValid looks for a token_code response header that marks a
 * rejected token, and handleResultIfNeed decrypts bodies flagged by an Encryption header through
 * AESOperator. A rejected token first triggers a user refresh; a later rejection counted in the
 * same HttpInfo shows a dialog whose button calls logout.
 */
package com.talvifen.net;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.talvifen.application.QPIApplication;
import com.talvifen.data.net.BasicDataDownloadTool;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.ui.LoginMainActivity;
import com.talvifen.ui.customviews.CommonAlertDialogFragment;
import com.talvifen.util.JsonUtils;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.util.threadmanage.RxJavaCall;
import com.selnedor.openfire.util.ConnectManager;
import com.melvirex.xiaomi.PushUtils;
import com.sensorsdata.analytics.android.sdk.SensorsUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.AbstractHttpMessage;

import torbetro.yongsheng.com.R;

public class ClientTokenUtil {

    private static final String TAG = "ClientTokenUtil";

    /**
     * Rewritten at the start of each checkTokenIsValid call and read only inside it.
     */
    private static boolean isNeedUpdate = false;

    /**
     * Accepts a HttpURLConnection, HttpGet or HttpPost; any other object gets no headers. A
     * HttpURLConnection must not be connected yet, because request properties cannot be set on an
     * open connection.
     */
    public static void AddTokenToHeader(Object object) {
        String userId = MySPUtilsName.getSP("userId", "");
        String clientToken = MySPUtilsName.getSP("client_token", "");
        //如果客户端无报文头
        if (PublicFunctions.isStringNullOrEmpty(clientToken)) {
            // An empty stored token is replaced by this fixed value, so the authToken header is
            // always sent.
            clientToken = "ebei_crm";
        }
        if (object instanceof HttpURLConnection) {
            ((HttpURLConnection) object).setRequestProperty("authToken", clientToken);
            ((HttpURLConnection) object).setRequestProperty("userId", userId);
            ((HttpURLConnection) object).setRequestProperty("sensorsAnonymousId", SensorsUtil.getAnonymousId());
            ((HttpURLConnection) object).setRequestProperty("fromSystem", "staffAPP");
        } else if (object instanceof HttpGet) {
            ((HttpGet) object).addHeader("authToken", clientToken);
            ((HttpGet) object).addHeader("userId", userId);
            ((HttpGet) object).addHeader("sensorsAnonymousId", SensorsUtil.getAnonymousId());
            ((HttpGet) object).addHeader("fromSystem", "staffAPP");
        } else if (object instanceof HttpPost) {
            ((HttpPost) object).addHeader("authToken", clientToken);
            ((HttpPost) object).addHeader("userId", userId);
            ((HttpPost) object).addHeader("sensorsAnonymousId", SensorsUtil.getAnonymousId());
            ((HttpPost) object).addHeader("fromSystem", "staffAPP");
        }
    }

    /**
     * 由于客户端原生的token机制，修改为自定义banToken机制，用到的参数为token_code
     *
     * @param object
     * @return token有效->true, token失效->false
     */
    public static boolean checkTokenIsValid(Object object, HttpInfo info) {

        // A null response counts as invalid and leaves the HttpInfo count untouched.
        if (object == null) {
            return false;
        }

        // 响应中带有token_code即表示token失效
        isNeedUpdate = false;
        // HttpResponse is tested before AbstractHttpMessage. Header names are matched exactly and
        // case-sensitively, and the header value is ignored.
        if (object instanceof HttpResponse) {
            Header[] headers = ((HttpResponse) object).getAllHeaders();
            for (int i = 0; i < headers.length; i++) {
                if (headers[i].getName().equals("token_code")) {
                    isNeedUpdate = true;
                    break;
                }
            }
        } else if ((object instanceof HttpURLConnection)) {
            isNeedUpdate = ((HttpURLConnection) object).getHeaderField("token_code") != null;
        } else if ((object instanceof AbstractHttpMessage)) {
            isNeedUpdate = ((AbstractHttpMessage) object).containsHeader("token_code");
        } else {
            // Any other object type is treated as a rejected token.
            isNeedUpdate = true;
        }
        if (isNeedUpdate) {
            //重新登录
            info.setErrorCount(info.getErrorCount() + 1);
            // Example: a fresh HttpInfo goes from 0 to 1 on the first rejection and refreshes
            // users; a second rejection with the same HttpInfo reaches 2 and shows the dialog.
            // Both paths return false.
            if (info.getErrorCount() == 1) {
                BasicDataDownloadTool tool = new BasicDataDownloadTool(QPIApplication.getContext(), null);
                tool.updateUsers();
                return false;
            }else {
                // A Handler bound to the main looper moves the dialog work onto the UI thread, so
                // this method may be called from a background thread; sendEmptyMessage only
                // triggers handleMessage.
                new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        Context context = QPIApplication.getTopActivity();
                        // With no activity in front, the prompt is skipped and logout is never
                        // reached from here.
                        if (context == null) {
                            return;
                        }
                        CommonAlertDialogFragment dialog = PublicFunctions.getCommonDialog(context, "",
                                context.getString(R.string.login_token_invalid_remind), new CommonAlertDialogFragment.OnBtnClickListener() {
                            @Override
                            public void onClick(View view, CommonAlertDialogFragment dialog) {
                                PublicFunctions.dismissDialog(dialog);
                                logout();
                            }
                        }, null, context.getString(R.string.ok), "");
                        // Not cancelable and without a cancel button, so the only way out of the
                        // dialog is logging out.
                        dialog.setCancelable(false);
                        dialog.setCancelButtonVisible(false);
                        PublicFunctions.showCommonDialog(context, dialog);
                    }

                }.sendEmptyMessage(0);

            }
        }
        return !isNeedUpdate;
    }

    /**
     * Returns the body stream, decrypted when the Encryption response header equals "1". A null
     * response yields null, not the stream, and object types other than HttpResponse and
     * HttpURLConnection are never decrypted.
     */
    public static InputStream handleResultIfNeed(Object object, InputStream inputStream1) {
        if (object == null) {
            return null;
        }
        boolean isEncrypt = false;
        if (object instanceof HttpResponse) {
            Header[] headers = ((HttpResponse) object).getAllHeaders();
            for (int i = 0; i < headers.length; i++) {
                if (headers[i].getName().equals("Encryption")) {
                    if ("1".equals(headers[i].getValue())) {
                        isEncrypt = true;
                    }
                    // Only the first Encryption header counts, even when its value is not "1".
                    break;
                }
            }
        } else if ((object instanceof HttpURLConnection)) {
            if (((HttpURLConnection) object).getHeaderField("Encryption") != null) {
                if (("1").equals(((HttpURLConnection) object).getHeaderField("Encryption"))) {
                    isEncrypt = true;
                }
            }
        }

        // The body is read whole into a string before decryption. When decryption yields null or
        // empty text, the original stream reference is returned instead of a converted one.
        if (isEncrypt) {
            try {
                String result = new String(JsonUtils.readInputStream(inputStream1));
                String decResult = AESOperator.getInstance().decrypt(result);
                if (PublicFunctions.isStringNullOrEmpty(decResult)) {
                    return inputStream1;
                } else {
                    inputStream1 = JsonUtils.convertStringToStream(decResult);
                    return inputStream1;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return inputStream1;
            }
        }
        return inputStream1;
    }

    /**
     * 退出登录
     */
    public static void logout() {
        // Ends the session in two stages of RxJavaCall. runTask stops the push service, sends
        // state "1" through ConnectManager and turns off its auto-login. finishTask marks the
        // stored user row as logged out, clears autoLoginStatus and opens LoginMainActivity with
        // isTokenInvalid set.
        new RxJavaCall<Object>() {
            private Context context = QPIApplication.context;

            @Override
            public Object runTask() {
                PushUtils.stopPushService(context);
                ConnectManager.sendMyStateUrl("1");
                ConnectManager.closeAutoLogin();
                return null;
            }

            @Override
            public void finishTask(Object object) {
                ContentValues cv = new ContentValues();
                cv.put("loginStatus", "0");
                String where = "userId=?";
                String[] whereArgs = new String[]{String.valueOf(MySPUtilsName.getSP("userId", ("")))};
                context.getContentResolver().update(QPIPhoneProvider.USERS_URI, cv, where, whereArgs);
                MySPUtilsName.saveSP("autoLoginStatus", false);
                QPIApplication.removeActivityIfNeed(LoginMainActivity.class.getName());
                Intent intent = new Intent(context, LoginMainActivity.class);
                // started from the application context, so in a task of its own
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("isTokenInvalid", true);
                context.startActivity(intent);
            }
        }.start();
    }
}
