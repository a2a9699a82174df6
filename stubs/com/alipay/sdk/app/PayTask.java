// Stand-in for the Alipay SDK (com.alipay.sdk.app), not served by any registry. Paying is not
// available in this build: every order answers unpaid (resultStatus "4000", never "9000").
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public static final String NOT_PAID = "4000";

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", NOT_PAID);
        result.put("result", "");
        result.put("memo", "Alipay not available");
        return result;
    }
}
