// Stand-in for the Alipay SDK (com.alipay.sdk.app), not served by any registry. Sign-in with
// Alipay is not available in this build: every authorization answers not authorized
// (resultStatus "4000", never "9000", and no auth code).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {
    public static final String NOT_AUTHORIZED = "4000";

    public AuthTask(Activity activity) {
    }

    public Map<String, String> authV2(String authInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", NOT_AUTHORIZED);
        result.put("result", "");
        result.put("memo", "Alipay not available");
        return result;
    }
}
