package com.talvifen.util.ali;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.alipay.sdk.app.AuthTask;
import com.talvifen.net.http.AliPayNet;
import com.talvifen.util.IPubBack;

import java.util.Map;

/**
 * Authorizes the user with Alipay: the Alipay app is asked for an auth code, which the payment
 * gateway turns into the user's Alipay ids. The callback gets null whenever that fails.
 */
public class AliPayGetAuthClient {

    private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";
    /** resultStatus of a successful authorization. */
    private static final String STATUS_SUCCESS = "9000";

    private final Activity activity;
    private IPubBack.backParams<AliPayAuthBean> authBeanBack;
    /** The signed authorization request: no caller hands one in, so it goes out empty. */
    private final String authInfo = "";

    public AliPayGetAuthClient(Activity activity) {
        this.activity = activity;
    }

    public static boolean isAliPayAvilible(Context context) {
        try {
            context.getPackageManager().getPackageInfo(ALIPAY_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public AliPayGetAuthClient setAliPayAuthBeanBack(IPubBack.backParams<AliPayAuthBean> back) {
        this.authBeanBack = back;
        return this;
    }

    /** Runs the authorization off the main thread; the answer comes back on the main thread. */
    public void authV2() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> raw = new AuthTask(activity).authV2(authInfo, true);
                final AuthResult result = new AuthResult(raw);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (STATUS_SUCCESS.equals(result.getResultStatus()) && result.getAuthCode() != null) {
                            AliPayNet.getAliPayAuto(result, authBeanBack);
                        } else if (authBeanBack != null) {
                            authBeanBack.back(null);
                        }
                    }
                });
            }
        }).start();
    }
}
